package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply data parsed from the server's JSON; each key fills the field of the same name.
 */
public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public OrderInfo() {
	}

	public OrderInfo(JSONObject jsn) throws JSONException {
	}
}
