/*
 * Parses a purchase result: two order ids and a list of policy entries, one per element of the
 * policyList array, kept in array order.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyInfo implements Serializable{
	public static final long serialVersionUID = 1L;
	public String escOrderid;
	public String orderNo;
	/**
	 * Starts empty, so an absent policyList key gives an empty list rather than null, while
	 * escOrderid and orderNo stay null when their keys are absent.
	 */
	public List<PolicyReturn> policyList = new ArrayList<PolicyReturn>();
	
	public BuyInfo(JSONObject jsn){
		if(jsn.has("escOrderid")){
			escOrderid = jsn.optString("escOrderid");
		}
		if(jsn.has("orderNo")){
			orderNo = jsn.optString("orderNo");
		}
		if(jsn.has("policyList")){
			JSONArray ja = jsn.optJSONArray("policyList");
			for(int i=0;i<ja.length();i++){
				policyList.add(new PolicyReturn(ja.optJSONObject(i)));
			}
		}
	}
}
