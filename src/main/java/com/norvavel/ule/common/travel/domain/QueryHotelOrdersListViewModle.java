/*
 * Parses one page of hotel orders. total is kept as the reply's raw text, and each
 * hotelOrderListInfo element becomes a HotelOrderListInfo in array order.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of hotel orders (total is the count).
 */
public class QueryHotelOrdersListViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public String total = "";
	public List<HotelOrderListInfo> hotelOrderListInfo = new ArrayList<HotelOrderListInfo>();

	public QueryHotelOrdersListViewModle() {
	}

	public QueryHotelOrdersListViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("total")) {
			// total stays a string: a numeric 12 in the reply is stored as "12", and callers must
			// parse it themselves.
			total = jsn.optString("total");
		}
		if (jsn.has("hotelOrderListInfo")) {
			JSONArray ja = jsn.optJSONArray("hotelOrderListInfo");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					hotelOrderListInfo.add(new HotelOrderListInfo(ja.getJSONObject(i)));
				}
			}
		}
	}
}
