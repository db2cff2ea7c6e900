/*
 * Copies a message-detail response into seventeen public string fields after passing the same
 * object to the base constructor. Each field is set only when its key is present, so absent keys
 * leave null. Every value, including flags such as isReply and isInboxDel, is kept as the
 * response's string rather than parsed.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class UleMessageDetailViewModle extends ResultViewModle {

	private static final long serialVersionUID = -6607881918705043172L;

	public String createTime;
	public String msgFrom;
	public String escOrderid;
	public String updateTime;
	public String sendUsrOnlyid;
	public String msgSubject;
	public String msgMark;
	public String msgStatus;
	public String receiveUsrOnlyid;
	public String sendUsrUleid;
	public String msgId;
	public String receiveUsrUleid;
	public String msgContent;
	public String msgType;
	public String isOutboxDel;
	
	
	public String isReply;
	public String isInboxDel;
	
	public UleMessageDetailViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// getString runs only after has() confirms the key, so an absent key never throws here. A
		// present value that getString cannot return as a string aborts the whole constructor with
		// JSONException.
		if(jsn.has("createTime")){
			createTime =jsn.getString("createTime");
		}
		if(jsn.has("msgFrom")){
			msgFrom =jsn.getString("msgFrom");
		}
		if(jsn.has("escOrderid")){
			escOrderid =jsn.getString("escOrderid");
		}
		if(jsn.has("updateTime")){
			updateTime =jsn.getString("updateTime");
		}
		if(jsn.has("sendUsrOnlyid")){
			sendUsrOnlyid =jsn.getString("sendUsrOnlyid");
		}
		if(jsn.has("msgSubject")){
			msgSubject =jsn.getString("msgSubject");
		}
		if(jsn.has("msgMark")){
			msgMark =jsn.getString("msgMark");
		}
		if(jsn.has("msgStatus")){
			msgStatus =jsn.getString("msgStatus");
		}
		if(jsn.has("receiveUsrOnlyid")){
			receiveUsrOnlyid =jsn.getString("receiveUsrOnlyid");
		}
		if(jsn.has("sendUsrUleid")){
			sendUsrUleid =jsn.getString("sendUsrUleid");
		}
		if(jsn.has("msgId")){
			msgId =jsn.getString("msgId");
		}
		if(jsn.has("receiveUsrUleid")){
			receiveUsrUleid =jsn.getString("receiveUsrUleid");
		}
		if(jsn.has("msgContent")){
			msgContent =jsn.getString("msgContent");
		}
		if(jsn.has("msgType")){
			msgType = jsn.getString("msgType");
		}
		if(jsn.has("isOutboxDel")){
			isOutboxDel = jsn.getString("isOutboxDel");
		}
		if(jsn.has("isReply")){
			isReply = jsn.getString("isReply");
		}
		if(jsn.has("isInboxDel")){
			isInboxDel = jsn.getString("isInboxDel");
		}
	}
}
