/*
 * Holds one person row of the schedule, read from JSON with empty-string fallbacks; the bzid key
 * fills classId and px fills sortOrder.
 */
package com.alvilix.ui.scrollablepanel;

import org.json.JSONObject;

public class WorkGSScheduleStudentEntity {
    /**
     * 班组编号
     * 人员编号
     * 人员姓名
     * 班组类型
     * 排序
     */
    public String classId = "";
    public String psnCode = "";
    public String stuName = "";
    public String bzType = "";
    public String sortOrder = "";


    public WorkGSScheduleStudentEntity(JSONObject jsonObject) {
        this.classId = jsonObject.optString("bzid", "");
        this.psnCode = jsonObject.optString("psncode", "");
        this.stuName = jsonObject.optString("stuname","");
        // The adapter picks the name colour by whether bzType equals bz, ignoring case.
        this.bzType = jsonObject.optString("bztype", "");
        this.sortOrder = jsonObject.optString("px", "");
    }

    public String getStuName() {
        return stuName;
    }
}
