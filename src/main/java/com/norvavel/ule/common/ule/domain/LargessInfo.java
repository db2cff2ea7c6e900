/*
 * Stores gift and benefit details read from one JSON object: points, hint text, benefit type,
 * money given and lowest price as strings, plus a list of GiftSentInfo built from the "giftSent"
 * array.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储赠品信息
 * 
 */
public class LargessInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String pointSent = "";
	public String eventHintSent = "";
	public String benefitType = "";
	public String moneySent = "";
	/**
	 * Starts empty and stays empty when "giftSent" is absent or is an empty array.
	 */
	public List<GiftSentInfo> giftSent = new ArrayList<GiftSentInfo>();
	public String lowPrice = "";

	public LargessInfo(JSONObject largessJson) throws JSONException {
		if (largessJson.has("pointSent")) {
			this.pointSent = largessJson.getString("pointSent");
		}
		if (largessJson.has("eventHintSent")) {
			this.eventHintSent = largessJson.getString("eventHintSent");
		}
		if (largessJson.has("benefitType")) {
			this.benefitType = largessJson.getString("benefitType");
		}
		if (largessJson.has("moneySent")) {
			this.moneySent = largessJson.getString("moneySent");
		}
		if (largessJson.has("lowPrice")) {
			this.lowPrice = largessJson.getString("lowPrice");
		}
		// Elements are added in array order. If getJSONObject fails on any element, JSONException
		// leaves the constructor and the whole object is lost, not just that gift.
		if (largessJson.has("giftSent")) {
			JSONArray array = largessJson.getJSONArray("giftSent");
			if (array != null && array.length() > 0) {
				int length = array.length();
				for (int i = 0; i < length; i++) {
					this.giftSent.add(new GiftSentInfo(array.getJSONObject(i)));
				}
			}
		}
	}
}
