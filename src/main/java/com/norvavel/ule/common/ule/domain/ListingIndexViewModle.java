/*
 * Parses a text-index listing search result into a list of items and a total count. Items come
 * from the "result" array when it exists, otherwise from the array named by the caller's field
 * argument. Each item is an inner class that copies listing, price, stock, sales and promotion
 * fields as strings.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品的ViewModle，在文本索引的情况下
 * 
 */
public class ListingIndexViewModle extends ResultViewModle {
	public List<ListingIndexItem> listingIndexInfos = new ArrayList<ListingIndexItem>();
	/**
	 * Stays 0 when "totalFound" is absent, even if items were parsed.
	 */
	public int total = 0;

	/**
	 * field is only used when the response has no "result" key. It must then name an array in obj.
	 */
	public ListingIndexViewModle(JSONObject obj, String field) throws JSONException {
		super(obj);
		JSONArray tempArray;
		if (obj.has("result")) {
			tempArray = obj.getJSONArray("result");
			// Each element has its own try, so a bad element is skipped and the rest kept. For
			// example, with three elements where the second is not an object, the list ends with
			// two items.
			for (int i = 0; i < tempArray.length(); i++) {
				try {
					listingIndexInfos.add(new ListingIndexItem(tempArray.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// getJSONArray throws if field is missing here. Nothing catches it, so the constructor
			// fails.
			tempArray = obj.getJSONArray(field);
			for (int i = 0; i < tempArray.length(); i++) {
				try {
					listingIndexInfos.add(new ListingIndexItem(tempArray.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (obj.has("totalFound")) {
			total = obj.getInt("totalFound");
		}
	}

	/**
	 * Every field stays null when its key is missing. minPrice and maxPrice are kept as text and
	 * never checked against each other.
	 */
	public class ListingIndexItem implements Serializable{
		public String minPrice;
		public String listingName;
		public String listingUrl;
		public String storage;
		public String itemId;
		public String maxPrice;
		public String promotionDesc;
		public String imgUrl;
		public String storeId;
		public String sellTotal;
		public String listingId;
		public String lastDaySold;
		public String customAttribute;
		public String inStock;
		public String promotionIds;

		public ListingIndexItem(JSONObject obj) throws JSONException {
			if (obj.has("minPrice")) {
				minPrice = obj.getString("minPrice");
			}
			if (obj.has("listingName")) {
				listingName = obj.getString("listingName");
			}
			if (obj.has("listingUrl")) {
				listingUrl = obj.getString("listingUrl");
			}
			if (obj.has("storage")) {
				storage = obj.getString("storage");
			}
			if (obj.has("itemId")) {
				itemId = obj.getString("itemId");
			}
			if (obj.has("maxPrice")) {
				maxPrice = obj.getString("maxPrice");
			}
			if (obj.has("promotionDesc")) {
				promotionDesc = obj.getString("promotionDesc");
			}
			if (obj.has("imgUrl")) {
				imgUrl = obj.getString("imgUrl");
			}
			if (obj.has("storeId")) {
				storeId = obj.getString("storeId");
			}
			if (obj.has("sellTotal")) {
				sellTotal = obj.getString("sellTotal");
			}
			if (obj.has("listingId")) {
				listingId = obj.getString("listingId");
			}
			if (obj.has("lastDaySold")) {
				lastDaySold = obj.getString("lastDaySold");
			}
			if (obj.has("customAttribute")) {
				customAttribute = obj.getString("customAttribute");
			}
			if (obj.has("inStock")) {
				inStock = obj.getString("inStock");
			}
			if (obj.has("promotionIds")) {
				// This is the only field read with optString, so any value type is turned into a
				// string without throwing.
				promotionIds = obj.optString("promotionIds");
			}
		}
	}
}
