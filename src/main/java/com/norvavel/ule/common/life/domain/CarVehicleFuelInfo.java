/*
 * Holds one label/value pair read from a JSON object; either field stays null when its key is
 * absent.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class CarVehicleFuelInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String label;
	public String value;

	public CarVehicleFuelInfo(JSONObject jsn) {
		if (jsn.has("label")) {
			label = jsn.optString("label");
		}
		if (jsn.has("value")) {
			value = jsn.optString("value");
		}
	}

}
