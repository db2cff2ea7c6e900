package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to a card bind or pay: what was done (operateType, e.g. PAY) and the amount.
 */
public class BindUleCardResult extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public String operateType = "";
	public String amount = "";

	public BindUleCardResult() {
	}

	public BindUleCardResult(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("operateType")) {
			operateType = jsn.optString("operateType");
		}
		if (jsn.has("amount")) {
			amount = jsn.optString("amount");
		}
	}
}
