/*
 * Parses a page of the user's flight orders into a text total and a list of OrderListInfo, built
 * from the orderListInfo elements and appended in array order.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the user's flight orders.
 */
public class QueryOrdersListViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public String total = "";
	public List<OrderListInfo> orderListInfo = new ArrayList<OrderListInfo>();

	public QueryOrdersListViewModle() {
	}

	public QueryOrdersListViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("total")) {
			total = jsn.optString("total");
		}
		if (jsn.has("orderListInfo")) {
			JSONArray ja = jsn.optJSONArray("orderListInfo");
			if (ja != null) {
				// An empty array leaves the list empty. A non-object element throws JSONException
				// and the whole constructor fails.
				for (int i = 0; i < ja.length(); i++) {
					orderListInfo.add(new OrderListInfo(ja.getJSONObject(i)));
				}
			}
		}
	}
}
