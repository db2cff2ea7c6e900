/*
 * Parses one coupon entry from a JSON object into string fields named after its keys. isMobile
 * defaults to the empty string; the other fields stay null when their key is absent.
 */
package com.norvavel.ule.common.life.domain;

import org.json.JSONObject;

public class Coupon {
	public String isMobile = "";
	public String remark;
	public String id;
	public String code;
	public String amount;
	public String typeId;
	public String userId;
	public String status;
	public String orderId;
	public String usedUserId;
	public String usedTime;
	public String desc;
	public String activeDate;
	public String expiredDate;
	public String listId;
	public String storeId;
	public String listName;
	public String storeName;
	
	public Coupon(JSONObject jsn) {
		// The class extends nothing, so this call only runs Object's constructor.
		super();
		if (jsn.has("isMobile")) { isMobile = jsn.optString("isMobile");}
		if (jsn.has("remark")) { remark = jsn.optString("remark");}
		if (jsn.has("id")) {id = jsn.optString("id");	}
		if (jsn.has("code")) {code = jsn.optString("code");	}
		// Every value is read with optString, so a numeric amount such as 10 arrives as the text
		// "10".
		if (jsn.has("amount")) {amount = jsn.optString("amount");}
		if (jsn.has("typeId")) {typeId = jsn.optString("typeId");}
		if (jsn.has("status")) {status = jsn.optString("status");}
		if (jsn.has("orderId")) {orderId = jsn.optString("orderId");}
		if (jsn.has("usedUserId")) {usedUserId = jsn.optString("usedUserId");}
		if (jsn.has("usedTime")) {usedTime = jsn.optString("usedTime");}
		if (jsn.has("desc")) {desc = jsn.optString("desc");}
		if (jsn.has("activeDate")) {activeDate = jsn.optString("activeDate");}
		// Validity dates are stored unparsed, exactly as sent.
		if (jsn.has("expiredDate")) {expiredDate = jsn.optString("expiredDate");}
		if (jsn.has("listId")) {listId = jsn.optString("listId");}
		if (jsn.has("storeId")) {storeId = jsn.optString("storeId");}
		if (jsn.has("listName")) {listName = jsn.optString("listName");}
		if (jsn.has("storeName")) {storeName = jsn.optString("storeName");}
	}
	

}
