/*
 * Holds one questionnaire row parsed from a list reply item, with missing keys read as empty
 * strings; being Serializable, it can be passed as the "entity" extra that the detail activity
 * reads.
 */
package com.meldabex.message;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageQuestionnaireEntity implements Serializable {

	public String uuid;
	public String title;
	public String category;
	public String org_code;
	public String apply_date;
	public String apply_time;
	
	public MessageQuestionnaireEntity() {}
	
	public MessageQuestionnaireEntity(JSONObject j) {
		uuid = j.optString("uuid", "");
		title = j.optString("title", "");
		category = j.optString("category", "");
		org_code = j.optString("org_code", "");
		apply_date = j.optString("apply_date", "");
		apply_time = j.optString("apply_time", "");
	}
	
	/**
	 * Field-by-field copy of e; strings are immutable, so sharing them ties nothing between the
	 * two objects.
	 */
	public MessageQuestionnaireEntity(MessageQuestionnaireEntity e) {
		uuid = e.uuid;
		title = e.title;
		category = e.category;
		org_code = e.org_code;
		apply_date = e.apply_date;
		apply_time = e.apply_time;
	}
}
