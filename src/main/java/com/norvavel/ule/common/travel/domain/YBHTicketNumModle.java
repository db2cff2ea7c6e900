/*
 * Reads a date, a ticket type, a ticket count and a remaining count as strings from the same
 * object passed to the base class constructor. A field stays null when its key is absent.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class YBHTicketNumModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public String transDate;
	public String ticketType;
	public String ticketCount;
	public String remainCount;
	public YBHTicketNumModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("transDate")) {
			transDate = jsn.optString("transDate");
		}
		if (jsn.has("ticketType")) {
			ticketType= jsn.optString("ticketType");
		}
		if (jsn.has("ticketCount")) {
			ticketCount= jsn.optString("ticketCount");
		}
		if (jsn.has("remainCount")) {
			remainCount= jsn.optString("remainCount");
		}
	}
	
}
