/*
 * Pairs a terminal name with a TerminalMetroList parsed from the data object. data stays null when
 * that key is missing or not an object.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The metro lines of one terminal.
 */
public class TerminalMetro implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name = "";
	public TerminalMetroList data;

	public TerminalMetro() {
	}

	public TerminalMetro(JSONObject jsn) throws JSONException {
		if (jsn.has("name")) {
			name = jsn.optString("name");
		}
		if (jsn.optJSONObject("data") != null) {
			data = new TerminalMetroList(jsn.getJSONObject("data"));
		}
	}
}
