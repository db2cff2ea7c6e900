/*
 * Built from one JSON object, with a missing zqid or zqmc left as an empty string. It is
 * Serializable so it can travel in a Bundle, and toString gives zqmc.
 */
package com.alvilix.ui.scrollablepanel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 周期班：周期ID和周期名称
 */
public class WorkGSScheduleCycleEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String zqid = "";
    public String zqmc = "";

    public WorkGSScheduleCycleEntity(JSONObject jsonObject) {
        this.zqid = jsonObject.optString("zqid", "");
        this.zqmc = jsonObject.optString("zqmc", "");
    }

    @Override
    public String toString() {
        return zqmc;
    }
}
