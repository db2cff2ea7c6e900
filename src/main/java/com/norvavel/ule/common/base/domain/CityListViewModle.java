/*
 * Turns a reply's cityInfo array into City objects, in array order, on top of the ResultViewModle
 * envelope.
 */
package com.norvavel.ule.common.base.domain;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cities of a province (cityInfo).
 */
public class CityListViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public List<City> cityInfo = new ArrayList<City>();

	public CityListViewModle() {
	}

	public CityListViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("cityInfo")) {
			// A missing key, or a value that is not an array, leaves cityInfo empty. An element
			// that is not an object makes getJSONObject throw JSONException.
			JSONArray ja = jsn.optJSONArray("cityInfo");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					cityInfo.add(new City(ja.getJSONObject(i)));
				}
			}
		}
	}
}
