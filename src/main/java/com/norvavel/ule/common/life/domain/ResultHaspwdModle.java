/*
 * Wraps a result response with an isSetPaymentPwd flag, which stays null if the key is missing or
 * cannot be read as a boolean.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultHaspwdModle extends ResultViewModle {
    public Boolean isSetPaymentPwd;
    public ResultHaspwdModle(JSONObject jsn) throws JSONException {
	super(jsn);
	
	 try {
	
		isSetPaymentPwd = jsn.getBoolean("isSetPaymentPwd");
		
	} catch (Exception e)
	{
		e.printStackTrace();
	}
	 
    }
}
