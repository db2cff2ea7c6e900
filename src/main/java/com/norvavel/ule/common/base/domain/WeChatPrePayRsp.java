/*
 * Copies the prepay fields of a payment reply into public strings: app id, nonce, package, partner
 * id, payment id, prepay id, signature and timestamp. Each field starts as "" and keeps that value
 * when its key is absent.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPrePayRsp implements Serializable{
	private static final long serialVersionUID = 1L;
	public String appid = "";
	public String noncestr = "";
	public String packages = "";
	public String partnerid = "";
	public String paymentId = "";
	public String prepayid = "";
	public String sign = "";
	public String timestamp = "";
	
	public WeChatPrePayRsp(JSONObject jsn) throws JSONException{
		if(jsn.has("appid")){
			appid = jsn.optString("appid");
		}
        if(jsn.has("noncestr")){
        	noncestr = jsn.optString("noncestr");
		}
        // The JSON key read here is "packages", the same as the field name.
        if(jsn.has("packages")){
        	packages = jsn.optString("packages");
		}
        if(jsn.has("partnerid")){
        	partnerid = jsn.optString("partnerid");
		}
        if(jsn.has("paymentId")){
        	paymentId = jsn.optString("paymentId");
		}
        if(jsn.has("prepayid")){
        	prepayid = jsn.optString("prepayid");
		}
        if(jsn.has("sign")){
        	sign = jsn.optString("sign");
		}
        if(jsn.has("timestamp")){
        	// The timestamp stays text, so a numeric JSON value is stored as its decimal string.
        	timestamp = jsn.optString("timestamp");
		}
	}
}
