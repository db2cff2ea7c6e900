/*
 * Holds one hotel of a search result, filled from the JSON keys present; strings default to "",
 * numbers to 0 and the sale flag to false.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One hotel of a hotel search.
 */
public class Detail implements Serializable {

	private static final long serialVersionUID = 1L;

	public String hotelId = "";
	public String hotelName = "";
	public String starRate = "";
	public String lowRates = "";
	public String scoreReview = "";
	public String thumbNailUrl = "";
	public String district = "";
	public String businessZone = "";
	public double latitude = 0;
	public double longitude = 0;
	public int distance = 0;
	public boolean isLastMinuteSale = false;

	public Detail() {
	}

	/**
	 * Prices, stars and scores stay as text here; only the coordinates, distance and sale flag are
	 * converted.
	 */
	public Detail(JSONObject jsn) throws JSONException {
		if (jsn.has("hotelId")) {
			hotelId = jsn.optString("hotelId");
		}
		if (jsn.has("hotelName")) {
			hotelName = jsn.optString("hotelName");
		}
		if (jsn.has("starRate")) {
			starRate = jsn.optString("starRate");
		}
		if (jsn.has("lowRates")) {
			lowRates = jsn.optString("lowRates");
		}
		if (jsn.has("scoreReview")) {
			scoreReview = jsn.optString("scoreReview");
		}
		if (jsn.has("thumbNailUrl")) {
			thumbNailUrl = jsn.optString("thumbNailUrl");
		}
		if (jsn.has("district")) {
			district = jsn.optString("district");
		}
		if (jsn.has("businessZone")) {
			businessZone = jsn.optString("businessZone");
		}
		// optDouble gives NaN when the value cannot be read as a number, so a present but bad
		// latitude or longitude becomes NaN rather than 0.
		if (jsn.has("latitude")) {
			latitude = jsn.optDouble("latitude");
		}
		if (jsn.has("longitude")) {
			longitude = jsn.optDouble("longitude");
		}
		// optInt also reads a numeric string, e.g. "350" gives 350; an unreadable value gives 0.
		if (jsn.has("distance")) {
			distance = jsn.optInt("distance");
		}
		if (jsn.has("isLastMinuteSale")) {
			isLastMinuteSale = jsn.optBoolean("isLastMinuteSale");
		}
	}
}
