/*
 * Holds ticket rule texts read from JSON. backRule, noteEi and changeRule use getString, which
 * declares JSONException, and stay null when absent. loadLuggageRuleDesc starts as an empty string
 * and is read with optString, so it is non-null after construction.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RuleInfo implements Serializable{
	public String backRule;
	public String noteEi;
	public String changeRule;
	public String loadLuggageRuleDesc = "";
	public RuleInfo(JSONObject jsn) throws JSONException {
		if(jsn.has("backRule"))
			backRule = jsn.getString("backRule");
		if(jsn.has("noteEi"))
			this.noteEi = jsn.getString("noteEi");
		if(jsn.has("changeRule"))
			changeRule = jsn.getString("changeRule");
		if(jsn.has("loadLuggageRuleDesc"))
			loadLuggageRuleDesc = jsn.optString("loadLuggageRuleDesc");
	}
}
