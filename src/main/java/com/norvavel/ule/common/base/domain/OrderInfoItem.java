/*
 * Represents one order of a batch-number query, with no fields.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order of a batch-number query.
 */
public class OrderInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public OrderInfoItem() {
	}

	/**
	 * Reads nothing, so every instance is empty.
	 */
	public OrderInfoItem(JSONObject jsn) throws JSONException {
	}
}
