package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a numeric type, a value string and an image URL, all required in the JSON.
 */
public class Banner implements Serializable {
	private static final long serialVersionUID = 1928722353899801116L;

	public int promType;
	public String promValue;

	public String bannerImgUrl;

	public Banner(JSONObject jsn) throws JSONException {
		// `getInt` throws if "promType" is missing or cannot be read as a number.
		promType = jsn.getInt("promType");
		promValue = jsn.getString("promValue");
		bannerImgUrl = jsn.getString("bannerImgUrl");
	}
}
