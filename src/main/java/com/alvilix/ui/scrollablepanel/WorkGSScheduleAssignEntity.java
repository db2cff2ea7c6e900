/*
 * Holds one shift assignment read from a JSON object; any missing key becomes an empty string,
 * which updateCell treats as nothing to apply.
 */
package com.alvilix.ui.scrollablepanel;

import org.json.JSONObject;

public class WorkGSScheduleAssignEntity {


    public String psnCode;
    public String dayList;
    public String bzId;
    public String bzJc;

    public WorkGSScheduleAssignEntity(JSONObject jsonObject) {
        this.psnCode = jsonObject.optString("psncode", "");
        this.dayList = jsonObject.optString("daylist", "");
        this.bzId = jsonObject.optString("bczid", "");
        this.bzJc = jsonObject.optString("bczjc", "");
    }
}
