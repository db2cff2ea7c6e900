/*
 * Holds a key and a pkNum read from a JSON object; neither field has a default, so each stays null
 * when its key is absent.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随机码
 *
 */
public class MinAutumnRandomCodeModle implements Serializable{
    private static final long serialVersionUID = 1L;
    public String key;
    public String pkNum;

    public MinAutumnRandomCodeModle(JSONObject jsn) throws JSONException {
        if (jsn.has("key")) {
            key = jsn.optString("key");
        }
        if (jsn.has("pkNum")) {
            pkNum = jsn.optString("pkNum");
        }

    }

}
