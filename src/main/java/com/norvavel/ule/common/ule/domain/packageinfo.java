/*
 * Parses one parcel's tracking JSON: the carrier string plus the optional logistics array, each
 * element turned into a nested logistic step holding address, time and status strings.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parcel's tracking: the carrier (logisticType) and its steps (logistics).
 */
public class packageinfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String logisticType = "";
	public List<logistic> logistics = new ArrayList<logistic>();

	public packageinfo(JSONObject jsn) throws JSONException {
		if (jsn.has("logisticType")) {
			logisticType = jsn.optString("logisticType");
		}
		// A missing or non-array logistics key leaves the list empty; steps are kept in the
		// array's order.
		JSONArray ja = jsn.optJSONArray("logistics");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				// An element that is not a JSON object makes getJSONObject throw, which fails the
				// whole packageinfo.
				logistics.add(new logistic(ja.getJSONObject(i)));
			}
		}
	}

	/** One tracking step: where, when and what happened. */
	public static class logistic implements Serializable {

		private static final long serialVersionUID = 1L;

		public String processAddress = "";
		public String processTime = "";
		public String packageStatus = "";

		public logistic(JSONObject jsn) throws JSONException {
			// Absent keys keep the empty-string defaults rather than becoming null.
			if (jsn.has("processAddress")) {
				processAddress = jsn.optString("processAddress");
			}
			if (jsn.has("processTime")) {
				processTime = jsn.optString("processTime");
			}
			if (jsn.has("packageStatus")) {
				packageStatus = jsn.optString("packageStatus");
			}
		}
	}
}
