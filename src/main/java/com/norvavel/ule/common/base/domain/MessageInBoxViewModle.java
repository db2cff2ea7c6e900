/*
 * Reads a reply's nested messageInBox object into MessageInBox, which holds the total and a list
 * of UleMessage objects built from messageList.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's inbox: messageInBox{total, messageList[UleMessage]}.
 */
public class MessageInBoxViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null when the reply has no messageInBox object, so callers must check it before use.
	 */
	public MessageInBox messageInBox;

	public MessageInBoxViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// optJSONObject returns null for a missing key or a non-object value, which guards the
		// getJSONObject call.
		if (jsn.optJSONObject("messageInBox") != null) {
			messageInBox = new MessageInBox(jsn.getJSONObject("messageInBox"));
		}
	}

	public static class MessageInBox implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Defaults to the string "0", so an inbox without a total reads as zero.
		 */
		public String total = "0";
		public List<UleMessage> messageList = new ArrayList<UleMessage>();

		public MessageInBox(JSONObject jsn) throws JSONException {
			if (jsn.has("total")) {
				total = jsn.optString("total");
			}
			// No has() check is needed, because optJSONArray already gives null for a missing key
			// or a non-array value.
			JSONArray ja = jsn.optJSONArray("messageList");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					messageList.add(new UleMessage(ja.getJSONObject(i)));
				}
			}
		}
	}
}
