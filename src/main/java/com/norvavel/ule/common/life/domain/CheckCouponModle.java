/*
 * Reads one coupon's identifiers, amount, owner, status, usage and validity dates from top-level
 * keys of a response object. This happens after the ResultViewModle constructor has handled the
 * same object.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCouponModle extends ResultViewModle {

	public String id;
	public String code;
	public String amount;
	public String typeId;
	public String userId;
	public String status;
	public String orderId;
	public String usedUserId;
	public String usedTime;
	public String activeDate;
	public String expiredDate;

	public CheckCouponModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("id")) {
			id = jsn.optString("id");
		}
		if (jsn.has("code")) {
			code = jsn.optString("code");
		}
		// The amount is kept as text, so a JSON number 5.5 becomes "5.5" and must be parsed by
		// whoever does arithmetic with it.
		if (jsn.has("amount")) {
			amount = jsn.optString("amount");
		}
		if (jsn.has("typeId")) {
			typeId = jsn.optString("typeId");
		}
		if (jsn.has("userId")) {
			userId = jsn.optString("userId");
		}
		if (jsn.has("status")) {
			status = jsn.optString("status");
		}
		if (jsn.has("orderId")) {
			orderId = jsn.optString("orderId");
		}
		if (jsn.has("usedUserId")) {
			usedUserId = jsn.optString("usedUserId");
		}
		// usedTime, activeDate and expiredDate are copied as raw strings with no date parsing.
		if (jsn.has("usedTime")) {
			usedTime = jsn.optString("usedTime");
		}
		if (jsn.has("activeDate")) {
			activeDate = jsn.optString("activeDate");
		}
		if (jsn.has("expiredDate")) {
			expiredDate = jsn.optString("expiredDate");
		}
	}

}
