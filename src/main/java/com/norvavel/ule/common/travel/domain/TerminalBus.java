/*
 * Pairs a terminal name with a TerminalBusList. data stays null unless the data key holds a JSON
 * object, while an empty object yields two empty lists.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The buses of one terminal.
 */
public class TerminalBus implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name = "";
	public TerminalBusList data;

	public TerminalBus() {
	}

	public TerminalBus(JSONObject jsn) throws JSONException {
		if (jsn.has("name")) {
			name = jsn.optString("name");
		}
		if (jsn.optJSONObject("data") != null) {
			data = new TerminalBusList(jsn.getJSONObject("data"));
		}
	}
}
