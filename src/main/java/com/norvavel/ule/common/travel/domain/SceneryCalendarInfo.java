/*
 * Holds one ticket offer for one date in a scenic spot's price calendar, read field by field from
 * a JSON object. Price, order limits and date all stay strings, so callers convert them before
 * comparing values or doing arithmetic. A missing key leaves null rather than the empty string
 * optString would return.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class SceneryCalendarInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/** 门票名 **/
	public String policyName;
	/**说明 **/
	public String remark;
	/**金额 **/
	public String tcPrice;
	/** 门票id**/
	public String policyId;
	/** 支付方式**/
	public String pMode;
	/** 提示**/
	public String cash;
	/**最小的起订量 **/
	public String minT;
	/** 日期**/
	public String date;
	/** 最大的起订量**/
	public String maxT;
	/** 营业时间**/
	public String sceneryOfficeHours;
	/** 公告**/
	public String sceneryNotice;
	/** 景区政策**/
	public String sceneryPolcy;
	
	/**
	 * SceneryCalendarModle calls this once for each calendar array element; it expects a non-null
	 * object.
	 */
	public SceneryCalendarInfo(JSONObject jsn) {
		super();
		if(jsn.has("policyName"))
			policyName = jsn.optString("policyName");
		if(jsn.has("remark"))
			remark = jsn.optString("remark");
		if(jsn.has("tcPrice"))
			tcPrice = jsn.optString("tcPrice");
		if(jsn.has("policyId"))
			policyId = jsn.optString("policyId");
		if(jsn.has("pMode"))
			pMode = jsn.optString("pMode");
		if(jsn.has("cash"))
			cash = jsn.optString("cash");
		if(jsn.has("minT"))
			minT = jsn.optString("minT");
		if(jsn.has("date"))
			date = jsn.optString("date");
		if(jsn.has("maxT"))
			maxT = jsn.optString("maxT");
		if(jsn.has("sceneryOfficeHours"))
			sceneryOfficeHours = jsn.optString("sceneryOfficeHours");
		if(jsn.has("sceneryNotice"))
			sceneryNotice = jsn.optString("sceneryNotice");
		if(jsn.has("sceneryPolcy"))
			sceneryPolcy = jsn.optString("sceneryPolcy");
	}
	
}
