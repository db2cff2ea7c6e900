/*
 * Extends UserInfo with an openId, read from the same JSON after the parent fills the common user
 * fields.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UlePayUserInfo extends UserInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * Hides UserInfo.openId: code that reads through a UserInfo reference, or calls setYuSiUser,
     * reaches the parent field, not this one.
     */
    public String openId;//优惠券专用openId
    
    public UlePayUserInfo(){
        
    }
    
    public UlePayUserInfo(JSONObject jsonObject)throws JSONException {
        super(jsonObject);
        if (jsonObject.has("openId")) {
            this.openId = jsonObject.optString("openId");
        }
        
    }

}
