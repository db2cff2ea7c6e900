/*
 * Holds a city's id and name, read from one JSON object of a city list.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A city of a province.
 */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	public String cityId = "";
	public String cityName = "";

	public City() {
	}

	/**
	 * Each key is copied only if present, so an absent id or name stays "".
	 */
	public City(JSONObject jsn) throws JSONException {
		if (jsn.has("cityId")) {
			cityId = jsn.optString("cityId");
		}
		if (jsn.has("cityName")) {
			cityName = jsn.optString("cityName");
		}
	}
}
