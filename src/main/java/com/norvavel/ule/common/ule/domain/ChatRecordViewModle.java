package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRecordViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public ChatRecordsInfo chatRecordsInfo;
	
	public ChatRecordViewModle(JSONObject jsn) throws JSONException{
		super(jsn);
		// If the key is present but its value is not an object, getJSONObject throws JSONException.
		if (jsn.has("chatRecordsInfo")) {
			chatRecordsInfo = new ChatRecordsInfo(jsn.getJSONObject("chatRecordsInfo"));
		}
	}
}
