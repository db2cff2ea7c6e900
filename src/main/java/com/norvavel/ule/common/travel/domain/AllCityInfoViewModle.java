/*
 * Builds the city picker's three lists from one reply: the base class reads its part of the JSON
 * first, then each array that is present becomes a list of CityInfo in reply order. The lists
 * start empty and are never null.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The city picker's lists: hot cities, all cities and the query matches.
 */
public class AllCityInfoViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public List<CityInfo> hotInfo = new ArrayList<CityInfo>();
	public List<CityInfo> cityInfo = new ArrayList<CityInfo>();
	public List<CityInfo> cityQuery = new ArrayList<CityInfo>();

	public AllCityInfoViewModle() {
	}

	/**
	 * A key whose value is not an array gives null from optJSONArray and is skipped; an element
	 * that is not an object makes getJSONObject throw, so the constructor fails as a whole.
	 */
	public AllCityInfoViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("hotInfo")) {
			JSONArray ja = jsn.optJSONArray("hotInfo");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					hotInfo.add(new CityInfo(ja.getJSONObject(i)));
				}
			}
		}
		if (jsn.has("cityInfo")) {
			JSONArray ja = jsn.optJSONArray("cityInfo");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					cityInfo.add(new CityInfo(ja.getJSONObject(i)));
				}
			}
		}
		if (jsn.has("cityQuery")) {
			JSONArray ja = jsn.optJSONArray("cityQuery");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					cityQuery.add(new CityInfo(ja.getJSONObject(i)));
				}
			}
		}
	}
}
