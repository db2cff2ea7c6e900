/*
 * Reads combinOrderId from a JSON response after the base class constructor has run; the field
 * stays null when the key is absent, and getString throws if its value cannot be returned as a
 * string.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCombine extends ResultViewModle {
    private static final long serialVersionUID = 1L;

    public String combinOrderId;
    public OrderCombine(JSONObject js) throws JSONException {
        super(js);
        if(js.has("combinOrderId"))
            combinOrderId = js.getString("combinOrderId");
    }

}
