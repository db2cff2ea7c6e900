/*
 * Turns a section's indexInfo array into the simpler IndexItem objects, in array order, on top of
 * the reply envelope.
 */
package com.norvavel.ule.common.base.domain;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An index section (indexInfo items).
 */
public class IndexViewModleV4 extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public List<IndexItem> indexInfo = new ArrayList<IndexItem>();

	public IndexViewModleV4() {
	}

	public IndexViewModleV4(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("indexInfo")) {
			// A missing key, or a value that is not an array, leaves indexInfo empty. A non-object
			// element makes getJSONObject throw JSONException.
			JSONArray ja = jsn.optJSONArray("indexInfo");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					indexInfo.add(new IndexItem(ja.getJSONObject(i)));
				}
			}
		}
	}
}
