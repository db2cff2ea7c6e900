/*
 * Holds one guide detail record as eight public strings. The JSON constructor reads them from a
 * server object, the copy constructor takes each field from another instance, and the empty
 * constructor leaves every field null. It implements Serializable, so it can be stored in a
 * Bundle.
 */
package com.meldabex.message;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 办理指南详细对象
 */

public class MessageGuideDetailEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String uuid;
	public String title;
	public String contact_number;
	public String handle_method;
	public String handle_process;
	public String handle_staff;
	public String materials;
	public String service_content;

	public MessageGuideDetailEntity() {
	}

	public MessageGuideDetailEntity(JSONObject json) {
		// optString with an empty default turns a missing key into "" rather than null, so
		// buildHtml never shows a missing field as null for an object built here.
		uuid = json.optString("uuid", "");
		title = json.optString("title", "");
		contact_number = json.optString("contact_number", "");
		handle_method = json.optString("handle_method", "");
		handle_process = json.optString("handle_process", "");
		handle_staff = json.optString("handle_staff", "");
		materials = json.optString("materials", "");
		service_content = json.optString("service_content", "");
	}

	public MessageGuideDetailEntity(MessageGuideDetailEntity entity) {
		uuid = entity.uuid;
		title = entity.title;
		contact_number = entity.contact_number;
		handle_method = entity.handle_method;
		handle_process = entity.handle_process;
		handle_staff = entity.handle_staff;
		materials = entity.materials;
		service_content = entity.service_content;
	}
}
