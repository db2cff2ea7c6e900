/*
 * Reads a favourite-status response. On top of the fields the base result model parses, it keeps
 * whether the item is already a favourite and its favourite count, both as strings.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class IsCollectionModle extends ResultViewModle {
	private static final long serialVersionUID = 2741364103350593994L;
	public String flag;
//	是否已收藏
	public String popularity;
//	收藏人气
	public IsCollectionModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Each field stays null when its key is absent, so callers can tell a missing value from
		// an empty string.
		if (jsn.has("flag")) {
            this.flag = jsn.optString("flag");
		}
		if (jsn.has("popularity")) {
            this.popularity = jsn.optString("popularity");
		}
	}
	
}
