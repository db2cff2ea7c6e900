/*
 * Holds no fields. The JSON constructor reads nothing from its argument, so both constructors give
 * the same empty object.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One category entry.
 */
public class ByCls implements Serializable {

	private static final long serialVersionUID = 1L;

	public ByCls() {
	}

	public ByCls(JSONObject jsn) throws JSONException {
	}
}
