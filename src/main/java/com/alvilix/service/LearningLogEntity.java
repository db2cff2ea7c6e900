/*
 * Serializable record of one learning session sent to the learning-record server, with three
 * status values for opening, periodic and closing reports. getExternalXml builds a map of student,
 * class and device fields, which the constructor keeps as external. getReportMap then adds the
 * session fields to that same map and returns it for JSON encoding, so the map and the fields stay
 * in sync only at the moment it is called.
 */
package com.alvilix.service;

import com.meldabex.global.BaseApplication;

import java.io.Serializable;
import java.util.HashMap;

public class LearningLogEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int LEARNING_STATUS_NEW = 0;//打开视频课件时状态
    public static final int LEARNING_STATUS_LEARNING = 1;//打开视频课件后，每2分钟上报一次的状态
    public static final int LEARNING_STATUS_COMPLETED = 2;//关闭视频课件时的状态

    public int lid;
    public String uid;
    public int rid;
    public String guid;
    public String cid;
    public String clipname;
    public int duration;
    public int coveragecount;
    public int position;
    public String coverage;
    public int percent;
    public int pass;
    public int type;
    public int status;
    public int totaltime;
    public int validduration;
    public String verify1;
    public String verify2;
    public String stuid;
    public String classid;

    /**
     * Holds the base fields from getExternalXml and is filled in place by getReportMap.
     */
    public HashMap<String, Object> external;

    /**
     * Only lid, uid and rid get explicit defaults; all other fields keep Java defaults.
     */
    public LearningLogEntity() {
        lid = -1;
        uid = "";
        rid = -1;
    }

    /**
     * The name argument is stored as clipname; totaltime has no parameter and stays 0, and both
     * verify strings start empty.
     */
    public LearningLogEntity(int lid, String uid, int rid, String guid, String cid, String name, int position, int duration,
                             int coveragecount, String coverage, int status, int pass, int type, int percent, int validduration,
                             String StuId, String ClassId,
                             HashMap<String, Object> external) {
        this.lid = lid;
        this.uid = uid;
        this.rid = rid;
        this.guid = guid;
        this.cid = cid;
        this.clipname = name;
        this.duration = duration;
        this.coveragecount = coveragecount;
        this.position = position;
        this.coverage = coverage;
        this.position = position;
        this.status = status;
        this.pass = pass;
        this.type = type;
        this.percent = percent;
        this.validduration = validduration;
        this.stuid = StuId;
        this.classid = ClassId;
        this.verify1 = "";
        this.verify2 = "";
        this.external = external;
    }

    /**
     * Returns null when the class name is null or empty. The class name is stored under
     * "lessonid", and type is fixed at 0, network at 40 and idnum at "".
     */
    public static HashMap<String, Object> getExternalXml(String StuId, String StuName, String CardNo,
                                                                String ClassId, String ClassName,
                                                                String CourseId, String fenyuanId,
                                                                String majorId, String proId, String bkId, String name, String params) {
        if(ClassName == null || ClassName.isEmpty()) return null;

        BaseApplication app = BaseApplication.getInstance();

        HashMap<String, Object> external = new HashMap<String, Object>();

        external.put("stuid", StuId);
        external.put("sname", StuName);
        external.put("idnum", "");
        external.put("deviceid", app.getDeviceUuid());
        external.put("lessonid", ClassName);
        external.put("classid", ClassId);
        external.put("courseid", CourseId);
        external.put("type", 0);
        external.put("fenyuanid", fenyuanId);
        external.put("jobid", majorId);
        external.put("proid", proId);
        external.put("bk", bkId);
        external.put("rybs", name);
        external.put("params", "APP_PARAMS_PLACEHOLDER");
        external.put("network", 40);

        return external;
    }

    /**
     * position is in milliseconds; 3725000 gives 3725 s, shown as "01:02:05", while 125000 has no
     * hours and is shown as "02:05".
     */
    public String getPositionString() {
        int seconds = position / 1000;
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    /**
     * Requires external to be non-null, which PlayerWebActivity checks first. Each call overwrites
     * the earlier values, and coveragecount is always written as 100 whatever the field holds.
     */
    public HashMap<String, Object> getReportMap() {
        external.put("guid", guid);
        external.put("courseid", cid);
        external.put("status", status);
        external.put("duration", duration);
        external.put("coverage", coverage);
        external.put("coveragecount", 100);
        external.put("percent", percent);
        external.put("pass", pass);
        external.put("position", position);
        external.put("totaltime", totaltime);
        external.put("validduration", validduration);
        external.put("verify1", verify1);
        external.put("verify2", verify2);
        return external;
    }
}
