/*
 * Parses a payment response: after the base class reads the object, the payUrl string is stored,
 * and it stays null when the key is absent.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneryPayUrlModle extends ResultViewModle {
private static final long serialVersionUID = 1L;

public String payUrl;

public SceneryPayUrlModle(JSONObject jsn) throws JSONException {
	super(jsn);
	if (jsn.has("payUrl")) {
		payUrl = jsn.getString("payUrl");
	}
}
}
