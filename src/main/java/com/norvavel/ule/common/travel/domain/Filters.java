/*
 * Reads a city's hotel filters: after the base class reads the reply, the brands, commAreas and
 * districts arrays each become a list of CommonProperty in reply order.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hotel filters of a city.
 */
public class Filters extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public ArrayList<CommonProperty> brands = new ArrayList<CommonProperty>();
	public ArrayList<CommonProperty> commAreas = new ArrayList<CommonProperty>();
	public ArrayList<CommonProperty> districts = new ArrayList<CommonProperty>();

	public Filters() {
	}

	/**
	 * The three arrays are read the same way; a missing or non-array key leaves its list empty,
	 * and a non-object element throws JSONException out of the constructor.
	 */
	public Filters(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("brands")) {
			JSONArray ja = jsn.optJSONArray("brands");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					brands.add(new CommonProperty(ja.getJSONObject(i)));
				}
			}
		}
		if (jsn.has("commAreas")) {
			JSONArray ja = jsn.optJSONArray("commAreas");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					commAreas.add(new CommonProperty(ja.getJSONObject(i)));
				}
			}
		}
		if (jsn.has("districts")) {
			JSONArray ja = jsn.optJSONArray("districts");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					districts.add(new CommonProperty(ja.getJSONObject(i)));
				}
			}
		}
	}
}
