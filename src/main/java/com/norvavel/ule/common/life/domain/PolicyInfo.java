/*
 * Holds insurance policy amounts, dates and flags parsed from a JSON object. Amount fields default
 * to the string 0.00 and the rest to null, so a missing key leaves its default in place. All
 * values stay strings; none is parsed as a number or date.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class PolicyInfo implements Serializable {
	
	public static final long serialVersionUID = 1L;
	public PolicyInfo(JSONObject jsn){
		
		// Each present key overwrites its field through optString, replacing the 0.00 default even
		// when the JSON value is an empty string.
		if (jsn.has("ioAmount"))
		{
			this.ioAmount = jsn.optString("ioAmount");
		}
		if (jsn.has("payAmount"))
		{
			this.payAmount = jsn.optString("payAmount");
		}
		if (jsn.has("appendNewCarAmt"))
		{
			this.appendNewCarAmt = jsn.optString("appendNewCarAmt");
		}
		if (jsn.has("vciBgnTm"))
		{
			this.vciBgnTm = jsn.optString("vciBgnTm");
		}
		if (jsn.has("vciEndTm"))
		{
			this.vciEndTm = jsn.optString("vciEndTm");
		}
		if (jsn.has("lastVciEnd"))
		{
			this.lastVciEnd = jsn.optString("lastVciEnd");
		}
		// tciFlag is documented as Y for buy and N for cancel, but any string is stored.
		if (jsn.has("tciFlag"))
		{
			this.tciFlag = jsn.optString("tciFlag");
		}
		if (jsn.has("vciRealAmt"))
		{
			this.vciRealAmt = jsn.optString("vciRealAmt");
		}
		if (jsn.has("vciAmt"))
		{
			this.vciAmt = jsn.optString("vciAmt");
		}
		if (jsn.has("iPhFlag"))
		{
			this.iPhFlag = jsn.optString("iPhFlag");
		}
		
	}
	
	/**
	 * 投保金额
	 */
	public String ioAmount = "0.00";
	/**
	 * 交车船税
	 */
	public String payAmount = "0.00";
	/**
	 * 增加金额
	 */
	public String appendNewCarAmt = "0.00";
	/**
	 * 商业险起始时间
	 */
	public String vciBgnTm;
	/**
	 * 商业险截止时间
	 */
	public String vciEndTm;
	/**
	 * 上次商业险截止时间
	 */
	public String lastVciEnd;
	/**
	 * 车船税标示：Y 购买 N 取消
	 */
	public String tciFlag;
	/**
	 * 商业险投保金额
	 */
	public String vciRealAmt = "0.00";
	/**
	 * 车船使用税总金额
	 */
	public String vciAmt = "0.00";
	/**
	 * 个人信息保护
	 */
	public String iPhFlag;
}
