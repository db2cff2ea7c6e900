/*
 * Holds one scenic-spot ticket order parsed from JSON: its status, ticket count, travel date, and
 * the spot's name, grade, address and coordinates. String fields stay null when absent, tickets
 * defaults to 0, and the boxed coordinates default to null.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class ScreenItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public ScreenItemInfo(JSONObject jsn) {
	
	if (jsn.has("orderStatusInfo")) {
	    orderStatusInfo = jsn.optString("orderStatusInfo");
	}
	if (jsn.has("tickets")) {
	    // optInt converts numeric strings to ints and gives 0 for values it cannot read.
	    tickets = jsn.optInt("tickets");
	}
	// optDouble gives NaN for an unreadable value, and that NaN is boxed into the Double field.
	if (jsn.has("sceneryLongitude")) {
	    sceneryLongitude = jsn.optDouble("sceneryLongitude");
	}
	if (jsn.has("sceneryLatitude")) {
	    sceneryLatitude = jsn.optDouble("sceneryLatitude");
	}
	if (jsn.has("orderStatus")) {
	    orderStatus = jsn.optString("orderStatus");
	}
	if (jsn.has("travelDate")) {
	    travelDate = jsn.optString("travelDate");
	}

	if (jsn.has("grade")) {
	    grade = jsn.optString("grade");
	}
	   
	if (jsn.has("sceneryName")) {
	    sceneryName = jsn.optString("sceneryName");
	}
	if (jsn.has("sceneryAddress")) {
	    sceneryAddress = jsn.optString("sceneryAddress");
	}

    }
	
	/**
	 * 订单状态信息 
	 */
	public String orderStatusInfo;
	/**
	 * 票数
	 */
	public int tickets;//票数
	/**
	 * 景点经度
	 */
	public Double sceneryLongitude;//经度
	/**
	 * 景点纬度
	 */
	public Double sceneryLatitude;//纬度
	/**
	 * 订单状态
	 */
	public String orderStatus; //订单状态
	/**
	 * 旅游时间
	 */
	public String travelDate;
	/**
	 * 景区等级
	 */
	public String grade;
	/**
	 * 景点名
	 */
	public String sceneryName; //景点名
	/**
	 * 景点地址
	 */
	public String sceneryAddress;
}
