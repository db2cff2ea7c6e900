/*
 * Builds a result model from a JSON response: the base class constructor receives the object
 * first, then merchantStr is read and stays an empty string when the key is absent.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付类型
 *
 */
public class MinAutumnPromoPayTypeMoblieModle extends ResultViewModle {
    private static final long serialVersionUID = 1L;
    public String merchantStr;

    public MinAutumnPromoPayTypeMoblieModle(JSONObject jsn) throws JSONException {
        super(jsn);
        // Set before the check so merchantStr is never null after construction, even when the
        // response lacks the key.
        merchantStr = "";
        if (jsn.has("merchantStr")) {
            this.merchantStr = jsn.optString("merchantStr");
        }
    }
}
