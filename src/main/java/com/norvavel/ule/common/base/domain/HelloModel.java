package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the hello handshake: p1 is the server's wrapped random.
 */
public class HelloModel extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public String p1 = "";

	public HelloModel() {
	}

	public HelloModel(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("p1")) {
			p1 = jsn.optString("p1");
		}
	}
}
