/*
 * Parses a response's total and its list of LifeOrder entries after ResultViewModle reads the
 * response.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeOrdersViewModle extends ResultViewModle {

	public List<LifeOrder> lifeInfo = new ArrayList<LifeOrder>();
	public String total;

	public LifeOrdersViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("total")) {
			// Unlike the opt calls, getString can throw. That JSONException leaves the
			// constructor, since only the item loop catches.
			total = jsn.getString("total");
		}
		if (jsn.has("lifeInfo")) {
			JSONArray ja = jsn.optJSONArray("lifeInfo");
			for (int i = 0; i < ja.length(); i++) {
				// A failing entry, such as one whose payInfo is not an object, is logged and
				// skipped.
				try{
					lifeInfo.add(new LifeOrder(ja.optJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
