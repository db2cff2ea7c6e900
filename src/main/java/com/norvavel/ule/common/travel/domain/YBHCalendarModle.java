/*
 * Turns a ticket-price calendar JSON response into plain fields: an optional ticket-type
 * description, a list of per-day price entries read from the "ticketPriceCalen" array, and an
 * optional "ahead" time window. The outer constructor builds each nested object itself, so the
 * inner types are only created through an enclosing calendar model instance.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YBHCalendarModle extends ResultViewModle{

    private static final long serialVersionUID = 1L;
    public String ticketTypeInfo;//":门票类型说明
    /**
     * Never null; it stays empty when "ticketPriceCalen" is missing or is not an array, because
     * optJSONArray then gives null and the loop does not run.
     */
    public ArrayList<YBHCalendarInfo> calendarInfo = new ArrayList<YBHCalendarInfo>();
    public YBHTimeInfo ahead;
    public YBHCalendarModle(JSONObject jsn) throws JSONException {
        super(jsn);
        if(jsn.has("ticketTypeInfo")){
            ticketTypeInfo = jsn.optString("ticketTypeInfo");
        }
        if(jsn.has("ticketPriceCalen")){
            JSONArray js = jsn.optJSONArray("ticketPriceCalen");
            for(int i=0;js!=null&&i<js.length();i++){
                calendarInfo.add(new YBHCalendarInfo(js.optJSONObject(i)));
            }
        }
        if(jsn.has("ahead")){
            // Unlike the optString reads, getJSONObject throws JSONException when "ahead" holds
            // something other than an object, and the constructor passes that to its caller.
            ahead = new YBHTimeInfo(jsn.getJSONObject("ahead"));
        }
    }

    public class YBHCalendarInfo implements Serializable{

        private static final long serialVersionUID = 1L;
        public String ticketType;//":内部代码：1普票（不区分淡旺季）2成人票（区分淡旺季）3儿童票（区分淡旺季）4预约普票（不区分淡旺季）
        public String ticketPrice;//":当日门票价格
        public String transDate;//":yyyy-mM-dd格式当天日期

        /**
         * Absent keys leave their fields null, while numeric values come back from optString as
         * text, e.g. a price of 80 is stored as "80".
         */
        public YBHCalendarInfo(JSONObject jsn){
            if(jsn.has("ticketType")){
                ticketType = jsn.optString("ticketType");
            }
            if(jsn.has("ticketPrice")){
                ticketPrice = jsn.optString("ticketPrice");
            }
            if(jsn.has("transDate")){
                transDate = jsn.optString("transDate");
            }
        }
    }

    public class YBHTimeInfo implements Serializable{

        private static final long serialVersionUID = 1L;
        public String day;;
        public String beginTime;
        public String endTime;
        public YBHTimeInfo(JSONObject jsn){
            if(jsn.has("day")){
                day = jsn.optString("day");
            }
            if(jsn.has("beginTime")){
                beginTime = jsn.optString("beginTime");
            }
            if(jsn.has("endTime")){
                endTime = jsn.optString("endTime");
            }
        }
    }
}
