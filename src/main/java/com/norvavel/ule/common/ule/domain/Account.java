/*
 * Three balance strings read from JSON. The no-argument constructor leaves all three null.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Account implements Serializable {
	private static final long serialVersionUID = 1988711353899812312L;

	public String accountBalance;

	public String uleCardBalance;

	public String giftCardBalance;

	public Account() {
	}

	/**
	 * `getString` throws when a key is missing, so all three keys are required and one missing key
	 * fails the whole object.
	 */
	public Account(JSONObject jsn) throws JSONException {
		accountBalance = jsn.getString("accountBalance");
		uleCardBalance = jsn.getString("uleCardBalance");
		giftCardBalance = jsn.getString("giftCardBalance");
	}
	
}
