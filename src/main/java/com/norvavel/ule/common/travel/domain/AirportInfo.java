/*
 * Maps one airport JSON object to a serializable value; port, portName and city start as "" so an
 * absent key never leaves null.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An airport of a flight search's city (for the filter).
 */
public class AirportInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String port = "";
	public String portName = "";
	public String city = "";

	public AirportInfo() {
	}

	/**
	 * Reads each key only when present; the others keep their empty default.
	 */
	public AirportInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("port")) {
			port = jsn.optString("port");
		}
		if (jsn.has("portName")) {
			portName = jsn.optString("portName");
		}
		if (jsn.has("city")) {
			city = jsn.optString("city");
		}
	}
}
