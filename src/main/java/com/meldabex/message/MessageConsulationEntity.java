/*
 * Holds one consultation record: its id, type, question text and date, whether it was answered,
 * and the answer's date and text. It can be built empty, from a server JSON object, or copied
 * field by field from another record.
 */
package com.meldabex.message;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageConsulationEntity implements Serializable {
    public String id;
    public String style;
    public String content;
    public String date;
    public boolean isreply;
    public String replydate;
    public String replycontent;

    public MessageConsulationEntity() {
        id = "";
        style = "";
        content = "";
        date = "";
        isreply = false;
        replydate = "";
        replycontent = "";
    }

    public MessageConsulationEntity (JSONObject jo) {
        id = jo.optString("uuid", "");
        style = jo.optString("consult_type", "");
        content = jo.optString("consult_content", "");
        date = jo.optString("consult_date", "");
        String is_feedback = jo.optString("is_feedback", "0");
        // Only the string "1", in any case, marks a reply. A missing key defaults to "0", so
        // anything else, such as "2" or "yes", gives false.
        isreply = (is_feedback.equalsIgnoreCase("1")) ? true : false;
        replydate = jo.optString("feedback_date", "");
        replycontent = jo.optString("consult_feedback", "");
    }

    public MessageConsulationEntity (MessageConsulationEntity e) {
        id = e.id;
        style = e.style;
        content = e.content;
        date = e.date;
        isreply = e.isreply;
        replydate = e.replydate;
        replycontent = e.replycontent;
    }
}
