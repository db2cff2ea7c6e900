/*
 * Represents one red-envelope activity but carries no fields yet.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One red-envelope activity of the mid-autumn event.
 */
public class GrabRedEnvelopeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public GrabRedEnvelopeInfo() {
	}

	/**
	 * Reads nothing from jsn, so every instance is the same whatever the JSON holds.
	 */
	public GrabRedEnvelopeInfo(JSONObject jsn) throws JSONException {
	}
}
