/*
 * Collects the reply's flights array into DynamicFlightInfo objects, kept in array order, after
 * the base constructor has read the object.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A flight's live status by its number.
 */
public class QueryDynamicByNoViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public List<DynamicFlightInfo> flights = new ArrayList<DynamicFlightInfo>();

	public QueryDynamicByNoViewModle() {
	}

	public QueryDynamicByNoViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("flights")) {
			JSONArray ja = jsn.optJSONArray("flights");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					// getJSONObject throws JSONException for any element that is not an object,
					// which aborts the whole constructor rather than skipping that element.
					flights.add(new DynamicFlightInfo(ja.getJSONObject(i)));
				}
			}
		}
	}
}
