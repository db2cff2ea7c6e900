/*
 * Reads the user's available points from the nested myPointInfo object on top of the reply
 * envelope.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's points: myPointInfo{availablePoint}.
 */
public class PointInfoViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null when the reply lacks a myPointInfo object, so callers must check it.
	 */
	public PointInfo myPointInfo;

	public PointInfoViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// optJSONObject returns null unless the value is a JSON object, which protects the
		// getJSONObject call.
		if (jsn.optJSONObject("myPointInfo") != null) {
			myPointInfo = new PointInfo(jsn.getJSONObject("myPointInfo"));
		}
	}

	public static class PointInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Kept as the server's string, and "" when the key is absent.
		 */
		public String availablePoint = "";

		public PointInfo(JSONObject jsn) throws JSONException {
			if (jsn.has("availablePoint")) {
				availablePoint = jsn.optString("availablePoint");
			}
		}
	}
}
