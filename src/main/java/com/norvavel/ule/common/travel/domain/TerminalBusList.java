/*
 * Splits a terminal's bus lines into two lists, airport and city. Each is filled from the array
 * under the key of the same name and left empty when that key is missing or not an array.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A terminal's bus lines: from the airport and from the city.
 */
public class TerminalBusList implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<TerminalBusInfo> airport = new ArrayList<TerminalBusInfo>();
	public List<TerminalBusInfo> city = new ArrayList<TerminalBusInfo>();

	public TerminalBusList() {
	}

	public TerminalBusList(JSONObject jsn) throws JSONException {
		if (jsn.has("airport")) {
			JSONArray ja = jsn.optJSONArray("airport");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					airport.add(new TerminalBusInfo(ja.getJSONObject(i)));
				}
			}
		}
		if (jsn.has("city")) {
			JSONArray ja = jsn.optJSONArray("city");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					// Both arrays hold the same element type, so one TerminalBusInfo shape serves
					// both lists. A non-object element in either array throws.
					city.add(new TerminalBusInfo(ja.getJSONObject(i)));
				}
			}
		}
	}
}
