/*
 * Extends the shared result model with an optional nested prepay response, which is parsed after
 * the superclass constructor has read the same JSON object.
 */
package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPayModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null when the reply has no weChatPrePayRsp key.
	 */
	public WeChatPrePayRsp weChatPrePayRsp;

    public WechatPayModle(JSONObject jsn) throws JSONException{
        super(jsn);

        if(jsn.has("weChatPrePayRsp")){
        	weChatPrePayRsp = new WeChatPrePayRsp(jsn.optJSONObject("weChatPrePayRsp"));
        }
    }
}
