/*
 * Parses raw JSON text into user identity, signature and return code fields, each defaulting to an
 * empty string.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class YuSiUser implements Serializable {
	/**
	 * 用户数据
	 */
	private static final long serialVersionUID = 1L;
	public String openId=""; //userID唯一编号	
	public String uname=""; //用户名
	public String phone=""; //手机号
	public String time="";//时间戳
	public String sign=""; //签名
	public String returnMsg="";// 返回信息
	public String returnCode="";// 返回码 
	
	/**
	 * Takes text rather than a JSONObject and declares no exception: malformed text is logged and
	 * every field stays empty.
	 */
	public YuSiUser(String result){
		super();
		try {
			JSONObject jsn=new JSONObject(result);
			// Keys are read one by one, so a response carrying only returnCode and returnMsg fills
			// just those two and leaves the other five empty.
			if (jsn.has("openId")) {
				openId = jsn.optString("openId");	
			}	
			if (jsn.has("uname")) {
				uname = jsn.optString("uname");	
			}	
			if (jsn.has("phone")) {
				phone = jsn.optString("phone");	
			}	
			if (jsn.has("time")) {
				time = jsn.optString("time");	
			}
			if (jsn.has("sign")) {
				sign = jsn.optString("sign");	
			}
			if (jsn.has("returnMsg")) {
				returnMsg = jsn.optString("returnMsg");	
			}
			if (jsn.has("returnCode")) {
				returnCode = jsn.optString("returnCode");	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		
	}


	

   
}
