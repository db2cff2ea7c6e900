/*
 * Turns a reply's addressInfo array into Address objects, in array order, after ResultViewModle
 * has read the returnCode and returnMessage envelope.
 */
package com.norvavel.ule.common.base.domain;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's delivery addresses (addressInfo).
 */
public class AddressListViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty and stays empty when the reply has no addressInfo array, so callers can iterate
	 * without a null check.
	 */
	public List<Address> addressInfo = new ArrayList<Address>();

	public AddressListViewModle() {
	}

	public AddressListViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("addressInfo")) {
			// optJSONArray gives null when the value is not an array, which skips the loop instead
			// of failing.
			JSONArray ja = jsn.optJSONArray("addressInfo");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					addressInfo.add(new Address(ja.getJSONObject(i)));
				}
			}
		}
	}
}
