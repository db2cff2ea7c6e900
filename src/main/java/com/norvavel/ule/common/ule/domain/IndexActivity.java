/*
 * Holds one entry of an activity list; the six strings stay null when their keys are absent, and
 * no read can throw a checked exception, so no throws clause is needed.
 */
package com.norvavel.ule.common.ule.domain;

import org.json.JSONObject;

public class IndexActivity {
	public String type;
	public String imgurl;
	public String text;
	public String action;
	public String version;
	public String name;

	public IndexActivity(JSONObject jo) {
		if (jo.has("type"))
			this.type = jo.optString("type");
		if (jo.has("imgurl"))
			this.imgurl = jo.optString("imgurl");
		if (jo.has("text"))
			this.text = jo.optString("text");
		if (jo.has("action"))
			this.action = jo.optString("action");
		if (jo.has("version"))
			this.version = jo.optString("version");
		if (jo.has("name"))
			this.name = jo.optString("name");
	}
}
