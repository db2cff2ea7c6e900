/*
 * Maps one airline JSON object to a serializable value; both fields start as "" so an absent key
 * never leaves null.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An airline offered in a flight search (for the filter).
 */
public class AirlineInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String airCode = "";
	public String airName = "";

	public AirlineInfo() {
	}

	/**
	 * Each key is copied only if present, and optString turns a non-string value into its text.
	 */
	public AirlineInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("airCode")) {
			airCode = jsn.optString("airCode");
		}
		if (jsn.has("airName")) {
			airName = jsn.optString("airName");
		}
	}
}
