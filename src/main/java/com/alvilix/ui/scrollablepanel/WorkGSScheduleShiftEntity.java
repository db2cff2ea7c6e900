/*
 * Describes one shift option, built from JSON or copied field by field from another instance.
 */
package com.alvilix.ui.scrollablepanel;

import java.io.Serializable;

import org.json.JSONObject;

public class WorkGSScheduleShiftEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String bzid = "";
    public String bczid = "";
    public String bczjc = "";
    public String bczmc = "";
    public String bczsc = "";
    public int sycs = 0;
    public boolean isdel = false;


    public WorkGSScheduleShiftEntity() {

    }

    /**
     * Copies every field into a new instance; all fields are strings, ints or booleans, so the
     * copy can be edited without changing src.
     */
    public WorkGSScheduleShiftEntity(WorkGSScheduleShiftEntity src) {
        this.bzid = src.bzid;
        this.bczid = src.bczid;
        this.bczjc = src.bczjc;
        this.bczmc = src.bczmc;
        this.bczsc = src.bczsc;
        this.sycs = src.sycs;
        this.isdel = src.isdel;
    }

    public WorkGSScheduleShiftEntity(JSONObject jsonObject) {
        this.bzid = jsonObject.optString("bzid", "");
        this.bczid = jsonObject.optString("bczid", "");
        this.bczjc = jsonObject.optString("bczjc", "");
        this.bczmc = jsonObject.optString("bczmc", "");
        this.bczsc = jsonObject.optString("bczsc", "");
        // A missing sycs reads as 0; a value that is not an integer string makes Integer.valueOf
        // throw NumberFormatException.
        this.sycs = Integer.valueOf(jsonObject.optString("sycs", "0"));
        // isdel is true for a value of 1 and also when the key is absent, since the fallback is 1.
        this.isdel = jsonObject.optString("isdel", "1").equalsIgnoreCase("1");
    }

}
