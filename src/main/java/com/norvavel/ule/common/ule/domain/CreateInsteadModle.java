/*
 * Wraps a server JSON reply: the base model reads it first, then inviteCode is copied when present
 * and otherwise stays the empty string.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateInsteadModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public String inviteCode="";
	public CreateInsteadModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("inviteCode")) {
			inviteCode=jsn.getString("inviteCode");
		}
	}

}
