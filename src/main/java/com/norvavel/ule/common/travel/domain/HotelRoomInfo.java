/*
 * Holds one hotel room offer read from a JSON object. The constructor copies each known key into
 * the public field of the same name, and callers read those fields directly once it returns. Every
 * copy is guarded by has(), so a missing key leaves the Java default: false for booleans, 0 for
 * ints and null for strings, instead of the empty string optString would return. The class is
 * Serializable, and all its fields are plain values or strings, so an instance can be passed or
 * stored whole.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class HotelRoomInfo implements Serializable {
	/**
	 * Fixed at 1 so the serial version does not change when fields change; without it the JVM
	 * would compute a value from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/** 是否担保房型 **/
	public boolean guaranteeFlag;
	/** 房间面积 **/
	public String roomArea;
	/** 火车站方位 **/
	public String suffixName;
	/** 产品ID **/
	public String ratePlanId;
	/** 床类型代码 **/
	public String bedTypeName;
	/** 是否超值推荐 **/
	public boolean lastMinuteSale;
	/** 是否有房 **/
	public boolean saleStatus;
	/** 房间描述 **/
	public String roomComments;
	/** 支付类型 **/
	public String paymentType;
	/** 早餐情况 **/
	public String breakfast;
	/** 有/无宽带 **/
	public String broadnet;
	/** 房间ID **/
	public String roomId;
	/** 总金额 **/
	public int totalRate;
	/** 结束时间 **/
	public String endTime;
	/** 房型图片 **/
	public String roomImg;
	/** 房型图片HD **/
	public String roomImgHD;
	/** 产品名称 **/
	public String ratePlanName;
	/** 开始时间 **/
	public String startTime;
	/** 平均售价 **/
	public int averageRate;
	/** 床类型描述 **/
	public String bedTypeDesc;
	/** 房型名称 **/
	public String roomName;
	/** 每天价格 json {"2014-07-05":{"night":10,"breakfast in":11,"rateplanId": 12,"rateplanName":13,"ratetypeId":15,"ratetypeName":16,"breakfast out":17,"sexCost":19}} **/
	public String nightlyRates;

	/** 房型床大小 **/
	public String roomBedType;
	/** 房间层数 1.低，2.中，3.高 **/
	public String roomFloor;
	/** 房型ID **/
	public String roomTypeId;
	/** 客人类型 **/
	public String customerType;

	
	/**
	 * Expects a non-null object. Keys are matched case-sensitively and unknown keys are ignored.
	 * The checks can run in any order, since each one writes a different field.
	 */
	public HotelRoomInfo (JSONObject jsn){
		// For booleans the has() guard makes no visible difference. An absent key and a value
		// optBoolean cannot read as a boolean both leave false, so false does not prove the reply
		// sent false.
		if(jsn.has("guaranteeFlag"))
			guaranteeFlag = jsn.optBoolean("guaranteeFlag");
		if(jsn.has("roomArea"))
			roomArea = jsn.optString("roomArea");
		if(jsn.has("suffixName"))
			suffixName = jsn.optString("suffixName");
		if(jsn.has("ratePlanId"))
			ratePlanId = jsn.optString("ratePlanId");
		if(jsn.has("bedTypeName"))
			bedTypeName = jsn.optString("bedTypeName");
		if(jsn.has("lastMinuteSale"))
			lastMinuteSale = jsn.optBoolean("lastMinuteSale");
		if(jsn.has("saleStatus"))
			saleStatus = jsn.optBoolean("saleStatus");
		if(jsn.has("roomComments"))
			roomComments = jsn.optString("roomComments");
		if(jsn.has("paymentType"))
			paymentType = jsn.optString("paymentType");
		if(jsn.has("breakfast"))
			breakfast = jsn.optString("breakfast");
		if(jsn.has("broadnet"))
			broadnet = jsn.optString("broadnet");
		if(jsn.has("roomId"))
			roomId = jsn.optString("roomId");
		// optInt gives 0 for a value it cannot read as a number, so 0 means either missing or
		// unreadable. A decimal amount is cut to its integer part, for example 199.5 becomes 199.
		if(jsn.has("totalRate"))
			totalRate = jsn.optInt("totalRate");
		if(jsn.has("endTime"))
			endTime = jsn.optString("endTime");
		if(jsn.has("roomImg"))
			roomImg = jsn.optString("roomImg");
		if(jsn.has("roomImgHD"))
			roomImgHD = jsn.optString("roomImgHD");
		if(jsn.has("ratePlanName"))
			ratePlanName = jsn.optString("ratePlanName");
		if(jsn.has("startTime"))
			startTime = jsn.optString("startTime");
		// Uses the same int conversion as totalRate, so fractional averages are cut down in the
		// same way.
		if(jsn.has("averageRate"))
			averageRate = jsn.optInt("averageRate");
		if(jsn.has("bedTypeDesc"))
			bedTypeDesc = jsn.optString("bedTypeDesc");
		if(jsn.has("roomName"))
			roomName = jsn.optString("roomName");
		// Kept as a raw string. When the value is a nested object, optString returns its JSON
		// text, so callers must parse it again to reach the per-day entries.
		if(jsn.has("nightlyRates"))
			nightlyRates = jsn.optString("nightlyRates");
		if(jsn.has("roomBedType"))
			roomBedType = jsn.optString("roomBedType");
		if(jsn.has("roomFloor"))
			roomFloor = jsn.optString("roomFloor");
		if(jsn.has("roomTypeId"))
			roomTypeId = jsn.optString("roomTypeId");
		if(jsn.has("customerType"))
			customerType = jsn.optString("customerType");
	}
}
