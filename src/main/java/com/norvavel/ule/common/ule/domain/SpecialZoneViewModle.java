/*
 * Parses a JSON response into a total string and a list of SpecialZoneItem entries, after passing
 * the same object to the ResultViewModle base constructor. Each element of the indexInfo array
 * becomes one SpecialZoneItem, with its fields copied key by key. If an element throws while it is
 * being built, it is skipped and its stack trace is printed, so indexInfo can hold fewer items
 * than the array.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialZoneViewModle extends ResultViewModle {

	private static final long serialVersionUID = -7722596948844660311L;
	/**
	 * Stays "0" when the response has no total key. When the key is present, optString takes the
	 * value as text without parsing it.
	 */
	public String total = "0";
	public List<SpecialZoneItem> indexInfo = new ArrayList<SpecialZoneItem>();

	public SpecialZoneViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("total")) {
			total = jsn.optString("total");
		}
		if (jsn.has("indexInfo")) {
			JSONArray ja = jsn.getJSONArray("indexInfo");
			for (int i = 0; i < ja.length(); i++) {
				// The try sits inside the loop, so one bad element is dropped without losing the
				// elements after it. A non-array indexInfo value still throws from getJSONArray
				// above and aborts the constructor.
				try {
					indexInfo.add(new SpecialZoneItem(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * This class is static nested, so it can be created without an enclosing view model. The
	 * no-argument constructor leaves all 21 fields null.
	 */
	public static class SpecialZoneItem {
		public String checkListingIds;
		public String link;
		public String checkPrice;
		public String id;
		public String imgUrl;
		public String title;
		public String checkStoreIds;
		public String sectionId;
		public String priority;
		public String logo;
		public String recommendId;
		public String startTime;
		public String endTime;
		public String discount;
		public String description;
		public String brand;
		public String attribute1;
		public String attribute2;
		public String attribute3;
		public String attribute4;
		public String attribute5;
		public SpecialZoneItem(){}
		/**
		 * Each key is copied only when it is present, so an absent key leaves its field null.
		 * Values such as priority, checkPrice and startTime are kept as the strings the response
		 * gives.
		 */
		public SpecialZoneItem(JSONObject jsn) throws JSONException {
			if (jsn.has("checkListingIds")) {
				checkListingIds = jsn.getString("checkListingIds");
			}
			if (jsn.has("link")) {
				link = jsn.getString("link");
			}
			if (jsn.has("checkPrice")) {
				checkPrice = jsn.getString("checkPrice");
			}
			if (jsn.has("id")) {
				id = jsn.getString("id");
			}
			if (jsn.has("imgUrl")) {
				imgUrl = jsn.getString("imgUrl");
			}
			if (jsn.has("title")) {
				title = jsn.getString("title");
			}
			if (jsn.has("checkStoreIds")) {
				checkStoreIds = jsn.getString("checkStoreIds");
			}
			if (jsn.has("sectionId")) {
				sectionId = jsn.getString("sectionId");
			}
			if (jsn.has("priority")) {
				priority = jsn.getString("priority");
			}
			if (jsn.has("logo")) {
				logo = jsn.getString("logo");
			}
			if (jsn.has("recommendId")) {
				recommendId = jsn.getString("recommendId");
			}
			if (jsn.has("startTime")) {
				startTime = jsn.getString("startTime");
			}
			if (jsn.has("endTime")) {
				endTime = jsn.getString("endTime");
			}
			if (jsn.has("discount")) {
				discount = jsn.getString("discount");
			}
			if (jsn.has("description")) {
				description = jsn.getString("description");
			}
			if (jsn.has("brand")) {
				brand = jsn.getString("brand");
			}
			if (jsn.has("attribute1")) {
				attribute1 = jsn.getString("attribute1");
			}
			if (jsn.has("attribute2")) {
				attribute2 = jsn.getString("attribute2");
			}
			if (jsn.has("attribute3")) {
				attribute3 = jsn.getString("attribute3");
			}
			if (jsn.has("attribute4")) {
				attribute4 = jsn.getString("attribute4");
			}
			if (jsn.has("attribute5")) {
				attribute5 = jsn.getString("attribute5");
			}
		}
	}
}
