/*
 * Built from one JSON team object, with a missing bzid or bzmc left as an empty string. It is
 * Serializable so it can be returned as an intent extra, and toString gives bzmc.
 */
package com.alvilix.ui.scrollablepanel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 班组：班组ID和班组名称，列表中显示名称
 */
public class WorkGSScheduleClassEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String bzid = "";
    public String bzmc = "";

    public WorkGSScheduleClassEntity(JSONObject jsonObject) {
        this.bzid = jsonObject.optString("bzid", "");
        this.bzmc = jsonObject.optString("bzmc", "");
    }

    @Override
    public String toString() {
        return bzmc;
    }
}
