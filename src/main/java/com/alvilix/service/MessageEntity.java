/*
 * Serializable value object for one message between two users, built empty, copied from another
 * message, filled field by field or read from a server JSON object. The JSON form uses different
 * key names for some fields and supplies defaults for any missing key.
 */
package com.alvilix.service;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public int mid;
	public String sstuid;
	public String sname;
	public String tstuid;
	public String tname;
	public int apptype;
	public int fid;
	public String title;
	public String content;
	public int paramtype;
	public String param;
	public long ctime;
	public int isread;

	public MessageEntity() {
	}

	/**
	 * Field-by-field copy; string fields refer to the same instances as the source.
	 */
	public MessageEntity(MessageEntity entity) {
		this.mid = entity.mid;
		this.sstuid = entity.sstuid;
		this.sname = entity.sname;
		this.tstuid = entity.tstuid;
		this.tname = entity.tname;
		this.apptype = entity.apptype;
		this.fid = entity.fid;
		this.title = entity.title;
		this.content = entity.content;
		this.paramtype = entity.paramtype;
		this.param = entity.param;
		this.ctime = entity.ctime;
		this.isread = entity.isread;
	}

	public MessageEntity(int _mid, String _sstuid, String _sname, String _tstuid, String _tname, int _apptype, int _fid,
						 String _title, String _content, int _paramtype, String _param, long _ctime, int _isread) {
		this.mid = _mid;
		this.sstuid = _sstuid;
		this.sname = _sname;
		this.tstuid = _tstuid;
		this.tname = _tname;
		this.apptype = _apptype;
		this.fid = _fid;
		this.title = _title;
		this.content = _content;
		this.paramtype = _paramtype;
		this.param = _param;
		this.ctime = _ctime;
		this.isread = _isread;
	}

	/**
	 * Keys differ from field names: "tcontent" fills content, "nparam" paramtype and "sparam"
	 * param. Missing ints become -1 and missing strings "", and isread comes from the caller
	 * rather than the JSON.
	 */
	public MessageEntity(JSONObject json, int isread) {
		this.mid = json.optInt("mid", -1);
		this.sstuid = json.optString("sstuid", "");
		this.sname = json.optString("sname", "");
		this.tstuid = json.optString("tstuid", "");
		this.tname = json.optString("tname", "");
		this.apptype = json.optInt("apptype", -1);
		this.fid = json.optInt("fid",  -1);
		this.title = json.optString("title",  "");
		this.content = json.optString("tcontent", "");
		this.paramtype = json.optInt("nparam", -1);
		this.param = json.optString("sparam", "");
		// A missing ctime takes the current time in milliseconds.
		this.ctime = json.optLong("ctime", System.currentTimeMillis());
		this.isread = isread;
	}
}
