/*
 * Copies six optional keys of one bus line into strings, each left empty when absent.
 * TerminalBusList builds these for both its airport and city lists.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An airport bus line.
 */
public class TerminalBusInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String busName = "";
	public String departureTime = "";
	public String arrivalTime = "";
	public String departingStation = "";
	public String destinationStation = "";
	public String price = "";

	public TerminalBusInfo() {
	}

	public TerminalBusInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("busName")) {
			busName = jsn.optString("busName");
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
		// price and both times stay as text, so a number such as 20 is stored as "20" and callers
		// must parse it before any sum.
		if (jsn.has("price")) {
			price = jsn.optString("price");
		}
	}
}
