package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds card number, amount, balance and validity strings. The number and validity are required,
 * while the amount and balance fall back to "0.00".
 */
public class Card implements Serializable {
	private static final long serialVersionUID = 1934578353899801116L;

	public String cardNum;

	public String cardAmount;

	public String cardBalance;

	public String cardValidate;

	public int cardtype;

	public Card(JSONObject jsn) throws JSONException {
		cardNum = jsn.getString("cardNum");
		// Any failure reading "cardAmount", such as a missing key, sets "0.00" instead of aborting
		// the card.
		try {
			cardAmount = jsn.getString("cardAmount");
		} catch (Exception e) {
			cardAmount = "0.00";
		}

		try {
			cardBalance = jsn.getString("cardBalance");
		} catch (Exception e) {
			cardBalance = "0.00";

		}

		cardValidate = jsn.getString("cardValidate");
	}

	/**
	 * Leaves every field null, with `cardtype` at 0.
	 */
	public Card() {

	}

}
