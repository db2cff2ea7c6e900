/*
 * Reads a cabin object into ten string fields, prices included, each defaulting to an empty string
 * when absent.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cabin class of a flight with its prices.
 */
public class Seat implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code = "";
	public String name = "";
	public String adult = "";
	public String child = "";
	public String baby = "";
	public String rebate = "";
	public String remaining = "";
	public String spaceInfo = "";
	public String spaceExplain = "";
	public String remExplain = "";

	public Seat() {
	}

	public Seat(JSONObject jsn) throws JSONException {
		if (jsn.has("code")) {
			code = jsn.optString("code");
		}
		if (jsn.has("name")) {
			name = jsn.optString("name");
		}
		// The adult, child and baby prices are kept as text: a numeric 1200 becomes "1200". No
		// arithmetic happens here, so callers must parse the values before comparing or summing
		// them.
		if (jsn.has("adult")) {
			adult = jsn.optString("adult");
		}
		if (jsn.has("child")) {
			child = jsn.optString("child");
		}
		if (jsn.has("baby")) {
			baby = jsn.optString("baby");
		}
		if (jsn.has("rebate")) {
			rebate = jsn.optString("rebate");
		}
		// remaining is also text, so a seat count must be parsed before any numeric test.
		if (jsn.has("remaining")) {
			remaining = jsn.optString("remaining");
		}
		if (jsn.has("spaceInfo")) {
			spaceInfo = jsn.optString("spaceInfo");
		}
		if (jsn.has("spaceExplain")) {
			spaceExplain = jsn.optString("spaceExplain");
		}
		if (jsn.has("remExplain")) {
			remExplain = jsn.optString("remExplain");
		}
	}
}
