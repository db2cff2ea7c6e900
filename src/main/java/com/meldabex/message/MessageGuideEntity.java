/*
 * Holds the uuid and title of one guide list row. The title is read from the service_matters key,
 * and the object is passed between screens as a Serializable extra.
 */
package com.meldabex.message;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 办理指南对象
 */

public class MessageGuideEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String uuid;
	public String title;

	public MessageGuideEntity() {
	}

	public MessageGuideEntity(JSONObject json) {
		uuid = json.optString("uuid", "");
		title = json.optString("service_matters", "");
	}

	public MessageGuideEntity(MessageGuideEntity entity) {
		uuid = entity.uuid;
		title = entity.title;
	}
}
