/*
 * Reads one insurance kind from JSON: its codes, name, flags, amounts and defaults as strings, an
 * optional nested sub-kind and a list of coverage options. String fields stay null when their key
 * is missing. A failure in the sub-kind propagates as JSONException, but a failure in one coverage
 * entry is only printed and that entry is dropped.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车险险种信息（kindList 节点中的一项）
 */
public class CarInsuranceKind implements Serializable{
	private static final long serialVersionUID = 1L;
	public String insureFlag;
	public String desc;
	public String ioKindCode;
	public String amtType;
	public String ioKindName;
	public String kindValue;
	public String seatNum;
	public String defaultAmt;
	public String subKindCode;
	public String mainflag;
	public String noKindCode;
	public String defaultLabel;
	public String defaultKindValue;
	public CarInsuranceSub subInsInfor;
	public List<CarInsuranceCoverage> coverage = new ArrayList<CarInsuranceCoverage>();
	
	public CarInsuranceKind(JSONObject jsn) throws JSONException{
		if(jsn.has("insureFlag")){
			insureFlag = jsn.optString("insureFlag");
		}
		if(jsn.has("desc")){
			desc = jsn.optString("desc");
		}
		if(jsn.has("ioKindCode")){
			ioKindCode = jsn.optString("ioKindCode");
		}
		if(jsn.has("amtType")){
			amtType = jsn.optString("amtType");
		}
		if(jsn.has("ioKindName")){
			ioKindName = jsn.optString("ioKindName");
		}
		if(jsn.has("kindValue")){
			kindValue = jsn.optString("kindValue");
		}
		if(jsn.has("seatNum")){
			seatNum = jsn.optString("seatNum");
		}
		if(jsn.has("defaultAmt")){
			defaultAmt = jsn.optString("defaultAmt");
		}
		if(jsn.has("subKindCode")){
			subKindCode = jsn.optString("subKindCode");
		}
		if(jsn.has("mainflag")){
			mainflag = jsn.optString("mainflag");
		}
		if(jsn.has("noKindCode")){
			noKindCode = jsn.optString("noKindCode");
		}
		if(jsn.has("defaultLabel")){
			defaultLabel = jsn.optString("defaultLabel");
		}
		if(jsn.has("defaultKindValue")){
			defaultKindValue = jsn.optString("defaultKindValue");
		}
		if(jsn.has("subInsInfor")){
			// CarInsuranceSub reads subInsureFlag with getInt, so a non-numeric value there also
			// throws out of this constructor.
			subInsInfor = new CarInsuranceSub(jsn.optJSONObject("subInsInfor"));
		}
		if(jsn.has("coverage")){
			JSONArray ja = jsn.optJSONArray("coverage");
			for(int i=0;i<ja.length();i++){
				try {
					// getJSONObject throws for an element that is not an object, and the catch
					// prints it and moves on. For example, with three elements where the second is
					// a string, coverage ends with two entries.
					coverage.add(new CarInsuranceCoverage(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
