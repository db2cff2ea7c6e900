/*
 * Reads one prize record. prizeLevel and createTime are required, while description and number are
 * optional and stay null when absent.
 */
package com.norvavel.ule.common.ule.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class PrizeInfo {
	public String prizeLevel;
	public String createTime;
	public String description;
	public String number;
	
	public PrizeInfo (JSONObject js) throws JSONException
	{
		prizeLevel = js.getString("prizeLevel");
		createTime = js.getString("createTime");
		if (js.has("description")){
			description = js.getString("description");
		}
		if (js.has("number")){
			number = js.getString("number");
		}
	}
}
