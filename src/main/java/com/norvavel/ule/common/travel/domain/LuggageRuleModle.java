package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Luggage rule response; data stays null when the "data" key is absent.
 */
public class LuggageRuleModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public LuggageRuleInfo data;
	
	public LuggageRuleModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// If "data" exists but is not an object, getJSONObject throws JSONException.
		if(jsn.has("data"))
			data = new LuggageRuleInfo(jsn.getJSONObject("data"));
	}

}
