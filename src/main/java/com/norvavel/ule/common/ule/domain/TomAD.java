/*
 * Serializable advertisement holder with no fields; the JSON constructor ignores its argument, so
 * both constructors build the same empty object.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An advertisement.
 */
public class TomAD implements Serializable {

	private static final long serialVersionUID = 1L;

	public TomAD() {
	}

	public TomAD(JSONObject jsn) throws JSONException {
	}
}
