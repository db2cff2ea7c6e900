package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to a bind/pay-code request: the request serial number and the amount.
 */
public class BindPayCodeViewNewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public String serialNoReq = "";
	public String amount = "";

	public BindPayCodeViewNewModle() {
	}

	public BindPayCodeViewNewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("serialNoReq")) {
			serialNoReq = jsn.optString("serialNoReq");
		}
		if (jsn.has("amount")) {
			amount = jsn.optString("amount");
		}
	}
}
