/*
 * Parses a response with code, msg and a result list of PreLotteryDrawInfo entries. code and msg
 * are read with optString, and result is walked only when its text looks like an array; otherwise
 * the list stays empty.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreLotteryDrawModle implements Serializable {

    private static final long   serialVersionUID = 1L;
    public String               code;
    public String               msg;
    public List<PreLotteryDrawInfo> result           = new ArrayList<PreLotteryDrawInfo>();

    public PreLotteryDrawModle(JSONObject jsn) throws JSONException {
        if (jsn.has("code")) {
            this.code = jsn.optString("code");
        }
        if (jsn.has("msg")) {
            this.msg = jsn.optString("msg");
        }
        if (jsn.has("result")) {
            // optString never returns null here, so the test rests on startsWith: result = [{...}]
            // is walked, while an object or an empty string leaves the list empty.
            if (null != jsn.optString("result") && jsn.optString("result").startsWith("[")) {
                JSONArray data = jsn.optJSONArray("result");
                for (int i = 0; i < data.length(); i++) {
                    try {
                        // A failing entry is printed and skipped; later entries still load.
                        this.result.add(new PreLotteryDrawInfo(data.getJSONObject(i)));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
