/*
 * Holds a passenger of a new flight order as five strings, filled from the JSON keys present and
 * "" otherwise; unlike CstmInfo it has no person number, trip or refund fields.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A passenger of a new flight order.
 */
public class OrderCstmInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String cstmName = "";
	public String certType = "";
	public String certDesc = "";
	public String certNo = "";
	public String insureNum = "";

	public OrderCstmInfo() {
	}

	/**
	 * insureNum is read as text, so a count of 1 in the reply becomes "1".
	 */
	public OrderCstmInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("cstmName")) {
			cstmName = jsn.optString("cstmName");
		}
		if (jsn.has("certType")) {
			certType = jsn.optString("certType");
		}
		if (jsn.has("certDesc")) {
			certDesc = jsn.optString("certDesc");
		}
		if (jsn.has("certNo")) {
			certNo = jsn.optString("certNo");
		}
		if (jsn.has("insureNum")) {
			insureNum = jsn.optString("insureNum");
		}
	}
}
