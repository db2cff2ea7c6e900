/*
 * Builds one promotion from JSON: an optional event object and two optional arrays, largess and
 * itemRelated, with each element becoming a LargessInfo or an ItemRelatedInfo. The two has methods
 * scan largess for a benefitType of "1" or "2".
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorePromotion implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts as an EventInfo from its no-argument constructor, so it is non-null even when the
	 * response has no event key.
	 */
	public EventInfo event = new EventInfo();
	public List<LargessInfo> largess = new ArrayList<LargessInfo>();
	public List<ItemRelatedInfo> itemRelated = new ArrayList<ItemRelatedInfo>();
	
	public StorePromotion(JSONObject jsn) throws JSONException {
		// Reused for both arrays. Each branch reassigns it before using it.
		JSONArray jsonArray = null;
		
		if (jsn.has("event")) {
			event = new EventInfo(jsn.getJSONObject("event"));
		}
		
		if (jsn.has("largess")) {
			jsonArray = jsn.getJSONArray("largess");
			if (jsonArray != null && jsonArray.length() > 0) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i ++) {
					largess.add(new LargessInfo(jsonArray.getJSONObject(i)));
				}
			}
		}
		
		if (jsn.has("itemRelated")) {
			jsonArray = jsn.getJSONArray("itemRelated");
			if (jsonArray != null && jsonArray.length() > 0) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i ++) {
					itemRelated.add(new ItemRelatedInfo(jsonArray.getJSONObject(i)));
				}
			}
		}
	}
	/**
	 * The constant is on the left of equals, so an entry whose benefitType is null simply does not
	 * match. An empty largess list gives false.
	 */
	public boolean hasPromotionDisCount() {
		for (int i = 0; i < largess.size(); i ++) {
			if ("1".equals(largess.get(i).benefitType)) {
				return true;
			}
		}
		return false;
	}
	public boolean hasPromotionGift() {
		for (int i = 0; i < largess.size(); i ++) {
			if("2".equals(largess.get(i).benefitType)) {
				return true;
			}
		}
		return false;
	}
}
