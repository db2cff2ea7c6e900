/*
 * Reads the total count and the "indexInfo" array of a response into IndexActivitiesItem objects,
 * kept in array order.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivitiesViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;
	public String total;//返回总数
	public List<IndexActivitiesItem> indexActivities = new ArrayList<IndexActivitiesItem>();
	public IndexActivitiesViewModle(JSONObject jo) throws JSONException {
		// Nothing here is wrapped in a try; failures while parsing attribute1 are handled inside
		// each IndexActivitiesItem.
		super(jo);
		
		// total is kept as text and is never compared with the item count.
		if (jo.has("total"))
			this.total = jo.optString("total");
		if (jo.has("indexInfo")) {
			JSONArray jsonArray = jo.optJSONArray("indexInfo");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobj = jsonArray.optJSONObject(i);
				IndexActivitiesItem indexActivitiesItem = new IndexActivitiesItem(jobj);
				
				indexActivities.add(indexActivitiesItem);
			}
		}
	}

}
