/*
 * Parses the reply to an order creation. After the base constructor runs, twelve string keys fill
 * the order, mailing and memo fields, then the flightInfo and cstmInfo arrays become lists of
 * OrderFlightInfo and OrderCstmInfo. Strings default to empty and lists to empty lists, so every
 * field declared here is non-null after either constructor.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The created flight order.
 */
public class TravelCreateOrderViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public String escOrderid = "";
	public String orderStatus = "";
	public String amount = "";
	/**
	 * timeout and amount stay as the reply's text: a numeric timeout of 30 is stored as "30" and
	 * must be parsed by the caller.
	 */
	public String timeout = "";
	public String supportBuyType = "";
	public String flightNum = "";
	public String tripFlag = "";
	public String mailName = "";
	public String mailPhone = "";
	public String mailAddr = "";
	public String etMemo = "";
	public String etMemo2 = "";
	public List<OrderFlightInfo> flightInfo = new ArrayList<OrderFlightInfo>();
	public List<OrderCstmInfo> cstmInfo = new ArrayList<OrderCstmInfo>();

	public TravelCreateOrderViewModle() {
	}

	public TravelCreateOrderViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("escOrderid")) {
			escOrderid = jsn.optString("escOrderid");
		}
		if (jsn.has("orderStatus")) {
			orderStatus = jsn.optString("orderStatus");
		}
		if (jsn.has("amount")) {
			amount = jsn.optString("amount");
		}
		if (jsn.has("timeout")) {
			timeout = jsn.optString("timeout");
		}
		if (jsn.has("supportBuyType")) {
			supportBuyType = jsn.optString("supportBuyType");
		}
		// flightNum is read as text and is not checked against the size of the flightInfo list.
		if (jsn.has("flightNum")) {
			flightNum = jsn.optString("flightNum");
		}
		if (jsn.has("tripFlag")) {
			tripFlag = jsn.optString("tripFlag");
		}
		if (jsn.has("mailName")) {
			mailName = jsn.optString("mailName");
		}
		if (jsn.has("mailPhone")) {
			mailPhone = jsn.optString("mailPhone");
		}
		if (jsn.has("mailAddr")) {
			mailAddr = jsn.optString("mailAddr");
		}
		if (jsn.has("etMemo")) {
			etMemo = jsn.optString("etMemo");
		}
		if (jsn.has("etMemo2")) {
			etMemo2 = jsn.optString("etMemo2");
		}
		// The arrays are read after all the strings. A non-object element in flightInfo throws
		// before cstmInfo is looked at, so no partly filled order is returned.
		if (jsn.has("flightInfo")) {
			JSONArray ja = jsn.optJSONArray("flightInfo");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					flightInfo.add(new OrderFlightInfo(ja.getJSONObject(i)));
				}
			}
		}
		if (jsn.has("cstmInfo")) {
			JSONArray ja = jsn.optJSONArray("cstmInfo");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					cstmInfo.add(new OrderCstmInfo(ja.getJSONObject(i)));
				}
			}
		}
	}
}
