/*
 * Holds one entry of a ticket's policy list as public strings copied from a JSONObject.
 * SceneryTicketInfo builds one of these for each element of its policyList array. A field is set
 * only when its key is present, so missing keys stay null. Numbers, flags and dates are kept as
 * their text form and must be parsed by whoever reads them.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class SceneryPolicyInfo implements Serializable {
private static final long serialVersionUID = 1L;
public String containItems;
public String eDate;
public String remark;
/**
 * minT and maxT arrive as text, and nothing here checks that the minimum does not exceed the
 * maximum.
 */
public String minT;
public String maxT;
public String maxAge;
public String vertifyTimeLimit;
public String ticketLimit;
public String isNeedMail;
public String useCard;
public String policyId;
/**
 * dpPrize, tcPrice and price are separate values kept as received text; for example, a numeric
 * 98.5 is stored as "98.5", so compare them only after parsing.
 */
public String dpPrize;
public String timeLimit;
public String timeInterval;
public String tcPrice;
public String minAge;
public String verifyType;// 查票方式
public String policyName;
public String advanceDay;
public String price;
public String gMode;
public String pMode;
public String openDateType;
public String realName;
public String bDate;
public String openDateValue;
public String orderUrl;
public String closeDate;
public String ticketId;
public String ticketName;
public String sceneryId;
public String sceneryName;
public String grade;
public String lat;
public String lon;
public String sceneryAddress;
/**
 * These keys are read in lower-case form ("provinceid", "cityid"), unlike the "provinceId" and
 * "cityId" keys that SceneryInfo reads; renaming them to match would leave these fields null.
 */
public String province;
public String provinceid;
public String cityid;
public String city;
public String alias;

/**
 * Each key is looked up on its own under a has() guard, so the field order in the JSON does not
 * matter, and an empty object yields all-null fields. The key strings must match the response
 * exactly, including spellings such as vertifyTimeLimit, or the field silently stays null.
 */
public SceneryPolicyInfo(JSONObject jsn) {
	if (jsn.has("containItems")) {
		this.containItems = jsn.optString("containItems");
	}
	if (jsn.has("eDate")) {
		this.eDate = jsn.optString("eDate");
	}
	if (jsn.has("remark")) {
		this.remark = jsn.optString("remark");
	}
	if (jsn.has("minT")) {
		this.minT = jsn.optString("minT");
	}
	if (jsn.has("maxT")) {
		this.maxT = jsn.optString("maxT");
	}
	if (jsn.has("maxAge")) {
		this.maxAge = jsn.optString("maxAge");
	}
	if (jsn.has("vertifyTimeLimit")) {
		this.vertifyTimeLimit = jsn.optString("vertifyTimeLimit");
	}
	if (jsn.has("ticketLimit")) {
		this.ticketLimit = jsn.optString("ticketLimit");
	}
	if (jsn.has("isNeedMail")) {
		this.isNeedMail = jsn.optString("isNeedMail");
	}
	if (jsn.has("useCard")) {
		this.useCard = jsn.optString("useCard");
	}
	if (jsn.has("policyId")) {
		this.policyId = jsn.optString("policyId");
	}
	if (jsn.has("dpPrize")) {
		this.dpPrize = jsn.optString("dpPrize");
	}
	if (jsn.has("timeLimit")) {
		this.timeLimit = jsn.optString("timeLimit");
	}
	if (jsn.has("timeInterval")) {
		this.timeInterval = jsn.optString("timeInterval");
	}
	if (jsn.has("tcPrice")) {
		this.tcPrice = jsn.optString("tcPrice");
	}
	if (jsn.has("minAge")) {
		this.minAge = jsn.optString("minAge");
	}
	if (jsn.has("verifyType")) {
		this.verifyType = jsn.optString("verifyType");
	}
	if (jsn.has("policyName")) {
		this.policyName = jsn.optString("policyName");
	}
	if (jsn.has("advanceDay")) {
		this.advanceDay = jsn.optString("advanceDay");
	}
	if (jsn.has("price")) {
		this.price = jsn.optString("price");
	}
	if (jsn.has("gMode")) {
		this.gMode = jsn.optString("gMode");
	}
	if (jsn.has("pMode")) {
		this.pMode = jsn.optString("pMode");
	}
	if (jsn.has("openDateType")) {
		this.openDateType = jsn.optString("openDateType");
	}
	if (jsn.has("realName")) {
		this.realName = jsn.optString("realName");
	}
	if (jsn.has("bDate")) {
		this.bDate = jsn.optString("bDate");
	}
	if (jsn.has("openDateValue")) {
		this.openDateValue = jsn.optString("openDateValue");
	}
	if (jsn.has("orderUrl")) {
		this.orderUrl = jsn.optString("orderUrl");
	}
	if (jsn.has("closeDate")) {
		this.closeDate = jsn.optString("closeDate");
	}
	if (jsn.has("ticketId")) {
		this.ticketId = jsn.optString("ticketId");
	}
	if (jsn.has("ticketName")) {
		this.ticketName = jsn.optString("ticketName");
	}
	if (jsn.has("sceneryId")) {
		this.sceneryId = jsn.optString("sceneryId");
	}
	if (jsn.has("sceneryName")) {
		this.sceneryName = jsn.optString("sceneryName");
	}
	if (jsn.has("grade")) {
		this.grade = jsn.optString("grade");
	}
	if (jsn.has("lat")) {
		this.lat = jsn.optString("lat");
	}
	if (jsn.has("lon")) {
		this.lon = jsn.optString("lon");
	}
	if (jsn.has("sceneryAddress")) {
		this.sceneryAddress = jsn.optString("sceneryAddress");
	}
	if (jsn.has("province")) {
		this.province = jsn.optString("province");
	}
	if (jsn.has("provinceid")) {
		this.provinceid = jsn.optString("provinceid");
	}
	if (jsn.has("cityid")) {
		this.cityid = jsn.optString("cityid");
	}
	if (jsn.has("city")) {
		this.city = jsn.optString("city");
	}
	if (jsn.has("alias")) {
		this.alias = jsn.optString("alias");
	}
}
}
