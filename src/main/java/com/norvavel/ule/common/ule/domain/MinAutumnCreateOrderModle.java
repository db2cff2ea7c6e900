/*
 * Reads an order-creation reply: a code, a message and the "orderInfos" array, turned into a list
 * of MinAutumnOrder objects. It does not extend the base result model.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MinAutumnCreateOrderModle implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code = "";

    public String msg = "";

    public List<MinAutumnOrder> orders = new ArrayList<MinAutumnOrder>();

    public MinAutumnCreateOrderModle(JSONObject jsn) throws JSONException {

        if (jsn.has("code")) {
            this.code = jsn.optString("code");
        }
        if (jsn.has("msg")) {
            this.msg = jsn.optString("msg");
        }
        // The list stays empty without "orderInfos". A bad element throws JSONException and no
        // model is built.
        if (jsn.has("orderInfos")) {
            JSONArray data = jsn.getJSONArray("orderInfos");
            for (int i = 0; i < data.length(); i++) {
                this.orders.add(new MinAutumnOrder(data.getJSONObject(i)));
            }
        }

    }
}
