/*
 * Holds one appointment record as public fields, filled either from a server JSON object or copied
 * field by field from another instance. When built from JSON, each missing text field becomes an
 * empty string and a missing or non-numeric status becomes 2.
 */
package com.meldabex.message;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageSubscribeEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public MessageSubscribeEntity() {
		
	}
	
	public MessageSubscribeEntity(JSONObject obj) {
		uuid = obj.optString("uuid", "");
		appointment_date = obj.optString("appointment_date", "");
		appointment_time = obj.optString("appointment_time", "");
		contact_way = obj.optString("contact_way", "");
		handling_matters = obj.optString("handling_matters", "");
		feedback_content = obj.optString("feedback_content", "");
		service_matters = obj.optString("service_matters", "");
		// A non-numeric status string falls back to the default status of 2.
		try {
			// A missing status key yields the string 2, which parses to 2; a status of 0, for
			// example, gives 0.
			status = Integer.valueOf(obj.optString("status", "2"));
		} catch (NumberFormatException e) {
			status = 2;
		}
	}
	
	/**
	 * Strings are immutable, so sharing the references still gives an independent copy; all eight
	 * fields are copied.
	 */
	public MessageSubscribeEntity(MessageSubscribeEntity entity) {
		this.uuid = entity.uuid;
		this.appointment_date = entity.appointment_date;
		this.appointment_time = entity.appointment_time;
		this.contact_way = entity.contact_way;
		this.handling_matters = entity.handling_matters;
		this.feedback_content = entity.feedback_content;
		this.service_matters = entity.service_matters;
		this.status = entity.status;
	}
	
	public String uuid;
	public String appointment_date;
	public String appointment_time;
	public String contact_way;
	public String handling_matters;
	public String feedback_content;
	public String service_matters;
	public int status;
}
