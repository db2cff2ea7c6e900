/*
 * Copies an order record from a JSON object into string fields. Each field is set only when its
 * key is present, except virSupportedBuyType, which is read without a check.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class CreateLifeOrder implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Amounts are kept as text, so a JSON 12.5 becomes "12.5".
	 */
	public String order_amount;
	public String create_time;
	public String esc_orderid;
	public String order_id;
	public String order_sub_status;
	public String order_status;
	// filled from "supportBuyType"
	public String order_type;
	public String point;
	public String userName;
	public String productAmount;
	public String isFifty;

	public String diffPrice;
	public String payedAmount;
	/**
	 * Starts as the empty string, but the constructor overwrites it on every construction.
	 */
	public String virSupportedBuyType = "";

	public CreateLifeOrder(JSONObject jsn) {
		
		if (jsn.has("order_amount")) {
			order_amount = jsn.optString("order_amount");
		}
		if (jsn.has("create_time")) {
			create_time = jsn.optString("create_time");
		}
		if (jsn.has("esc_orderid")) {
			esc_orderid = jsn.optString("esc_orderid");
		}
		if (jsn.has("order_id")) {
			order_id = jsn.optString("order_id");
		}
		if (jsn.has("order_sub_status")) {
			order_sub_status = jsn.optString("order_sub_status");
		}
		if (jsn.has("order_status")) {
			order_status = jsn.optString("order_status");
		}
		if (jsn.has("supportBuyType")) {
			order_type = jsn.optString("supportBuyType");
		}
		if (jsn.has("point")) {
			point = jsn.optString("point");
		}
		if (jsn.has("userName")) {
			userName = jsn.optString("userName");
		}
		if (jsn.has("productAmount")) {
			productAmount = jsn.optString("productAmount");
		}
		if (jsn.has("isFifty")) {
			isFifty = jsn.optString("isFifty");
		}
		if (jsn.has("diffPrice")) {
			diffPrice = jsn.optString("diffPrice");
		}
		if (jsn.has("payedAmount")) {
			payedAmount = jsn.optString("payedAmount");
		}
		// There is no has check here. optString returns the empty string for a missing key, so
		// this field is non-null after construction, while the other fields stay null when their
		// key is absent.
		virSupportedBuyType = jsn.optString("virSupportedBuyType");
	}
}
