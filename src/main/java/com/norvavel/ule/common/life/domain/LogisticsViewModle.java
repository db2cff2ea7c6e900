/*
 * Wraps a result response with an optional packageInfo object, converted into a packageinfo
 * instance.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsViewModle extends ResultViewModle {
	private static final long serialVersionUID = 2594252034369430936L;
	public packageinfo packageInfo = null;
	
	public LogisticsViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		 // A non-object value makes getJSONObject throw; the catch logs it and leaves packageInfo
		 // null.
		 try {
		 
		 if (jsn.has("packageInfo")) {
			 packageInfo = new packageinfo(jsn.getJSONObject("packageInfo"));
			    
	            }
		
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
    
	

}
