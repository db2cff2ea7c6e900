/*
 * Holds a page of flights and the total count, filled from the count key and the flights array
 * when they are present.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of flights between two cities (count is the total).
 */
public class DynamicSegment implements Serializable {

	private static final long serialVersionUID = 1L;

	public String count = "";
	public List<DynamicFlightInfo> flights = new ArrayList<DynamicFlightInfo>();

	public DynamicSegment() {
	}

	/**
	 * count is read as text and never checked against flights.size(), so the two can differ; an
	 * absent array leaves flights empty.
	 */
	public DynamicSegment(JSONObject jsn) throws JSONException {
		if (jsn.has("count")) {
			count = jsn.optString("count");
		}
		if (jsn.has("flights")) {
			JSONArray ja = jsn.optJSONArray("flights");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					flights.add(new DynamicFlightInfo(ja.getJSONObject(i)));
				}
			}
		}
	}
}
