/*
 * Three required strings; `getString` throws on any missing key.
 */
package com.norvavel.ule.common.ule.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class Active {

	public String storeId;
	public String isBegin;
	public String imgUrl;

	public Active(JSONObject jsn) throws JSONException {
		storeId = jsn.getString("storeId");
		isBegin = jsn.getString("isBegin");
		imgUrl = jsn.getString("imgUrl");
	}

	
}
