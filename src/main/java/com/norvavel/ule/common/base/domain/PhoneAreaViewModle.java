/*
 * Reads only the returnCode and returnMessage envelope of a phone-area lookup.
 */
package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the phone-area lookup (the envelope).
 */
public class PhoneAreaViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public PhoneAreaViewModle() {
	}

	/**
	 * Any other keys in the reply are ignored.
	 */
	public PhoneAreaViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
	}
}
