/*
 * Holds one filter choice as an id and a name, each "" until its key is present in the JSON; a
 * number under "id" is kept as text, e.g. 12 becomes "12".
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One hotel filter choice (a brand, business area or district).
 */
public class CommonProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";
	public String name = "";

	public CommonProperty() {
	}

	public CommonProperty(JSONObject jsn) throws JSONException {
		if (jsn.has("id")) {
			id = jsn.optString("id");
		}
		if (jsn.has("name")) {
			name = jsn.optString("name");
		}
	}
}
