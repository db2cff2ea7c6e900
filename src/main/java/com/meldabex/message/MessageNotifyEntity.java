/*
 * Holds one notice: list fields come from a JSON item, content stays empty until the detail reply
 * fills it, and being Serializable lets it travel as the "entity" extra to the detail activity.
 */
package com.meldabex.message;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageNotifyEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String uuid;
	public String category;
	public String title;
	public String org_code;
	public String org_name;
	public String apply_date;
	public String apply_time;
	public String content;
	
	public MessageNotifyEntity() {}
	
	/**
	 * Builds the subtitle shown under the notice title as org name, the fixed 发布于 text, date and
	 * time joined by spaces; a null field appears as "null".
	 */
	public String getDescription() {
		return org_name + " 发布于 " + apply_date + " " + apply_time;
	}
	
	public MessageNotifyEntity(JSONObject j) {
		uuid = j.optString("uuid", "");
		category = j.optString("category", "");
		title = j.optString("title", "");
		org_code = j.optString("org_code", "");
		org_name = j.optString("org_name", "");
		apply_date = j.optString("apply_date", "");
		apply_time = j.optString("apply_time", "");
		content = "";
	}
	
	public MessageNotifyEntity(MessageNotifyEntity e) {
		uuid = e.uuid;
		category = e.category;
		title = e.title;
		org_code = e.org_code;
		org_name = e.org_name;
		apply_date = e.apply_date;
		apply_time = e.apply_time;
		content = e.content;
	}
}
