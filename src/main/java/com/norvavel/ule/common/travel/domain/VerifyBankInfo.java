/*
 * Parses a bank-information verification result: after the base class runs, the constructor copies
 * isValid, isNeedVerifyCode and desc when present, and absent keys leave false or null.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyBankInfo extends ResultViewModle {

    private static final long serialVersionUID = 1L;
    public boolean isValid;//： 是否验证通过<br />True//验证通过<br />false //验证不通过
    public String desc;//： 验证消息:验证通过时描述为”true” 不通过时为“false”
    public boolean isNeedVerifyCode;//：  是否需要发送短信验证码<br /> true //发送<br /> false //不发送<br />isValid为false有效
    public VerifyBankInfo (JSONObject jsn) throws JSONException {
        super(jsn);
        if(jsn.has("isValid")){
            // getBoolean throws JSONException when the value is neither a boolean nor the string
            // true or false, which aborts construction.
            isValid = jsn.getBoolean("isValid");
        }
        if(jsn.has("isNeedVerifyCode")){
            isNeedVerifyCode = jsn.getBoolean("isNeedVerifyCode");
        }
        if(jsn.has("desc")){
            desc = jsn.optString("desc");
        }
    }


}
