/*
 * Holds the location and carrier details returned for a mobile number, each copied as a string
 * from a JSON object.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class MobileInfo implements Serializable {
	

    /**
     * Province of the number; like every field here, it stays null when its key is absent.
     */
    public String province;
	
	// 返回码
	public String resultcode;
	
	// 运营商
	public String corp;
	
	// 手机号码
	public String mobile;
	
	// 城市
	public String city;
	

	public MobileInfo(JSONObject jsn){
	
		if (jsn.has("province"))
		{
			province = jsn.optString("province");
		}
		
		if (jsn.has("resultcode"))
		{
			resultcode = jsn.optString("resultcode");
		}
		
		if (jsn.has("corp"))
		{
			corp = jsn.optString("corp");
		}
		
		if (jsn.has("mobile"))
		{
			mobile = jsn.optString("mobile");
		}
		
		if (jsn.has("city"))
		{
			city = jsn.optString("city");
		}

	}
}
