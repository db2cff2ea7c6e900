/*
 * Parses one choice object into three strings and three numbers, each defaulting to empty or zero
 * when its key is absent.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A room-keeping choice: until when, whether it needs a guarantee and the amounts.
 */
public class PersistInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String text = "";
	public String value = "";
	public String msg = "";
	public int guaranteed = 0;
	public double guaranteedAmount = 0;
	public double orderAmount = 0;

	public PersistInfo() {
	}

	public PersistInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("text")) {
			text = jsn.optString("text");
		}
		if (jsn.has("value")) {
			value = jsn.optString("value");
		}
		if (jsn.has("msg")) {
			msg = jsn.optString("msg");
		}
		if (jsn.has("guaranteed")) {
			guaranteed = jsn.optInt("guaranteed");
		}
		if (jsn.has("guaranteedAmount")) {
			// Unlike the int read above, optDouble gives NaN, not 0, for a present value that
			// cannot be read as a number. A key holding "abc" therefore leaves guaranteedAmount as
			// NaN.
			guaranteedAmount = jsn.optDouble("guaranteedAmount");
		}
		if (jsn.has("orderAmount")) {
			orderAmount = jsn.optDouble("orderAmount");
		}
	}
}
