package com.norvavel.ule.common.base.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply envelope every view model shares: {"returnCode":"0000","returnMessage":"...", ...}.
 * Both keys are optional; a missing one stays "".
 */
public class ResultViewModle implements Serializable {

	private static final long serialVersionUID = 1L;

	public String returnCode = "";
	public String returnMessage = "";

	public ResultViewModle() {
	}

	public ResultViewModle(JSONObject jsn) throws JSONException {
		if (jsn == null)
			return;
		if (jsn.has("returnCode")) {
			returnCode = jsn.optString("returnCode");
		}
		if (jsn.has("returnMessage")) {
			returnMessage = jsn.optString("returnMessage");
		}
	}

	/**
	 * Removes html tags and the common entities from a text the server sends for display.
	 */
	public static String filterhtml(String str) {
		if (str == null)
			return "";
		String s = str.replaceAll("<[^>]*>", "");
		s = s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
		return s;
	}
}
