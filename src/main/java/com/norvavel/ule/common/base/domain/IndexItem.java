/*
 * Holds one index item as strings: a picture address, a title and four generic attributes.
 * IndexViewModleV4 builds these objects from its indexInfo array.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of an index section (picture wall, app list).
 */
public class IndexItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imgUrl = "";
	public String title = "";
	public String attribute1 = "";
	public String attribute2 = "";
	public String attribute3 = "";
	public String attribute4 = "";

	public IndexItem() {
	}

	/**
	 * Each key is copied only when present. Absent keys keep "", so callers test for "" rather
	 * than null. The attributes are stored as given and not interpreted here.
	 */
	public IndexItem(JSONObject jsn) throws JSONException {
		if (jsn.has("imgUrl")) {
			imgUrl = jsn.optString("imgUrl");
		}
		if (jsn.has("title")) {
			title = jsn.optString("title");
		}
		if (jsn.has("attribute1")) {
			attribute1 = jsn.optString("attribute1");
		}
		if (jsn.has("attribute2")) {
			attribute2 = jsn.optString("attribute2");
		}
		if (jsn.has("attribute3")) {
			attribute3 = jsn.optString("attribute3");
		}
		if (jsn.has("attribute4")) {
			attribute4 = jsn.optString("attribute4");
		}
	}
}
