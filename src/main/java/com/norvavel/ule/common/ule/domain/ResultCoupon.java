/*
 * Coupon reply envelope: both constructors only defer to ResultViewModle, so all parsing of the
 * reply happens in that base class.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of a coupon request (the envelope).
 */
public class ResultCoupon extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public ResultCoupon() {
	}

	public ResultCoupon(JSONObject jsn) throws JSONException {
		super(jsn);
	}
}
