package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to an encrypted coupon fetch (the envelope only).
 */
public class GetCouponEncModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public GetCouponEncModle() {
	}

	public GetCouponEncModle(JSONObject jsn) throws JSONException {
		super(jsn);
	}
}
