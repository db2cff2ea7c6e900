/*
 * Holds one flight offer from a JSON object as eighteen optional strings, each null when its key
 * is absent.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页内容
 */
public class IndexFlightItem implements Serializable{




	/**
	 * Set explicitly, so the serialization identity of this class does not depend on its members.
	 */
	private static final long serialVersionUID = 1958711353899801116L;
	public String adultPrice; // 成人价格
	public String childFuel; // 儿童燃油费
	public String all;
	public String babyPrice; // 婴儿价格
	public String childrenPrice; // 儿童价格
	public String departureDate; // 起飞时间
	public String luggage; //行李携带量
	public String no; //飞机场
	public String office; //飞机公司
	public String rCity; //到达城市
	public String sCity; // 起飞城市
	public String rCityPy;//到达城市拼音
	public String sCityPy; //起飞城市拼音
	public String remainingCount; // 特价个数 
	public String remainingRemark; 
	public String spaceDiscount; //折扣
	public String spaceInfo; // 款型信息
	public String spaceNo;
	
	
	/**
	 * Uses getString without a catch, so any JSONException ends construction and propagates. When
	 * called from IndexFlightInfo, the outer catch there stops the remaining city sections, and
	 * the partly read item is never added.
	 */
	public IndexFlightItem(JSONObject jsn) throws JSONException{
		// has() guards each read, so a missing key never reaches getString; only a present value
		// that it rejects can throw.
		if(jsn.has("adultPrice"))
			this.adultPrice = jsn.getString("adultPrice");
		if(jsn.has("childFuel"))
			this.childFuel = jsn.getString("childFuel");
		if(jsn.has("all"))
			this.all = jsn.getString("all");
		if(jsn.has("babyPrice"))
			this.babyPrice = jsn.getString("babyPrice");
		if(jsn.has("childrenPrice"))
			this.childrenPrice = jsn.getString("childrenPrice");
		if(jsn.has("departureDate"))
			this.departureDate = jsn.getString("departureDate");
		if(jsn.has("luggage"))
			this.luggage = jsn.getString("luggage");
		if(jsn.has("no"))
			this.no = jsn.getString("no");
		if(jsn.has("office"))
			this.office = jsn.getString("office");
		if(jsn.has("rCity"))
			this.rCity = jsn.getString("rCity");
		if(jsn.has("sCity"))
			this.sCity = jsn.getString("sCity");
		if(jsn.has("rCityPy"))
			this.rCityPy = jsn.getString("rCityPy");
		if(jsn.has("sCityPy"))
			this.sCityPy = jsn.getString("sCityPy");
		if(jsn.has("remainingCount"))
			this.remainingCount = jsn.getString("remainingCount");
		if(jsn.has("remainingRemark"))
			this.remainingRemark = jsn.getString("remainingRemark");
		if(jsn.has("spaceDiscount"))
			this.spaceDiscount = jsn.getString("spaceDiscount");
		if(jsn.has("spaceInfo"))
			this.spaceInfo = jsn.getString("spaceInfo");
		if(jsn.has("spaceNo"))
			this.spaceNo = jsn.getString("spaceNo");
		
	}
}
