/*
 * Holds one message record whose fields mirror the message_list columns. It can be built empty,
 * from a server JSON object with the read flag given separately, from explicit values, or copied
 * field by field from another entity.
 */
package com.meldabex.message;

import org.json.JSONObject;

public class MessageEntity {

	public int msgid;
	public String msggroup;
	public String subtype;
	public String target;
	public String title;
	public String summary;
	public String url;	
	public int isread;
	
	public MessageEntity()
	{

	}
	
	public MessageEntity(JSONObject jobject, int isread)
	{
		// msgid is read as a string and parsed, so a missing key gives 0 while a non-numeric value
		// throws NumberFormatException.
		this.msgid = Integer.valueOf(jobject.optString("msgid", "0"));
		this.msggroup = jobject.optString("msggroup", "");
		this.subtype = jobject.optString("subtype", "");
		this.target = jobject.optString("target", "");
		this.title = jobject.optString("title", "");
		this.summary = jobject.optString("summary", "");
		this.url = jobject.optString("url", "");
		// The read state comes from the caller, not from the JSON.
		this.isread = isread;
	}
	
	public MessageEntity(int msgid, String msggroup, String subtype, String target, String title, String summary, String url, int isread)
	{
		this.msgid = msgid;		
		this.msggroup = msggroup;
		this.subtype = subtype;
		this.target = target;
		this.title = title;
		this.summary = summary;
		this.url = url;
		this.isread = isread;
	}
	
	/**
	 * Copies field values only; the new entity shares the same String references, which cannot
	 * change.
	 */
	public MessageEntity(MessageEntity entity)
	{
		this.msgid = entity.msgid;
		this.msggroup = entity.msggroup;
		this.subtype = entity.subtype;
		this.target = entity.target;
		this.title = entity.title;
		this.summary = entity.summary;
		this.url = entity.url;
		this.isread = entity.isread;
	}
}
