/*
 * Reads the UnionPay transaction number tn from a payment reply, on top of the envelope.
 */
package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The UnionPay transaction number for a payment.
 */
public class UnionPayTnViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public String tn = "";

	public UnionPayTnViewModle() {
	}

	public UnionPayTnViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Without a tn key the field stays "", which callers can test before starting payment.
		if (jsn.has("tn")) {
			tn = jsn.optString("tn");
		}
	}
}
