/*
 * Reads the UUID the server assigns from a reply, on top of the envelope.
 */
package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device UUID the server hands out.
 */
public class UleUUIDView extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public String UUID = "";

	public UleUUIDView() {
	}

	public UleUUIDView(JSONObject jsn) throws JSONException {
		super(jsn);
		// The key is case-sensitive "UUID". Without it the field stays "".
		if (jsn.has("UUID")) {
			UUID = jsn.optString("UUID");
		}
	}
}
