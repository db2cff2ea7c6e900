/*
 * Reads a service name and its telephone from one object into two strings, which stay empty when
 * their keys are missing. TerminalCall builds one of these for each data element.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service telephone.
 */
public class TerminalCallInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String serviceName = "";
	public String serviceCall = "";

	public TerminalCallInfo() {
	}

	public TerminalCallInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("serviceName")) {
			serviceName = jsn.optString("serviceName");
		}
		if (jsn.has("serviceCall")) {
			serviceCall = jsn.optString("serviceCall");
		}
	}
}
