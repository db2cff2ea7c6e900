/*
 * Holds one flight-order passenger as nine strings, filled from the JSON keys present and left ""
 * otherwise, so readers never see null.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A passenger of a flight order, with the trip and refund state.
 */
public class CstmInfo implements Serializable {

	/**
	 * Fixed so that serialized passengers stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	public String personNo = "";
	public String cstmName = "";
	public String certType = "";
	public String certDesc = "";
	public String certNo = "";
	public String type = "";
	public String tripNo = "";
	public String backStatus = "";
	public String insureNum = "";

	public CstmInfo() {
	}

	/**
	 * Every field is read with optString, so a numeric value such as a count under insureNum
	 * arrives as text, e.g. 2 becomes "2"; callers must parse it themselves.
	 */
	public CstmInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("personNo")) {
			personNo = jsn.optString("personNo");
		}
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
		if (jsn.has("type")) {
			type = jsn.optString("type");
		}
		if (jsn.has("tripNo")) {
			tripNo = jsn.optString("tripNo");
		}
		if (jsn.has("backStatus")) {
			backStatus = jsn.optString("backStatus");
		}
		if (jsn.has("insureNum")) {
			insureNum = jsn.optString("insureNum");
		}
	}
}
