/*
 * Holds one inbox message's id, subject, content, creation time, sender id and status as strings.
 * MessageInBox builds these objects from messageList.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of the user's inbox.
 */
public class UleMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public String msgId = "";
	public String msgSubject = "";
	public String msgContent = "";
	public String createTime = "";
	public String sendUsrOnlyid = "";
	public String msgStatus = "";

	public UleMessage() {
	}

	/**
	 * Each key is copied only when present, so absent keys leave "". The time and status are kept
	 * as raw strings, so any parsing or comparison happens in the caller.
	 */
	public UleMessage(JSONObject jsn) throws JSONException {
		if (jsn.has("msgId")) {
			msgId = jsn.optString("msgId");
		}
		if (jsn.has("msgSubject")) {
			msgSubject = jsn.optString("msgSubject");
		}
		if (jsn.has("msgContent")) {
			msgContent = jsn.optString("msgContent");
		}
		if (jsn.has("createTime")) {
			createTime = jsn.optString("createTime");
		}
		if (jsn.has("sendUsrOnlyid")) {
			sendUsrOnlyid = jsn.optString("sendUsrOnlyid");
		}
		if (jsn.has("msgStatus")) {
			msgStatus = jsn.optString("msgStatus");
		}
	}
}
