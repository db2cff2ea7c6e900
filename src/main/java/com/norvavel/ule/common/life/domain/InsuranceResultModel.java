/*
 * Holds a result with begin and end times and real and reference amounts for vci, tci and vvt,
 * read from JSON after ResultViewModle takes the same object.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceResultModel extends ResultViewModle {
	public static final long serialVersionUID = 1L;
	public String escOrderid;
	public String vciBgnTm;//起保时间
	public String vciEndTm;//终保时间
	public String tciBgnTm;//起保时间
	public String tciEndTm;//终保时间
	/**
	 * Amount fields start as "" while escOrderid and the time fields start null. For an absent
	 * key, callers therefore see empty text for money but null for times.
	 */
	public String vciRealAmt="";	// 实际保费
	public String vciAmt="";		// 参考保费
	public String tciRealAmt="";	// 实际保费
	public String tciAmt="";		// 参考保费
	public String vvtRealAmt="";	// 车船税实际保费
	public String vvtAmt="";		// 车船税参考保费
	
	/**
	 * Gives an empty result, with amounts "" and times null, for building one without a response.
	 */
	public InsuranceResultModel() { 
		super(); 
	}
	
	public InsuranceResultModel(JSONObject jsn) throws JSONException {
		super(jsn);
		if(jsn.has("escOrderid"))
		escOrderid = jsn.optString("escOrderid");
		if(jsn.has("vciBgnTm"))
		vciBgnTm = jsn.optString("vciBgnTm");
		if(jsn.has("vciEndTm"))
		vciEndTm = jsn.optString("vciEndTm");
		if(jsn.has("tciBgnTm"))
		tciBgnTm = jsn.optString("tciBgnTm");
		if(jsn.has("tciEndTm"))
		tciEndTm = jsn.optString("tciEndTm");
		if(jsn.has("vciRealAmt"))
		vciRealAmt = jsn.optString("vciRealAmt");
		if(jsn.has("vciAmt"))
		vciAmt = jsn.optString("vciAmt");
		if(jsn.has("tciRealAmt"))
		tciRealAmt = jsn.optString("tciRealAmt");
		if(jsn.has("tciAmt"))
		tciAmt = jsn.optString("tciAmt");
		if(jsn.has("vvtRealAmt"))
		vvtRealAmt = jsn.optString("vvtRealAmt");
		if(jsn.has("vvtAmt"))
		vvtAmt = jsn.optString("vvtAmt");
	}
}
