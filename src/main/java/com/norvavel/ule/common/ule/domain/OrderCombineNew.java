/*
 * Reads bulkOrderId from a JSON response after the base class constructor has run, defaulting it
 * to an empty string first so it is not null when the key is absent.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCombineNew extends ResultViewModle {
    private static final long serialVersionUID = 1L;

    public String bulkOrderId;
    public OrderCombineNew(JSONObject js) throws JSONException {
        super(js);
        bulkOrderId = "";
        if(js.has("bulkOrderId"))
            bulkOrderId = js.optString("bulkOrderId");
    }

}
