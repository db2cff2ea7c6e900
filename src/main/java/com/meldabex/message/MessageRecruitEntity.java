/*
 * Holds the summary fields of one recruitment posting as shown in the list, and is Serializable so
 * it can travel in Intent extras to the detail screen.
 */
package com.meldabex.message;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageRecruitEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String unitname;
    public String deptname;
    public String jobname;
    public String partname;

    public MessageRecruitEntity() {

    }

    /**
     * Absent keys give 0 or an empty string, so every string field is non-null after this
     * constructor.
     */
    public MessageRecruitEntity(JSONObject args) {
        id = args.optInt("id", 0);
        unitname = args.optString("unitname", "");
        deptname = args.optString("deptname", "");
        jobname = args.optString("jobname", "");
        partname = args.optString("partname", "");
    }

    /**
     * Copies each field one by one; the copy shares the same String instances, which are
     * immutable.
     */
    public MessageRecruitEntity(MessageRecruitEntity entity) {
        id = entity.id;
        unitname = entity.unitname;
        deptname = entity.deptname;
        jobname = entity.jobname;
        partname = entity.partname;
    }
}
