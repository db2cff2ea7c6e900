/*
 * Holds a return code, a return message and a description URL read from one JSON object. It does
 * not extend the base result model.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MidAutmnEventGoodDetailResultViewModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String returnCode = "";
    public String returnMessage = "";
    public String listDescUrl = "";

    public MidAutmnEventGoodDetailResultViewModel(JSONObject jsn) throws JSONException {
        // optString returns "" for a missing key, so every field ends up non-null even when the
        // object is empty.
        returnCode = jsn.optString("returnCode");
        returnMessage = jsn.optString("returnMessage");
        listDescUrl = jsn.optString("listDescUrl");
    }

}
