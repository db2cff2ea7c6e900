/*
 * Has the same shape as QueryOrdersListViewModle, but reads the orderInfo key into OrderInfo
 * objects, with total kept as text.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of flight orders found without login.
 */
public class QueryOrdersViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public String total = "";
	public List<OrderInfo> orderInfo = new ArrayList<OrderInfo>();

	public QueryOrdersViewModle() {
	}

	public QueryOrdersViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("total")) {
			total = jsn.optString("total");
		}
		if (jsn.has("orderInfo")) {
			// A missing or non-array orderInfo leaves the list empty rather than null, so callers
			// can iterate without checks.
			JSONArray ja = jsn.optJSONArray("orderInfo");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					orderInfo.add(new OrderInfo(ja.getJSONObject(i)));
				}
			}
		}
	}
}
