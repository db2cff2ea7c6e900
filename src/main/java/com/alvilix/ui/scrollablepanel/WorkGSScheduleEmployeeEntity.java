/*
 * Built from one JSON object with psncode and stuname, each defaulting to an empty string.
 * selected starts false and is not read from the JSON.
 */
package com.alvilix.ui.scrollablepanel;

import org.json.JSONObject;

/**
 * 可排班人员：人员编号、姓名和是否选中
 */
public class WorkGSScheduleEmployeeEntity {
    public String psncode = "";
    public String stuname = "";
    public boolean selected = false;

    public WorkGSScheduleEmployeeEntity(JSONObject jsonObject) {
        this.psncode = jsonObject.optString("psncode", "");
        this.stuname = jsonObject.optString("stuname", "");
    }

    @Override
    public String toString() {
        return stuname;
    }
}
