/*
 * Holds one entry of QueryOrdersListViewModle's orderListInfo array as seven strings, using the
 * same keys OrderInfo reads. Each field defaults to an empty string, so callers never see null for
 * a missing key.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A flight order of the user's list.
 */
public class OrderListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String escOrderid = "";
	public String departCity = "";
	public String arriveCity = "";
	public String flightType = "";
	public String amount = "";
	public String orderStatus = "";
	public String depTime = "";

	public OrderListInfo() {
	}

	/**
	 * None of these reads throws JSONException. Every read uses has() and then optString(), so an
	 * odd value type is turned into text instead of raising an error.
	 */
	public OrderListInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("escOrderid")) {
			escOrderid = jsn.optString("escOrderid");
		}
		if (jsn.has("departCity")) {
			departCity = jsn.optString("departCity");
		}
		if (jsn.has("arriveCity")) {
			arriveCity = jsn.optString("arriveCity");
		}
		if (jsn.has("flightType")) {
			flightType = jsn.optString("flightType");
		}
		if (jsn.has("amount")) {
			amount = jsn.optString("amount");
		}
		if (jsn.has("orderStatus")) {
			orderStatus = jsn.optString("orderStatus");
		}
		if (jsn.has("depTime")) {
			depTime = jsn.optString("depTime");
		}
	}
}
