/*
 * Holds the proposal number and business code returned after a policy request. Each is copied as a
 * string from JSON and is null when its key is absent.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class PolicyReturn implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public PolicyReturn(JSONObject jsn){
		
		if (jsn.has("proposalNo"))
		{
			this.proposalNo = jsn.optString("proposalNo");
		}
		if (jsn.has("businessCode"))
		{
			this.businessCode = jsn.optString("businessCode");
		}
	}
	/**
     * 投保单号
     */
	public String proposalNo;
	
    /**
     * 业务代码
     */
	public String businessCode;
}
