/*
 * Holds a province's id and name, read from one JSON object of a province list.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A province.
 */
public class Province implements Serializable {

	private static final long serialVersionUID = 1L;

	public String provinceId = "";
	public String provinceName = "";

	public Province() {
	}

	/**
	 * A key is copied only when present, so a missing id or name keeps its "" default.
	 */
	public Province(JSONObject jsn) throws JSONException {
		if (jsn.has("provinceId")) {
			provinceId = jsn.optString("provinceId");
		}
		if (jsn.has("provinceName")) {
			provinceName = jsn.optString("provinceName");
		}
	}
}
