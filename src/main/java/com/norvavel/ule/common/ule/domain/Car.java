/*
 * Holds no fields. The JSON constructor reads nothing from its argument, so both constructors give
 * the same empty object.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's shopping cart.
 */
public class Car implements Serializable {

	private static final long serialVersionUID = 1L;

	public Car() {
	}

	public Car(JSONObject jsn) throws JSONException {
	}
}
