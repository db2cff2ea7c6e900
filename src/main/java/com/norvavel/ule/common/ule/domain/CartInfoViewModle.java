/*
 * Parses a cart response: the base class reads the shared result fields first, then cartInfo is
 * built only when its key exists and stays null otherwise.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class CartInfoViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;
	public CartInfo cartInfo;
	
	public CartInfoViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("cartInfo")) {
			cartInfo = new CartInfo(jsn.getJSONObject("cartInfo"));
		}
	}
}
