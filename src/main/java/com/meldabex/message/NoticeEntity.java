/*
 * Parses one notice from a JSON object into public fields, mapping keys such as pk_notice,
 * pubcorpname and ydzt to named fields.
 */
package com.meldabex.message;

import org.json.JSONObject;

public class NoticeEntity {

	public int msgId;
	public String title;
	public String content;
	public String pubDate;
	public String type;
	public String subtype;
	public String noticeKey;
	public String publisherName;
	public int readState;

	public NoticeEntity() {
	}

	/**
	 * Missing keys become empty strings or 0. A non-numeric msgid or ydzt makes Integer.parseInt
	 * throw NumberFormatException out of the constructor.
	 */
	public NoticeEntity(JSONObject obj) {
		this.msgId = Integer.parseInt(obj.optString("msgid", "0"));
		this.title = obj.optString("title", "");
		this.content = obj.optString("content", "");
		this.pubDate = obj.optString("pubdate", "");
		this.type = obj.optString("type", "");
		this.subtype = obj.optString("subtype", "");
		this.noticeKey = obj.optString("pk_notice", "");
		this.publisherName = obj.optString("pubcorpname", "");
		this.readState = Integer.parseInt(obj.optString("ydzt", "0"));
	}
}
