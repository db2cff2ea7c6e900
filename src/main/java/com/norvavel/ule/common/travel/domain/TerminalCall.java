/*
 * Pairs a terminal name with a list of TerminalCallInfo entries, read from its data array in
 * order.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service telephones of one terminal.
 */
public class TerminalCall implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name = "";
	public List<TerminalCallInfo> data = new ArrayList<TerminalCallInfo>();

	public TerminalCall() {
	}

	public TerminalCall(JSONObject jsn) throws JSONException {
		if (jsn.has("name")) {
			name = jsn.optString("name");
		}
		if (jsn.has("data")) {
			// A data value that is not an array yields null here, which leaves the list empty. A
			// non-object element raises JSONException.
			JSONArray ja = jsn.optJSONArray("data");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					data.add(new TerminalCallInfo(ja.getJSONObject(i)));
				}
			}
		}
	}
}
