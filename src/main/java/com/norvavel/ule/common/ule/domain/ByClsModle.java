package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a required "totalCount" string and a required "indexInfo" array of `ByCls` entries, after
 * the base class reads the same object.
 */
public class ByClsModle extends ResultViewModle {
	private static final long serialVersionUID = 6720419599447157178L;

	public ByClsModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Read before the array, so a missing "totalCount" throws before any list item is built.
		totalCount = jsn.getString("totalCount");
		JSONArray list = jsn.getJSONArray("indexInfo");
		for (int i = 0; i < list.length(); i++) {
			lb.add(new ByCls(list.getJSONObject(i)));
		}
	}

	public String totalCount;
	
	/**
	 * Initialized ahead of the constructor body, so the loop above adds to an existing list.
	 */
	public List<ByCls> lb = new ArrayList<ByCls>();

}
