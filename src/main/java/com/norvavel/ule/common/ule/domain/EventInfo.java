/*
 * Serializable holder for one event's details, filled from a JSON object in which every key is
 * optional. Each field starts as the empty string, so a key the server left out reads as empty
 * text rather than null.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String promotionRule="";// 规则
	public String eventEndTime="";// 结束时间
	public String eventStartTime="";// 开始时间
	public String eventType="";// 活动类型
	public String sponsor="";// 发起人
	public String promotionFlag="";// 打折类型标识
	public String eventId="";// 活动编码

	public String eventHint="";// 活动提示
	public String eventCode="";// 活动标识码
	public String eventName="";// 活动名称

	public String eventLink="";// 活动链接

	public String hintType="";// 提示类型
	public String storeId="";// 店铺编码

	/**
	 * Leaves every field at its empty-string default.
	 */
	public EventInfo() {

	}

	/**
	 * Each key is checked with has before getString, because getString throws JSONException when a
	 * key is absent; with the check, a reply holding only eventId and eventName fills those two
	 * and leaves the other eleven empty.
	 */
	public EventInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("promotionRule")) {
			promotionRule = jsn.getString("promotionRule");
		}
		if (jsn.has("eventEndTime")) {
			eventEndTime = jsn.getString("eventEndTime");
		}
		if (jsn.has("eventStartTime")) {
			eventStartTime = jsn.getString("eventStartTime");
		}
		if (jsn.has("eventType")) {
			eventType = jsn.getString("eventType");
		}
		if (jsn.has("sponsor")) {
			sponsor = jsn.getString("sponsor");
		}
		if (jsn.has("promotionFlag")) {
			promotionFlag = jsn.getString("promotionFlag");
		}
		if (jsn.has("eventId")) {
			eventId = jsn.getString("eventId");
		}
		if (jsn.has("eventHint")) {
			eventHint = jsn.getString("eventHint");
		}
		if (jsn.has("eventCode")) {
			eventCode = jsn.getString("eventCode");
		}
		if (jsn.has("eventName")) {
			eventName = jsn.getString("eventName");
		}
		if (jsn.has("eventLink")) {
			eventLink = jsn.getString("eventLink");
		}
		if (jsn.has("hintType")) {
			hintType = jsn.getString("hintType");
		}
		if (jsn.has("storeId")) {
			storeId = jsn.getString("storeId");
		}
	}
}
