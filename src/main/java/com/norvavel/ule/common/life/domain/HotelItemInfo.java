/*
 * Holds one hotel stay parsed from JSON: location, contact, room, times and check-in state. Keys
 * match the field names as spelled, including chickInPersion and isChickIn.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class HotelItemInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Double, so an absent key leaves null. A present but non-numeric value makes optDouble
	 * store NaN.
	 */
	public Double lon;//经度
	public Double lat;//纬度
	public String hotelPhone;//宾馆联系方式
	public String chickInPersion;//宾馆入住人
	/**
	 * Read with optInt, so a non-numeric value is stored as 0 and can't be told apart from a real
	 * 0.
	 */
	public int isChickIn;//是否入住成功
	public String chickOutTime;//离店时间
	public String roomNum;//房间号
	public String chickInTime;//入住时间
	public String hotelName;//宾馆名
	public String hotelAddress;//宾馆地址
	public String isChickInInfo;//入住状态描述


	public HotelItemInfo(JSONObject jsn) {
		super();
		if(jsn.has("lon"))
			lon = jsn.optDouble("lon");
		if(jsn.has("lat"))
			lat = jsn.optDouble("lat");
		if(jsn.has("hotelPhone"))
			hotelPhone = jsn.optString("hotelPhone");
		if(jsn.has("chickInPersion"))
			chickInPersion = jsn.optString("chickInPersion");
		if(jsn.has("isChickIn"))
			isChickIn = jsn.optInt("isChickIn");
		if(jsn.has("chickOutTime"))
			chickOutTime = jsn.optString("chickOutTime");
		if(jsn.has("roomNum"))
			roomNum = jsn.optString("roomNum");
		if(jsn.has("chickInTime"))
			chickInTime = jsn.optString("chickInTime");
		if(jsn.has("hotelName"))
			hotelName = jsn.optString("hotelName");
		if(jsn.has("hotelAddress"))
			hotelAddress = jsn.optString("hotelAddress");
		if(jsn.has("isChickInInfo"))
			isChickInInfo =jsn.optString("isChickInInfo");
	}


}
