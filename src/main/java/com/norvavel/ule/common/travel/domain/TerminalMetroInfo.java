/*
 * Copies six optional keys of one metro line into strings. The layout matches TerminalBusInfo,
 * except that the line name is read from metroName.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A metro line to an airport.
 */
public class TerminalMetroInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String metroName = "";
	public String departureTime = "";
	public String arrivalTime = "";
	public String departingStation = "";
	public String destinationStation = "";
	public String price = "";

	public TerminalMetroInfo() {
	}

	public TerminalMetroInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("metroName")) {
			metroName = jsn.optString("metroName");
		}
		if (jsn.has("departureTime")) {
			departureTime = jsn.optString("departureTime");
		}
		if (jsn.has("arrivalTime")) {
			arrivalTime = jsn.optString("arrivalTime");
		}
		if (jsn.has("departingStation")) {
			departingStation = jsn.optString("departingStation");
		}
		if (jsn.has("destinationStation")) {
			destinationStation = jsn.optString("destinationStation");
		}
		// price and the two times are kept as text: a number such as 5 arrives as "5", so callers
		// must parse it before any arithmetic.
		if (jsn.has("price")) {
			price = jsn.optString("price");
		}
	}
}
