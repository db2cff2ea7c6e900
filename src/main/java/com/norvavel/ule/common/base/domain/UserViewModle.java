/*
 * Wraps a response holding a userInfo object. The one-argument constructor parses it with
 * UserInfo(JSONObject), and the isSdk variant with UserInfo(JSONObject, boolean), which also reads
 * openId; the isSdk value is not passed on.
 */
package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class UserViewModle extends ResultViewModle {
    public UserInfo UserInfo;
    
    public UserViewModle(JSONObject jsn) throws JSONException {
        super(jsn);
        if(jsn.has("userInfo")){
            this.UserInfo = new UserInfo(jsn.getJSONObject("userInfo"));
        }
    }
    
    public UserViewModle(JSONObject jsn,boolean isSdk) throws JSONException {
        super(jsn);
        if(jsn.has("userInfo")){
            this.UserInfo = new UserInfo(jsn.getJSONObject("userInfo"), true);
        }
    }
}
