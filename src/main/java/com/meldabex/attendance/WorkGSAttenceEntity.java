/*
 * Holds one attendance check-in or check-out record as public, serializable fields: an id, a type,
 * two coordinates, a time, a result and a reason. It can be created empty, from values passed
 * field by field, or as a field-by-field copy of another record.
 */
package com.meldabex.attendance;

import java.io.Serializable;

/**
 * 员工签到/签退记录数据
 */
public class WorkGSAttenceEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;           // 记录ID
    public int type;            // 类型
    public double jd;           // 经度
    public double wd;           // 纬度
    public long stime;          // 签到时间
    public int result;          // 结果
    public int reason;          // 状态

    /**
     * type is not assigned here and keeps Java's default of 0, like the other numeric fields.
     */
    public WorkGSAttenceEntity() {
        id = "";
        jd = 0.0;
        wd = 0.0;
        stime = 0L;
        result = 0;
        reason = 0;
    }

    public WorkGSAttenceEntity(String id, int type, double longitude,
                               double latitude, long stime, int result, int reason) {
        this.id = id;
        this.type = type;
        this.jd = longitude;
        this.wd = latitude;
        this.stime = stime;
        this.result = result;
        this.reason = reason;
    }

    /**
     * The copy shares the id string with the source record; every other field is a primitive and
     * is copied by value.
     */
    public WorkGSAttenceEntity(WorkGSAttenceEntity other) {
        this.id = other.id;
        this.type = other.type;
        this.jd = other.jd;
        this.wd = other.wd;
        this.stime = other.stime;
        this.result = other.result;
        this.reason = other.reason;
    }

}
