/*
 * Represents one sharing entry of a product, with no fields.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One sharing entry of a product.
 */
public class ItemShare implements Serializable {

	private static final long serialVersionUID = 1L;

	public ItemShare() {
	}

	/**
	 * Reads nothing, so the JSON content is ignored.
	 */
	public ItemShare(JSONObject jsn) throws JSONException {
	}
}
