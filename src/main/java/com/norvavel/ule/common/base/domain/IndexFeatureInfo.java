/*
 * Turns a featured section's indexInfo array into IndexItemInfo objects, the richer item type with
 * link, action and limit, on top of the reply envelope.
 */
package com.norvavel.ule.common.base.domain;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A featured section of the index: its items (indexInfo).
 */
public class IndexFeatureInfo extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public ArrayList<IndexItemInfo> indexInfo = new ArrayList<IndexItemInfo>();

	public IndexFeatureInfo() {
	}

	public IndexFeatureInfo(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("indexInfo")) {
			// A missing key, or a value that is not an array, leaves the list empty. A non-object
			// element makes getJSONObject throw JSONException.
			JSONArray ja = jsn.optJSONArray("indexInfo");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					indexInfo.add(new IndexItemInfo(ja.getJSONObject(i)));
				}
			}
		}
	}
}
