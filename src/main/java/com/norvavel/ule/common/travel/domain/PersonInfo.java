/*
 * Reads four optional string keys of one contact object into fields that stay empty strings when a
 * key is missing. No read in this body raises the declared JSONException.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A contact (linkman) of the traveller.
 */
public class PersonInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String personId = "";
	public String cstmName = "";
	public String mobile = "";
	public String email = "";

	public PersonInfo() {
	}

	public PersonInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("personId")) {
			personId = jsn.optString("personId");
		}
		if (jsn.has("cstmName")) {
			cstmName = jsn.optString("cstmName");
		}
		if (jsn.has("mobile")) {
			mobile = jsn.optString("mobile");
		}
		if (jsn.has("email")) {
			email = jsn.optString("email");
		}
	}
}
