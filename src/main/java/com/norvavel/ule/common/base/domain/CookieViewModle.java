package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cookie value the product page writes into its web view.
 */
public class CookieViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public String value = "";

	public CookieViewModle() {
	}

	public CookieViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("value")) {
			value = jsn.optString("value");
		}
	}
}
