/*
 * Holds one buyer's comment as plain strings: the author, the text, the day, three ratings, a
 * follow-up comment and two merchant explanations. The constructor fills the fields from a JSON
 * object, key by key.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One buyer's comment on a product, with its three ratings and the merchant's replies.
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	public String usrName = "";
	public String commentContent = "";
	public String commentDay = "";
	/**
	 * The three ratings are kept as the strings the server sent. No numeric parsing happens here,
	 * so callers must convert and validate them.
	 */
	public String productQuality = "";
	public String serviceQuality = "";
	public String logisticsSpeed = "";
	public String plusComment = "";
	public String merchantExplain = "";
	public String merchantPlusExplain = "";

	public Comment() {
	}

	/**
	 * Each of the nine keys is copied only when present. Absent keys keep "", so a partial comment
	 * still builds without an exception.
	 */
	public Comment(JSONObject jsn) throws JSONException {
		if (jsn.has("usrName")) {
			usrName = jsn.optString("usrName");
		}
		if (jsn.has("commentContent")) {
			commentContent = jsn.optString("commentContent");
		}
		if (jsn.has("commentDay")) {
			commentDay = jsn.optString("commentDay");
		}
		if (jsn.has("productQuality")) {
			productQuality = jsn.optString("productQuality");
		}
		if (jsn.has("serviceQuality")) {
			serviceQuality = jsn.optString("serviceQuality");
		}
		if (jsn.has("logisticsSpeed")) {
			logisticsSpeed = jsn.optString("logisticsSpeed");
		}
		if (jsn.has("plusComment")) {
			plusComment = jsn.optString("plusComment");
		}
		if (jsn.has("merchantExplain")) {
			merchantExplain = jsn.optString("merchantExplain");
		}
		if (jsn.has("merchantPlusExplain")) {
			merchantPlusExplain = jsn.optString("merchantPlusExplain");
		}
	}
}
