/*
 * Holds one scenic-spot order as public strings, built field by field from a JSONObject.
 * SceneryOrderListModle creates one of these for each element of its sceneryOrderList array. Keys
 * missing from the element leave the matching field null. Non-string values such as numeric
 * amounts or flags are stored as their text form, so the reader must interpret status codes,
 * amounts and times.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class SceneryOrderListInfo implements Serializable {
private static final long serialVersionUID = 1L;

public String escOrderid;
public String merchantOrder;
public String orderStatus;
public String sceneryOrderStatus;
public String sceneryName;
public String alias;
public String grade;
public String tName;
public String tMobile;
public String travelDate;
public String idCard;
public String orderCreateTime;
public String orderTerminalTime;
/**
 * tickets and orderAmount are kept as received text, and nothing here checks one against the
 * other.
 */
public String tickets;
public String orderAmount;
public String orderStatusInfo;
public String sceneryOrderStatusInfo;
/**
 * Coordinates are kept as the received text, so no precision is lost; parse them before use.
 */
public String sceneryLatitude;
public String sceneryLongitude;
public String productInfo;
public String sceneryId;
public String sceneryAddress;
/**
 * enableCancel holds whatever value the response sent as text; for example, a boolean true becomes
 * the text "true", so compare it as a string.
 */
public String enableCancel;
public String sceneryNotice;
public String sceneryOfficeHours;
public String payStatus;

/**
 * Every key is checked with has() before optString, so a JSON element with none of these keys
 * yields an object whose fields are all null rather than empty strings.
 */
public SceneryOrderListInfo(JSONObject jsn) {
	if (jsn.has("escOrderid")) {
		this.escOrderid = jsn.optString("escOrderid");
	}
	if (jsn.has("merchantOrder")) {
		this.merchantOrder = jsn.optString("merchantOrder");
	}
	if (jsn.has("orderStatus")) {
		this.orderStatus = jsn.optString("orderStatus");
	}
	if (jsn.has("sceneryOrderStatus")) {
		this.sceneryOrderStatus = jsn.optString("sceneryOrderStatus");
	}
	if (jsn.has("sceneryName")) {
		this.sceneryName = jsn.optString("sceneryName");
	}
	if (jsn.has("alias")) {
		this.alias = jsn.optString("alias");
	}
	if (jsn.has("grade")) {
		this.grade = jsn.optString("grade");
	}
	if (jsn.has("tName")) {
		this.tName = jsn.optString("tName");
	}
	if (jsn.has("tMobile")) {
		this.tMobile = jsn.optString("tMobile");
	}
	if (jsn.has("travelDate")) {
		this.travelDate = jsn.optString("travelDate");
	}
	if (jsn.has("idCard")) {
		this.idCard = jsn.optString("idCard");
	}
	if (jsn.has("orderCreateTime")) {
		this.orderCreateTime = jsn.optString("orderCreateTime");
	}
	if (jsn.has("orderTerminalTime")) {
		this.orderTerminalTime = jsn.optString("orderTerminalTime");
	}
	if (jsn.has("tickets")) {
		this.tickets = jsn.optString("tickets");
	}
	if (jsn.has("orderAmount")) {
		this.orderAmount = jsn.optString("orderAmount");
	}
	if (jsn.has("orderStatusInfo")) {
		this.orderStatusInfo = jsn.optString("orderStatusInfo");
	}
	if (jsn.has("sceneryOrderStatusInfo")) {
		this.sceneryOrderStatusInfo = jsn.optString("sceneryOrderStatusInfo");
	}
	if (jsn.has("sceneryLatitude")) {
		this.sceneryLatitude = jsn.optString("sceneryLatitude");
	}
	if (jsn.has("sceneryLongitude")) {
		this.sceneryLongitude = jsn.optString("sceneryLongitude");
	}
	if (jsn.has("productInfo")) {
		this.productInfo = jsn.optString("productInfo");
	}
	if (jsn.has("sceneryId")) {
		this.sceneryId = jsn.optString("sceneryId");
	}
	if (jsn.has("sceneryAddress")) {
		this.sceneryAddress = jsn.optString("sceneryAddress");
	}
	if (jsn.has("enableCancel")) {
		this.enableCancel = jsn.optString("enableCancel");
	}
	if (jsn.has("sceneryNotice")) {
		this.sceneryNotice = jsn.optString("sceneryNotice");
	}
	if (jsn.has("sceneryOfficeHours")) {
		this.sceneryOfficeHours = jsn.optString("sceneryOfficeHours");
	}
	if (jsn.has("payStatus")) {
		this.payStatus = jsn.optString("payStatus");
	}
}
}
