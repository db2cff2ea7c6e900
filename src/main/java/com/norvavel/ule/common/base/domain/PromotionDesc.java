/*
 * Parses a promotion description into an action, a discount rate and a list of events, each
 * wrapping one Event with title, code, times, tag and price. Event data arrive as JSON text nested
 * inside strings, so each level is parsed again with new JSONObject. Nothing here catches
 * exceptions, so one malformed event fails the whole constructor.
 */
package com.norvavel.ule.common.base.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionDesc {

    /**
     * Null when the key is absent, "0" when it is present but empty, otherwise the text as
     * received.
     */
    public String               discountRate;

    public String               action;
    public ArrayList<Events>    eventsArray         = new ArrayList<Events>();

    /**
     * Events and Event are inner, non-static classes, so they can only be created with an
     * enclosing PromotionDesc instance, as the constructor below does.
     */
    public class Events {
        public Event event;

        public Events(JSONObject object) throws JSONException {
            if (object.has("event")) {
                // The event value is read as a string and parsed again, so it must hold JSON
                // object text; a missing key leaves event null.
                event = new Event(new JSONObject(object.getString("event")));
            }

        }
    }

    public class Event {
        public String eventtitle;
        public String endtime;
        public String eventcode;
        /**
         * Times, tag and price are stored as the strings received, without parsing.
         */
        public String starttime;
        public String promotag;
        public String promoprice;

        public Event(JSONObject jsonObject) throws JSONException {
            if (jsonObject.has("eventcode")) {
                eventcode = jsonObject.getString("eventcode");
            }
            if (jsonObject.has("eventtitle")) {
                this.eventtitle = jsonObject.getString("eventtitle");
            }
            if (jsonObject.has("endtime")) {
                this.endtime = jsonObject.getString("endtime");
            }
            if (jsonObject.has("starttime")) {
                this.starttime = jsonObject.getString("starttime");
            }
            if (jsonObject.has("promotag")) {
                this.promotag = jsonObject.getString("promotag");
            }
            if (jsonObject.has("promoprice")) {
                this.promoprice = jsonObject.getString("promoprice");
            }
        }
    }

    public PromotionDesc(JSONObject object) throws JSONException {
        if (object.has("action")) {
            this.action = object.getString("action");
        }
        if (object.has("discountRate")) {
            this.discountRate = object.getString("discountRate");
            if (discountRate == null || "".equals(discountRate)) {
                discountRate = "0";
            }
        }
        if (object.has("events")) {
            JSONArray tempArray = object.getJSONArray("events");
            for (int i = 0; i < tempArray.length(); i++) {
                // Each array element is read as a string and parsed into an object before being
                // wrapped in Events; a bad element throws out of the constructor and discards the
                // events already added.
                String jsnStr = tempArray.getString(i);
                JSONObject jsnObj = new JSONObject(jsnStr);
                eventsArray.add(new Events(jsnObj));
            }
        }

    }

}
