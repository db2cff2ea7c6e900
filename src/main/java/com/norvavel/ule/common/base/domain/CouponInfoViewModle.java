/*
 * Reads a coupon check's amount and status strings on top of the reply envelope.
 */
package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A coupon check: its status ("1" usable) and amount.
 */
public class CouponInfoViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public String amount = "";
	public String status = "";

	public CouponInfoViewModle() {
	}

	/**
	 * Both values stay strings. An absent key leaves "", which differs from the "1" that marks a
	 * usable coupon.
	 */
	public CouponInfoViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("amount")) {
			amount = jsn.optString("amount");
		}
		if (jsn.has("status")) {
			status = jsn.optString("status");
		}
	}
}
