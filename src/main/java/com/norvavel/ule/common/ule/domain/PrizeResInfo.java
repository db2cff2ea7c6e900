/*
 * Reads a prize result in which every key is optional. Absent keys become empty strings, so no
 * field is null after construction.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PrizeResInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String level;
	public String desc;
	public String name ;
	public String levelName;
	public String code ;

	public PrizeResInfo(JSONObject jsn) throws JSONException
	{
		// These defaults apply before any lookup, so an empty JSON object gives five empty
		// strings.
		this.level = "";
		this.desc = "";
		this.name = "";
		this.levelName = "";
		this.code = "";

		if (jsn.has("level")) {
			this.level = jsn.optString("level");
		}

		if (jsn.has("desc")) {
			this.desc = jsn.optString("desc");
		}

		if (jsn.has("name")) {
			this.name = jsn.optString("name");
		}

		if (jsn.has("levelName")) {
			this.levelName = jsn.optString("levelName");
		}

		if (jsn.has("code")) {
			this.code = jsn.optString("code");
		}
	}
}
