/*
 * Holds one keyword and its request count, read from a JSON object.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Keyword implements Serializable{
	private static final long serialVersionUID = 2656229209141551462L;
	public String keyWord;
	public String requestNum;

	public Keyword(JSONObject jsonObject) {
		// Both reads share one try block. If "keyWord" is missing, "requestNum" is never read and
		// both stay null.
		try {
			this.keyWord = jsonObject.getString("keyWord");
			this.requestNum = jsonObject.getString("requestNum");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
