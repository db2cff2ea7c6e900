/*
 * Builds its `Account` from the top-level object that the base class also reads, not from a nested
 * key. So the balance keys must sit beside the base fields.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountViewModle extends ResultViewModle {

	private static final long serialVersionUID = 3065560563572336916L;

	public AccountViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		account = new Account(jsn);
	}

	public Account account;

}
