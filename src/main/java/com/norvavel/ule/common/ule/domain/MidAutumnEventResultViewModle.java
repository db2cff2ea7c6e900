/*
 * Parses one activity from JSON. Plain fields are read with optString and optInt, and the start,
 * sell and end times become TimeInfo objects. Each entry of "seckillSettingDtos" becomes a
 * GoodInfo, which is then stamped with the activity's start time (raw and formatted), end time,
 * code, title, tag and priority. The dates must be parsed before the goods, because each GoodInfo
 * copies them.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.GoodInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidAutumnEventResultViewModle implements Serializable {

    private static final long serialVersionUID = 1L;
    public String activityTag;
    public String soldOutSort;
    public String channel;
    public String code;
    public String id;
    public String name;
    public String seckillFold;
    /**
     * The "" default is always overwritten by optString below, which also gives "" for a missing
     * key.
     */
    public String title = "";
    public List<GoodInfo> goodInfos = new ArrayList<GoodInfo>();
    public int priority;
    public TimeInfo startDate;
    public TimeInfo sellTime;
    public TimeInfo endDate;
    public String pointStartDate = "";
    public String pointEndDate = "";
    public String type;

    public MidAutumnEventResultViewModle(JSONObject jsn) throws JSONException {
        activityTag = jsn.optString("activityTag");
        soldOutSort = jsn.optString("soldOutSort");
        channel = jsn.optString("channel");
        code = jsn.optString("code");
        id = jsn.optString("id");
        name = jsn.optString("name");
        seckillFold = jsn.optString("seckillFold");
        title = jsn.optString("title");
        type = jsn.optString("type");
        // optInt gives 0 when "priority" is absent or not numeric.
        priority = jsn.optInt("priority");
        if (jsn.has("startDate")) {
            JSONObject data = jsn.getJSONObject("startDate");
            startDate = new TimeInfo(data);
        }
        if (jsn.has("sellTime")) {
            JSONObject data = jsn.getJSONObject("sellTime");
            sellTime = new TimeInfo(data);
        }
        if (jsn.has("endDate")) {
            JSONObject data = jsn.getJSONObject("endDate");
            endDate = new TimeInfo(data);
        }
        // Runs after the date blocks on purpose. When "seckillSettingDtos" is present, both
        // "startDate" and "endDate" must also be present, or startDate.time or endDate.time is
        // read through a null reference.
        if (jsn.has("seckillSettingDtos")) {
            JSONArray data = jsn.getJSONArray("seckillSettingDtos");
            for (int i = 0; i < data.length(); i++) {
                GoodInfo goodInfo = new GoodInfo(data.getJSONObject(i));
                // A new formatter is made for each good. It uses the default time zone, so time 0
                // becomes "1970-01-01 00:00:00" only on a UTC device.
                SimpleDateFormat MiddataDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String startTime= MiddataDateFormat.format(new Date(startDate.time));
                goodInfo.setStartTime(startTime);
                // Each good receives the same start and end millis as the activity, so every good
                // in one activity shares one time window.
                goodInfo.setBeginTime(startDate.time);
                goodInfo.setEndTime(endDate.time);
                goodInfo.setActivityCode(code);
                goodInfo.title = title;
                goodInfo.activityTag = activityTag;
				goodInfo.priority = priority;
                goodInfos.add(goodInfo);
            }

        }
        // pointStartDate and pointEndDate keep their "" defaults when the keys are absent.
        if (jsn.has("pointStartDate")) {
            pointStartDate = jsn.optString("pointStartDate");

        }
        if (jsn.has("pointEndDate")) {
            pointEndDate = jsn.optString("pointEndDate");
        }
    }

    /**
     * Each field is read with optInt or optLong, so a missing key gives 0. Of these fields, the
     * enclosing constructor reads only time, as epoch milliseconds.
     */
    public class TimeInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int date;
        public int day;
        public int hours;
        public int minutes;
        public int month;
        public int nanos;
        public int seconds;
        public long time;
        public int timezoneOffset;
        public int year;

        public TimeInfo(JSONObject jsn) throws JSONException {
            date = jsn.optInt("date");
            day = jsn.optInt("day");
            hours = jsn.optInt("hours");
            minutes = jsn.optInt("minutes");
            month = jsn.optInt("month");
            nanos = jsn.optInt("nanos");
            seconds = jsn.optInt("seconds");
            time = jsn.optLong("time");
            timezoneOffset = jsn.optInt("timezoneOffset");
            year = jsn.optInt("year");
        }
    }
}
