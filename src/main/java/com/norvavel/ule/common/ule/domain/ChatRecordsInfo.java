/*
 * Builds one page of chat records from a JSON object and tolerates missing keys: absent paging
 * keys stay null and items stays empty.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRecordsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String totalCount;
	public String pageSize;
	public String pageIndex;
	public List<ChatRecordItem> items = new ArrayList<ChatRecordItem>();
	
	public ChatRecordsInfo(JSONObject jsn){
		if (jsn.has("totalCount")) {
			totalCount = jsn.optString("totalCount");
		}
		if (jsn.has("pageSize")) {
			pageSize = jsn.optString("pageSize");
		}
		if (jsn.has("pageIndex")) {
			pageIndex = jsn.optString("pageIndex");
		}
		if (jsn.has("items")) {
			JSONArray ja = jsn.optJSONArray("items");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				try {
					// optJSONObject passes null for a non-object element, and an element that
					// fails is logged and skipped, so items can be shorter than the array.
					items.add(new ChatRecordItem(ja.optJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
