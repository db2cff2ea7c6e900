/*
 * Extends the shared result wrapper with the payment details taken from the nested paymentInfo
 * object.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentLinkViewModle extends ResultViewModle {

	public PaymentLink paymentInfo;
	
	private static final long serialVersionUID = 5236069086051378252L;

	public PaymentLinkViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Any failure is printed and swallowed, including a missing paymentInfo key or any missing
		// field inside it. The superclass fields stay set and paymentInfo stays null, so callers
		// must check it before use.
		try {
			this.paymentInfo = new PaymentLink(jsn.getJSONObject("paymentInfo"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
