/*
 * Reads the total and the "indexInfo" array of a response into IndexFunctionItem objects.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexFunctionInfo extends ResultViewModle {

	private static final long serialVersionUID = 2165133359245250601L;

	public String total = ""; // 总数

	public ArrayList<IndexFunctionItem> indexInfo = new ArrayList<IndexFunctionItem>(); // 产品数组

	public IndexFunctionInfo(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("total"))
			this.total = jo.optString("total");
		if (jo.has("indexInfo")) {
			JSONArray jsonArray = jo.optJSONArray("indexInfo");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobj;
				// Each element has its own try, so a failing one is skipped and later ones still
				// load; with [good, bad, good] the list holds two items.
				try {
					jobj = jsonArray.optJSONObject(i);
					IndexFunctionItem calcValue = new IndexFunctionItem(jobj);
					this.indexInfo.add(calcValue);
				} catch (Exception e) {
				}
			}
		}
	}
}
