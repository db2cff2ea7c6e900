/*
 * Holds one city as six string fields that start empty and are filled from the JSON keys that are
 * present; an instance can be copied with clone.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A city of the flight and hotel city pickers (also kept in the local city table).
 */
public class CityInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	public String cityId = "";
	public String cityName = "";
	public String cityPinyin = "";
	public String acronym = "";
	public String airport = "";
	public String country = "";

	public CityInfo() {
	}

	public CityInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("cityId")) {
			cityId = jsn.optString("cityId");
		}
		if (jsn.has("cityName")) {
			cityName = jsn.optString("cityName");
		}
		if (jsn.has("cityPinyin")) {
			cityPinyin = jsn.optString("cityPinyin");
		}
		if (jsn.has("acronym")) {
			acronym = jsn.optString("acronym");
		}
		if (jsn.has("airport")) {
			airport = jsn.optString("airport");
		}
		if (jsn.has("country")) {
			country = jsn.optString("country");
		}
	}

	/**
	 * Object.clone copies the fields shallowly; since every field is an immutable String, the copy
	 * can be changed without touching the original, and implementing Cloneable keeps this from
	 * throwing.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
