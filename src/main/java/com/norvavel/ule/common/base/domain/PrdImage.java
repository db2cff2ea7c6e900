/*
 * Holds a single product picture's imgUrl, read from one JSON object.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One picture of a product.
 */
public class PrdImage implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imgUrl = "";

	public PrdImage() {
	}

	/**
	 * Without an imgUrl key the field stays "".
	 */
	public PrdImage(JSONObject jsn) throws JSONException {
		if (jsn.has("imgUrl")) {
			imgUrl = jsn.optString("imgUrl");
		}
	}
}
