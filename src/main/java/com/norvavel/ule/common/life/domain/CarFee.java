/*
 * Holds the premium, the selection flag and the kind code of one car-insurance kind, all as
 * strings from one JSON object.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The premium of one car-insurance kind and whether it is selected.
 */
public class CarFee implements Serializable {

	private static final long serialVersionUID = 1L;

	public String ioKindCode = "";
	public String iSelectedFlag = "";
	public String nPrmFee = "";

	public CarFee() {
	}

	/**
	 * Keys are copied only when present. The flag and the fee stay raw strings, so nothing here
	 * parses nPrmFee as a number.
	 */
	public CarFee(JSONObject jsn) throws JSONException {
		if (jsn.has("ioKindCode")) {
			ioKindCode = jsn.optString("ioKindCode");
		}
		if (jsn.has("iSelectedFlag")) {
			iSelectedFlag = jsn.optString("iSelectedFlag");
		}
		if (jsn.has("nPrmFee")) {
			nPrmFee = jsn.optString("nPrmFee");
		}
	}
}
