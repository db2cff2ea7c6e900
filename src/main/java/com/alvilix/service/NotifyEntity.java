/*
 * Serializable notice record built empty, copied from another notice, filled from arguments or
 * read from server JSON.
 */
package com.alvilix.service;

import java.io.Serializable;

import org.json.JSONObject;

public class NotifyEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public int nid;
	public String type;
	public String title;
	public String pubdate;
	public String pubcorpname;
	public int isread;

	public NotifyEntity() {
	}

	public NotifyEntity(NotifyEntity entity) {
		this.nid = entity.nid;
		this.type = entity.type;
		this.title = entity.title;
		this.pubdate = entity.pubdate;
		this.pubcorpname = entity.pubcorpname;
		this.isread = entity.isread;
	}

	/**
	 * The argument order (title, pubdate, type) differs from the field order, so callers must
	 * match it.
	 */
	public NotifyEntity(int _nid,  String _title, String _pubdate,  String _type,  String _pubcorpname,  int _isread) {
		this.nid = _nid;
		this.title = _title;
		this.pubdate = _pubdate;
		this.type = _type;
		this.pubcorpname = _pubcorpname;
		this.isread = _isread;
	}

	public NotifyEntity(JSONObject json, int isread) {
		// msgid is read as a string and parsed, so a missing key gives -1 and a non-numeric value
		// throws NumberFormatException.
		this.nid = Integer.valueOf(json.optString("msgid", "-1"));
		this.type = json.optString("type", "");
		this.title = json.optString("title",  "");
		this.pubdate = json.optString("pubdate", "");
		this.pubcorpname = json.optString("pubcorpname", "");
		this.isread = isread;
	}
}
