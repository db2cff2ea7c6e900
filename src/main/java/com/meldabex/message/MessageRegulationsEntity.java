/*
 * Holds one regulation list entry as returned in the items array of a list reply. It is
 * Serializable, so it can travel in a Bundle.
 */
package com.meldabex.message;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageRegulationsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String uuid;
	public String title;
	public String category;
	public String apply_date;
	public String apply_time;
	public String org_code;
	
	public MessageRegulationsEntity () {
		
	}
	
	/**
	 * Uses optString with empty defaults, so a key missing from the reply gives an empty string
	 * rather than failing the whole page parse.
	 */
	public MessageRegulationsEntity (JSONObject json) {
		this.uuid = json.optString ("uuid", "");
		this.title = json.optString ("title", "");
		this.category = json.optString ("category", "");
		this.apply_date = json.optString ("apply_date", "");
		this.apply_time = json.optString ("apply_time", "");
		this.org_code = json.optString ("org_code", "");
	}
	
	public MessageRegulationsEntity (MessageRegulationsEntity entity) {
		this.uuid = entity.uuid;
		this.title = entity.title;
		this.category = entity.category;
		this.apply_date = entity.apply_date;
		this.apply_time = entity.apply_time;
		this.org_code = entity.org_code;
	}
}
