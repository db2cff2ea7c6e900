/*
 * Reads whether a WeChat payment succeeded from a reply, on top of the envelope.
 */
package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the WeChat payment went through.
 */
public class GetWeChatResultModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public boolean paymentStatus = false;

	public GetWeChatResultModle() {
	}

	public GetWeChatResultModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// optBoolean yields true for a JSON true or the string "true". Any other value yields
		// false, as does an absent key.
		if (jsn.has("paymentStatus")) {
			paymentStatus = jsn.optBoolean("paymentStatus");
		}
	}
}
