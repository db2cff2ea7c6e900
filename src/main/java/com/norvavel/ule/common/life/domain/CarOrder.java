/*
 * Maps one car insurance order from JSON: ids, creation time, statuses, payment type, company, and
 * the paired amount and real amount for several cover types. The amount fields start as "" and the
 * others as null, so a missing amount reads as an empty string while a missing id or status reads
 * as null.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class CarOrder implements Serializable{
	private static final long serialVersionUID = 1L;
	public String escOrderid;
	public String tciAmt = "";				//交强险保额
	public String orderCreateTime;
	public String OrderStatus;
	public String vciRealAmt = "";
	public String vvtRealAmt = "";
	public String vvtAmt = "";
	public String vciAmt = "";
	public String tciRealAmt = "";
	public String partnerStatus;
	public String merchantOrderId;
	public String paymentType;
	public String companyId;
	public String companyName;

	public CarOrder(JSONObject jsn){
		if(jsn.has("tciAmt")){
			tciAmt = jsn.optString("tciAmt");
		}
		if(jsn.has("orderCreateTime")){
			orderCreateTime = jsn.optString("orderCreateTime");
		}
		// The key "OrderStatus" is matched case-sensitively, so a reply that sends "orderStatus"
		// leaves this field null.
		if(jsn.has("OrderStatus")){
			OrderStatus = jsn.optString("OrderStatus");
		}
		if(jsn.has("escOrderid")){
			escOrderid = jsn.optString("escOrderid");
		}
		if(jsn.has("vciRealAmt")){
			vciRealAmt = jsn.optString("vciRealAmt");
		}
		if(jsn.has("vvtRealAmt")){
			vvtRealAmt = jsn.optString("vvtRealAmt");
		}
		if(jsn.has("vvtAmt")){
			vvtAmt = jsn.optString("vvtAmt");
		}
		if(jsn.has("vciAmt")){
			vciAmt = jsn.optString("vciAmt");
		}
		if(jsn.has("tciRealAmt")){
			tciRealAmt = jsn.optString("tciRealAmt");
		}
		if(jsn.has("partnerStatus")){
			partnerStatus = jsn.optString("partnerStatus");
		}
		if(jsn.has("merchantOrderId")){
			merchantOrderId = jsn.optString("merchantOrderId");
		}
		if(jsn.has("paymentType")){
			paymentType = jsn.optString("paymentType");
		}
		if(jsn.has("companyId")){
			companyId = jsn.optString("companyId");
		}
		if(jsn.has("companyName")){
			companyName = jsn.optString("companyName");
		}
	}
}
