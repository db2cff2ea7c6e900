/*
 * Lets the superclass read the common result fields, then keeps the whole response object so
 * callers can read further keys from it.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;
	public JSONObject jsn;
	
	public PersonalModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// This holds the same JSONObject reference that was passed in, so later changes to that
		// object are visible through jsn.
		this.jsn = jsn;
	}
}
