/*
 * Holds luggage rule texts taken from the baggage, luggage and all keys of a JSON object. Any
 * absent key leaves its field null rather than an empty string.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class LuggageRuleInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**托运行李**/
	public String baggage;
	/**随身行李**/
	public String luggage;
	/**所有**/
	public String all;
	
	public LuggageRuleInfo (JSONObject json){
		if(json.has("baggage"))
			baggage = json.optString("baggage");
		if(json.has("luggage"))
			luggage = json.optString("luggage");
		if(json.has("all"))
			all = json.optString("all");
	}
}
