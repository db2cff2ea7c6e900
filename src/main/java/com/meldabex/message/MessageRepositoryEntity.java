/*
 * Holds one repository question entry parsed from a list reply. Being Serializable lets the list
 * screen pass it whole to the detail screen in a Bundle.
 */
package com.meldabex.message;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageRepositoryEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String uuid;
	public String title;
	public String keyWords;
	public String content;
	
	public MessageRepositoryEntity () {
		
	}
	
	/**
	 * Missing keys become empty strings, so buildHtml gets non-null strings to encode and to test
	 * with isEmpty.
	 */
	public MessageRepositoryEntity (JSONObject json) {
		this.uuid = json.optString ("uuid", "");
		this.title = json.optString ("title", "");
		this.keyWords = json.optString ("keyWords", "");
		this.content = json.optString ("content", "");
	}
	
	public MessageRepositoryEntity (MessageRepositoryEntity entity) {
		this.uuid = entity.uuid;
		this.title = entity.title;
		this.keyWords = entity.keyWords;
		this.content = entity.content;
	}
}
