/*
 * Turns a reply's provinceInfo array into Province objects, in array order, on top of the
 * ResultViewModle envelope.
 */
package com.norvavel.ule.common.base.domain;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The provinces (provinceInfo).
 */
public class ProvinceListViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public List<Province> provinceInfo = new ArrayList<Province>();

	public ProvinceListViewModle() {
	}

	public ProvinceListViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("provinceInfo")) {
			// A missing key, or a value that is not an array, leaves provinceInfo empty. A
			// non-object element makes getJSONObject throw JSONException.
			JSONArray ja = jsn.optJSONArray("provinceInfo");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					provinceInfo.add(new Province(ja.getJSONObject(i)));
				}
			}
		}
	}
}
