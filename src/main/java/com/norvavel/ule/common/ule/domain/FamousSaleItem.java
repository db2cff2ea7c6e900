/*
 * Copies one sale entry from JSON into public fields, with two keys holding arrays that are
 * flattened into lists of strings. Absent scalar keys leave their field null; the two lists start
 * empty and only grow, so a missing array key yields an empty list rather than null.
 */
package com.norvavel.ule.common.ule.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamousSaleItem {
	public String storeName;
	public String publicPic;
	public String categoryId;
	public String logoPic;
	public List<String> listingId = new ArrayList<String>();
	public String endTime;
	public String id;
	public String startTime;
	public String categoryName;
	public String discountMax;
	public String promotionName;
	public String merchantName;
	public List<String> listingId_zp = new ArrayList<String>();
	public String merchantId;
	public String phase;
	public String storeId;

	/**
	 * optString and optJSONArray throw no checked exception, so this constructor, unlike its
	 * siblings, declares no throws clause.
	 */
	public FamousSaleItem(JSONObject jsn) {

		if (jsn.has("storeName")) {
			storeName = jsn.optString("storeName");
		}
		if (jsn.has("publicPic")) {
			publicPic = jsn.optString("publicPic");
		}
		if (jsn.has("categoryId")) {
			categoryId = jsn.optString("categoryId");
		}
		if (jsn.has("logoPic")) {
			logoPic = jsn.optString("logoPic");
		}
		// Elements are read with optString, so numbers in the array are kept as text, e.g. [101,
		// 102] becomes the strings 101 and 102, appended in array order.
		if (jsn.has("listingId")) {
			JSONArray ja = jsn.optJSONArray("listingId");
			for (int i = 0; i < ja.length(); i++) {
				listingId.add(ja.optString(i));

			}
		}

		if (jsn.has("endTime")) {
			endTime = jsn.optString("endTime");
		}
		if (jsn.has("id")) {
			id = jsn.optString("id");
		}
		if (jsn.has("startTime")) {
			startTime = jsn.optString("startTime");
		}
		if (jsn.has("categoryName")) {
			categoryName = jsn.optString("categoryName");
		}
		if (jsn.has("discountMax")) {
			discountMax = jsn.optString("discountMax");
		}
		if (jsn.has("promotionName")) {
			promotionName = jsn.optString("promotionName");
		}
		if (jsn.has("merchantName")) {
			merchantName = jsn.optString("merchantName");
		}
		// Filled the same way as listingId but independently of it; the two lists need not have
		// the same length.
		if (jsn.has("listingId_zp")) {
			JSONArray ja = jsn.optJSONArray("listingId_zp");
			for (int i = 0; i < ja.length(); i++) {
				listingId_zp.add(ja.optString(i));

			}
			
		}
		if (jsn.has("merchantId")) {
			merchantId = jsn.optString("merchantId");
		}
		if (jsn.has("phase")) {
			phase = jsn.optString("phase");
		}
		if (jsn.has("storeId")) {
			storeId = jsn.optString("storeId");
		}
	}

}
