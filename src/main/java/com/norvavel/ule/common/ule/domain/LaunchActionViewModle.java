/*
 * Reads a single "launchInfo" string from a result response after the base result model has parsed
 * it.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActionViewModle extends ResultViewModle {
	private static final long serialVersionUID = -3818455195126820002L;
	public String launchInfo;

	public LaunchActionViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// If the key is absent, launchInfo stays null.
		if (jsn.has("launchInfo"))
			launchInfo = jsn.getString("launchInfo");
	}

}
