/*
 * Holds one message row's fields. They are either set directly after the empty constructor or read
 * from a JSON object, along with a source label, kind and unread count passed in by the caller.
 */
package com.meldabex.message;

import org.json.JSONObject;

public class MessageItem
{
    public String content;
    public String corpName;
    public int kind;
    public int msgId;
    public String noticeKey;
    public String pubDate;
    public int readState;
    public String sourceLabel;
    public String subType;
    public String title;
    public String type;
    public int unread;
    
    public MessageItem() {
    }
    
    public MessageItem(final String sourceLabel, final int kind, final int unread, final JSONObject jsonObject) {
        this.sourceLabel = sourceLabel;
        this.kind = kind;
        this.unread = unread;
        // msgid and ydzt arrive as strings and default to "0" when absent; a non-numeric value
        // makes Integer.valueOf throw out of the constructor.
        this.msgId = Integer.valueOf(jsonObject.optString("msgid", "0"));
        this.title = jsonObject.optString("title", "");
        this.content = jsonObject.optString("content", "");
        this.pubDate = jsonObject.optString("pubdate", "");
        this.type = jsonObject.optString("type", "");
        this.subType = jsonObject.optString("subtype", "");
        this.noticeKey = jsonObject.optString("pk_notice", "");
        this.corpName = jsonObject.optString("pubcorpname", "");
        this.readState = Integer.valueOf(jsonObject.optString("ydzt", "0"));
    }
}
