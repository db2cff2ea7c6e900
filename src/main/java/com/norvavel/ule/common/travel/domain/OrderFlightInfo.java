/*
 * Holds a flight of a new flight order as nine strings, each copied from its JSON key when present
 * and left "" otherwise.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A flight of a new flight order.
 */
public class OrderFlightInfo implements Serializable {

	/**
	 * Fixed so serialized order flights stay readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	public String flightNo = "";
	public String airlineName = "";
	public String departDate = "";
	public String depTime = "";
	public String arrTime = "";
	public String depPortName = "";
	public String arrPortName = "";
	public String flightModel = "";
	public String mileage = "";

	public OrderFlightInfo() {
	}

	/**
	 * Dates, times and mileage are kept as the reply's text with no parsing or checking, so a
	 * missing key shows as an empty string and a number such as 1200 in mileage becomes "1200".
	 */
	public OrderFlightInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("flightNo")) {
			flightNo = jsn.optString("flightNo");
		}
		if (jsn.has("airlineName")) {
			airlineName = jsn.optString("airlineName");
		}
		if (jsn.has("departDate")) {
			departDate = jsn.optString("departDate");
		}
		if (jsn.has("depTime")) {
			depTime = jsn.optString("depTime");
		}
		if (jsn.has("arrTime")) {
			arrTime = jsn.optString("arrTime");
		}
		if (jsn.has("depPortName")) {
			depPortName = jsn.optString("depPortName");
		}
		if (jsn.has("arrPortName")) {
			arrPortName = jsn.optString("arrPortName");
		}
		if (jsn.has("flightModel")) {
			flightModel = jsn.optString("flightModel");
		}
		if (jsn.has("mileage")) {
			mileage = jsn.optString("mileage");
		}
	}
}
