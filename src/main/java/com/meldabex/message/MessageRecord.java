/*
 * Holds one message as stored in the message_list table. A record is built either from a JSON
 * object plus a separate read flag, or directly from column values. Each field corresponds to one
 * column of the table.
 */
package com.meldabex.message;

import org.json.JSONObject;

public class MessageRecord {

	public int msgId;
	public String msgGroup;
	public String subtype;
	public String title;
	public String summary;
	public String url;
	public int isRead;
	public String target;

	public MessageRecord() {
	}

	/**
	 * Missing string keys become empty strings and a missing msgid becomes 0. A non-numeric msgid
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	public MessageRecord(JSONObject obj, int isRead) {
		this.msgId = Integer.valueOf(obj.optString("msgid", "0"));
		this.msgGroup = obj.optString("msggroup", "");
		this.subtype = obj.optString("subtype", "");
		this.target = obj.optString("target", "");
		this.title = obj.optString("title", "");
		this.summary = obj.optString("summary", "");
		this.url = obj.optString("url", "");
		this.isRead = isRead;
	}

	/**
	 * The argument order puts target before title and summary, and MessageDao's query selects its
	 * columns in this same order.
	 */
	public MessageRecord(int msgId, String msgGroup, String subtype, String target, String title, String summary, String url, int isRead) {
		this.msgId = msgId;
		this.msgGroup = msgGroup;
		this.subtype = subtype;
		this.target = target;
		this.title = title;
		this.summary = summary;
		this.url = url;
		this.isRead = isRead;
	}	
}
