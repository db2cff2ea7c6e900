/*
 * Splits a terminal's metro lines into airport and city lists of TerminalMetroInfo. Each is filled
 * from the array of the same name and left empty when the key is missing or not an array.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A terminal's metro lines: from the airport and from the city.
 */
public class TerminalMetroList implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<TerminalMetroInfo> airport = new ArrayList<TerminalMetroInfo>();
	public List<TerminalMetroInfo> city = new ArrayList<TerminalMetroInfo>();

	public TerminalMetroList() {
	}

	/**
	 * The airport array is read before city. If either holds a non-object element, the constructor
	 * throws and no object is returned.
	 */
	public TerminalMetroList(JSONObject jsn) throws JSONException {
		if (jsn.has("airport")) {
			JSONArray ja = jsn.optJSONArray("airport");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					airport.add(new TerminalMetroInfo(ja.getJSONObject(i)));
				}
			}
		}
		if (jsn.has("city")) {
			JSONArray ja = jsn.optJSONArray("city");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					city.add(new TerminalMetroInfo(ja.getJSONObject(i)));
				}
			}
		}
	}
}
