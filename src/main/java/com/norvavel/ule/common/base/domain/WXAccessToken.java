/*
 * Turns a JSON reply carrying an access token, its expiry, a refresh token, openid, scope and
 * unionid, or an errcode/errmsg pair, into a serializable object of public string fields. Each
 * field starts as an empty string and is overwritten only when its key is present, so an absent
 * key leaves "" rather than null.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信access_token返回数据
 *
 */
public class WXAccessToken implements Serializable{
	private static final long serialVersionUID = 1L;
	public String access_token = "";
	public String expires_in = "";
	public String refresh_token = "";
	public String openid = "";
	public String scope = "";
	public String unionid = "";
	public String errcode = "";
	public String errmsg = "";
	
	public WXAccessToken(JSONObject jsn) throws JSONException{
		if(jsn.has("access_token")){
			access_token = jsn.optString("access_token");
		}
        if(jsn.has("expires_in")){
        	// expires_in is kept as text, so a numeric value such as 7200 is stored as "7200" by
        	// optString.
        	expires_in = jsn.optString("expires_in");
		}
        if(jsn.has("refresh_token")){
        	refresh_token = jsn.optString("refresh_token");
		}
        if(jsn.has("openid")){
        	openid = jsn.optString("openid");
		}
        if(jsn.has("scope")){
        	scope = jsn.optString("scope");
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
