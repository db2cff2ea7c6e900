/*
 * Holds one shift assignment read from JSON; the bczid and bczjc keys become bzId and bzJc, which
 * the adapter's updateCell copies into a day cell.
 */
package com.alvilix.ui.scrollablepanel;

import org.json.JSONObject;

public class WorkGSScheduleAssignEntity {


    public String psnCode;
    public String dayList;
    public String bzId;
    public String bzJc;

    public WorkGSScheduleAssignEntity(JSONObject anyObject) {
        this.psnCode = anyObject.optString("psncode", "");
        this.dayList = anyObject.optString("daylist", "");
        this.bzId = anyObject.optString("bczid", "");
        this.bzJc = anyObject.optString("bczjc", "");
    }
}
