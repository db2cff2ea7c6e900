/*
 * Wraps the result of creating a hotel order. The base ResultViewModle fields are read from the
 * JSON first, then the order id, amount and supported purchase types are added when present.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatHotelOrderModle extends ResultViewModle {
	
	public String escOrderid;
	public String orderAmount;
	public String supportBuyType;
	public String virSupportedBuyType;

	/**
	 * A JSONException raised by the parent constructor stops construction. The optString reads
	 * here do not throw.
	 */
	public CreatHotelOrderModle(JSONObject jsn) throws JSONException{
		super(jsn);
		
		if(jsn.has("escOrderid")){
			this.escOrderid = jsn.optString("escOrderid");
		}
		if(jsn.has("supportBuyType")){
			this.supportBuyType = jsn.optString("supportBuyType");
		}
		if(jsn.has("orderAmount")){
			this.orderAmount = jsn.optString("orderAmount");
		}
		if(jsn.has("virSupportedBuyType")){
			this.virSupportedBuyType = jsn.optString("virSupportedBuyType");
		}
		
		
	}

}
