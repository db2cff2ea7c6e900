/*
 * Holds one hotel picture's address, read from imgUrl when present and left "" otherwise so it is
 * never null.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture of a hotel.
 */
public class HotelImageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imgUrl = "";

	public HotelImageInfo() {
	}

	public HotelImageInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("imgUrl")) {
			imgUrl = jsn.optString("imgUrl");
		}
	}
}
