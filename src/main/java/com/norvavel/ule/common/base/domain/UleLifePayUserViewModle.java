/*
 * Wraps a response whose userInfo object is parsed as a UlePayUserInfo; without that key, the
 * UserInfo field stays null.
 */
package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class UleLifePayUserViewModle extends ResultViewModle{
    
    public UlePayUserInfo UserInfo;
    
    public UleLifePayUserViewModle(JSONObject jsn) throws JSONException {
        super(jsn);
        if(jsn.has("userInfo")){
            this.UserInfo = new UlePayUserInfo(jsn.getJSONObject("userInfo"));
        }
    }
}
