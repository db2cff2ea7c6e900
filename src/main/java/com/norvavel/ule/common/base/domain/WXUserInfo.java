/*
 * Builds a serializable user profile from a JSON reply: openid, nickname, sex, location, avatar
 * URL and unionid, or an errcode/errmsg pair. Every string field defaults to "" and sex defaults
 * to 0, and a field changes only when its key is present.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信用户信息返回数据
 *
 */
public class WXUserInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String openid = "";
	public String nickname = "";
	public int sex = 0;
	public String province = "";
	public String city = "";
	public String country = "";
	public String headimgurl = "";
	public String unionid = "";
	public String errcode = "";
	public String errmsg = "";
	
	public WXUserInfo(JSONObject jsn) throws JSONException{
		if(jsn.has("openid")){
			openid = jsn.optString("openid");
		}
        if(jsn.has("nickname")){
        	nickname = jsn.optString("nickname");
		}
        if(jsn.has("sex")){
        	// optInt converts a numeric string such as "1" to 1 and gives 0 when the value is not
        	// a number, so 0 covers both an absent and an unreadable sex.
        	sex = jsn.optInt("sex");
		}
        if(jsn.has("province")){
        	province = jsn.optString("province");
		}
        if(jsn.has("city")){
        	city = jsn.optString("city");
		}
        if(jsn.has("country")){
        	country = jsn.optString("country");
		}
        if(jsn.has("headimgurl")){
        	headimgurl = jsn.optString("headimgurl");
		}
        if(jsn.has("unionid")){
        	unionid = jsn.optString("unionid");
		}
        if(jsn.has("errcode")){
        	errcode = jsn.optString("errcode");
		}
        if(jsn.has("errmsg")){
        	errmsg = jsn.optString("errmsg");
		}
	}

}
