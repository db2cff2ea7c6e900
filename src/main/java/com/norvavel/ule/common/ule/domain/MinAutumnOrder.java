/*
 * Holds one created order's ID and type as strings read from a JSON object.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MinAutumnOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    public String escOrderId = "";

    public String orderType = "";

    /**
     * Both fields keep "" when their key is absent, and optString turns numeric IDs into text.
     */
    public MinAutumnOrder(JSONObject jsn) throws JSONException {
        if (jsn.has("escOrderId")) {
            this.escOrderId = jsn.optString("escOrderId");
        }
        if (jsn.has("orderType")) {
            this.orderType = jsn.optString("orderType");
        }
    }
}
