/*
 * Holds one chat record; each of the three fields is set only when its key is present, and the
 * constructor declares no checked exception.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatRecordItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String body;
	public String time;
	public String withJid;
	public ChatRecordItem(JSONObject jsn){
		if (jsn.has("body")) {
			body = jsn.optString("body");
		}
		if (jsn.has("time")) {
			time = jsn.optString("time");
		}
		if (jsn.has("withJid")) {
			withJid = jsn.optString("withJid");
		}
	}
}
