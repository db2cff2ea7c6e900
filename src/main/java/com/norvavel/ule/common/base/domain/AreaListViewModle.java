/*
 * Turns a reply's areaInfo array into Area objects, in array order, on top of the ResultViewModle
 * envelope.
 */
package com.norvavel.ule.common.base.domain;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The districts of a city (areaInfo).
 */
public class AreaListViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public List<Area> areaInfo = new ArrayList<Area>();

	public AreaListViewModle() {
	}

	public AreaListViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("areaInfo")) {
			// A missing key, or a value that is not an array, leaves areaInfo empty. An element
			// that is not an object makes getJSONObject throw JSONException.
			JSONArray ja = jsn.optJSONArray("areaInfo");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					areaInfo.add(new Area(ja.getJSONObject(i)));
				}
			}
		}
	}
}
