/*
 * Holds the date fields of one schedule column, read from a JSON object; the adapter's column
 * header shows dayList above dayXq.
 */
package com.alvilix.ui.scrollablepanel;

import org.json.JSONObject;

public class DayInfoEntity {
    /**
     * 日期
     * 对应的周几
     * 相同日期的序号
     */
    public String dayList = "";
    public String dayXq = "";
    public String dayNum = "";

    /**
     * A missing daylist, dayxq or daynum key leaves that field as an empty string.
     */
    public DayInfoEntity(JSONObject jsonObject) {
        this.dayList = jsonObject.optString("daylist", "");
        this.dayXq = jsonObject.optString("dayxq", "");
        this.dayNum = jsonObject.optString("daynum", "");
    }

    public String getDayList() {
        return dayList;
    }

    public String getDayXq() {
        return dayXq;
    }
}
