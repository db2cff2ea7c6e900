/*
 * Copies five optional keys of one airline entry into strings, each left empty when absent.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An airline at a terminal.
 */
public class TerminalAirlineInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String airlineCode = "";
	public String airlineName = "";
	public String airlineNameInEnglish = "";
	public String checkinCounter = "";
	public String serviceCall = "";

	public TerminalAirlineInfo() {
	}

	/**
	 * None of these reads throws. jsn must be non-null, since has() is called on it before
	 * anything else.
	 */
	public TerminalAirlineInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("airlineCode")) {
			airlineCode = jsn.optString("airlineCode");
		}
		if (jsn.has("airlineName")) {
			airlineName = jsn.optString("airlineName");
		}
		if (jsn.has("airlineNameInEnglish")) {
			airlineNameInEnglish = jsn.optString("airlineNameInEnglish");
		}
		// TerminalCallInfo also reads a key named serviceCall into a field of the same name.
		if (jsn.has("checkinCounter")) {
			checkinCounter = jsn.optString("checkinCounter");
		}
		if (jsn.has("serviceCall")) {
			serviceCall = jsn.optString("serviceCall");
		}
	}
}
