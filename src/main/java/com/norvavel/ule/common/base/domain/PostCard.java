/*
 * Holds a bound postal bank card's id, card number, certificate number and mobile number, read
 * from one card object.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bound postal bank card.
 */
public class PostCard implements Serializable {

	private static final long serialVersionUID = 1L;

	public String cardId = "";
	public String cardNo = "";
	public String certNo = "";
	public String mobileNumber = "";

	public PostCard() {
	}

	/**
	 * Each of the four keys is copied only when present, so a missing one keeps "". The values are
	 * stored exactly as sent, with no masking or formatting.
	 */
	public PostCard(JSONObject jsn) throws JSONException {
		if (jsn.has("cardId")) {
			cardId = jsn.optString("cardId");
		}
		if (jsn.has("cardNo")) {
			cardNo = jsn.optString("cardNo");
		}
		if (jsn.has("certNo")) {
			certNo = jsn.optString("certNo");
		}
		if (jsn.has("mobileNumber")) {
			mobileNumber = jsn.optString("mobileNumber");
		}
	}
}
