/*
 * Holds the sub-kind attached to an insurance kind: a numeric flag plus description, code, amount
 * and seat fields as strings. The string fields stay null when their key is absent.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CarInsuranceSub implements Serializable{
	private static final long serialVersionUID = 1L;
	public int subInsureFlag;
	public String subDesc;
	public String subIoKindCode;
	public String subAmtType;
	public String subIoKindName;
	public String subKindValue;
	public String subSeatNum;
	public String subDefaultAmt;
	
	public CarInsuranceSub(JSONObject jsn) throws JSONException{
		if(jsn.has("subInsureFlag")){
			// Unlike the other fields, this one uses getInt, which accepts 1 or "1" but throws
			// JSONException for a value such as "yes". subInsureFlag is 0 when the key is absent.
			subInsureFlag = jsn.getInt("subInsureFlag");
		}
		if(jsn.has("subDesc")){
			subDesc = jsn.optString("subDesc");
		}
		if(jsn.has("subIoKindCode")){
			subIoKindCode = jsn.optString("subIoKindCode");
		}
		if(jsn.has("subAmtType")){
			subAmtType = jsn.optString("subAmtType");
		}
		if(jsn.has("subIoKindName")){
			subIoKindName = jsn.optString("subIoKindName");
		}
		if(jsn.has("subKindValue")){
			subKindValue = jsn.optString("subKindValue");
		}
		if(jsn.has("subSeatNum")){
			subSeatNum = jsn.optString("subSeatNum");
		}
		if(jsn.has("subDefaultAmt")){
			subDefaultAmt = jsn.optString("subDefaultAmt");
		}
	}
	
}
