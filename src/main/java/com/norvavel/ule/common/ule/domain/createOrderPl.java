/*
 * Parses an order-creation reply: the base class reads the envelope, then each object of the
 * optional orderArray becomes a nested order holding its id and status strings.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the order creation: one entry per sub-order created (orderArray).
 */
public class createOrderPl extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public List<order> orderArray = new ArrayList<order>();

	public createOrderPl(JSONObject jsn) throws JSONException {
		super(jsn);
		// optJSONArray yields null when orderArray is absent or not an array, which leaves the
		// list empty instead of throwing.
		JSONArray ja = jsn.optJSONArray("orderArray");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				// getJSONObject throws JSONException when an element is not an object, and that
				// aborts the whole reply parse.
				orderArray.add(new order(ja.getJSONObject(i)));
			}
		}
	}

	/** One created sub-order: its id and status. */
	public static class order implements Serializable {

		private static final long serialVersionUID = 1L;

		public String esc_orderid = "";
		public String order_status = "";

		public order(JSONObject jsn) throws JSONException {
			// Keys absent from the JSON keep their empty-string defaults, so callers never get
			// null for a missing field.
			if (jsn.has("esc_orderid")) {
				esc_orderid = jsn.optString("esc_orderid");
			}
			if (jsn.has("order_status")) {
				order_status = jsn.optString("order_status");
			}
		}
	}
}
