/*
 * Adds to the base result model a single key string, copied from the response when present and
 * otherwise left null.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoDimensionResultModle extends ResultViewModle {
	

	private static final long serialVersionUID = -299882214243200184L;

	public String key;
	
	public TwoDimensionResultModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("key")) {
			key = jsn.getString("key");
		}
	}
}
