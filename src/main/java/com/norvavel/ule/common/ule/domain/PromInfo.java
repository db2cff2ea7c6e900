/*
 * Holds one title/content pair from JSON; both keys are required, and a missing one throws
 * JSONException.
 */
package com.norvavel.ule.common.ule.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class PromInfo {
	public String title;
	public String content;
	public PromInfo(JSONObject jsn) throws JSONException{
		title=jsn.getString("title");
		content=jsn.getString("content");
	}
}
