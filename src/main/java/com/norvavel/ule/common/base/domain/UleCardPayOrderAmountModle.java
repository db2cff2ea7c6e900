/*
 * Reads the total order amount payable by card from a response, keeping it as the string received,
 * or as an empty string when the key is absent.
 */
package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class UleCardPayOrderAmountModle  extends ResultViewModle{

    private static final long   serialVersionUID     = 1L;
    //优客卡支付
    public String uleCardOrderTotalAmount = "";  
    
    public UleCardPayOrderAmountModle(JSONObject jsn) throws JSONException {
        super(jsn);
        if (jsn.has("uleCardOrderTotalAmount")) {
            this.uleCardOrderTotalAmount = jsn.getString("uleCardOrderTotalAmount");
        }
    }
}
