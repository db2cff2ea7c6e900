/*
 * Holds a district's id, name and post code, read from one JSON object of a district list.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A district of a city, with its post code.
 */
public class Area implements Serializable {

	private static final long serialVersionUID = 1L;

	public String areaId = "";
	public String areaName = "";
	public String postCode = "";

	public Area() {
	}

	/**
	 * A key is read only when present, so a missing key keeps its "" default and does not throw.
	 */
	public Area(JSONObject jsn) throws JSONException {
		if (jsn.has("areaId")) {
			areaId = jsn.optString("areaId");
		}
		if (jsn.has("areaName")) {
			areaName = jsn.optString("areaName");
		}
		if (jsn.has("postCode")) {
			postCode = jsn.optString("postCode");
		}
	}
}
