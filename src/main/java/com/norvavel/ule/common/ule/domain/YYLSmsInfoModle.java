/*
 * Reads the phone number from the response's mobile key into mobileNum.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户游益多短信内容
 */
public class YYLSmsInfoModle extends ResultViewModle {

    private static final long serialVersionUID = -8337697136906901677L;

    public String mobileNum;

    public YYLSmsInfoModle(JSONObject js) throws JSONException {
        super(js);
        // If mobile is absent the exception is dropped without a log, leaving mobileNum null.
        try {
            this.mobileNum = js.getString("mobile");
        } catch (Exception e) {
        }
    }

}
