/*
 * Reads the chat details for a merchant from a result response: the chat ID, online flag, nickname
 * and merchant ID. Each is kept as a string.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantChatModel extends ResultViewModle {

    private static final long serialVersionUID = 1L;
    /**
     * Every field defaults to "", and optString turns numeric or boolean values such as true into
     * text.
     */
    public String jid = "";
    public String isOnline = "";
    public String csNickname = "";
    public String merchantId = "";

    public MerchantChatModel(JSONObject jsn) throws JSONException {
        super(jsn);
        if (jsn.has("jid")) {
            jid = jsn.optString("jid");
        }
        if (jsn.has("isOnline")) {
            isOnline = jsn.optString("isOnline");
        }
        if (jsn.has("csNickname")) {
            csNickname = jsn.optString("csNickname");
        }
        if (jsn.has("merchantId")) {
            merchantId = jsn.optString("merchantId");
        }
    }

}
