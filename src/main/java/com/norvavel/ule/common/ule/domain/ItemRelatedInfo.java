/*
 * Copies listing, price, quantity, discount, merchant, item and store identifiers from one JSON
 * object into string fields. Any key that is missing keeps its "" default. It is not tied to the
 * base result model and only reads the object it is given.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemRelatedInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String listId = "";
	public String salePrice = "";
	public String quantity = "";
	public String merchantId = "";
	public String discountPrice = "";
	public String itemId = "";
	public String discountRate = "";
	public String storeId = "";
	
	/**
	 * Unlike optString, getString may throw JSONException for a present key. That exception leaves
	 * the constructor and no object is built, so a single bad value fails the whole record.
	 */
	public ItemRelatedInfo(JSONObject itemJson) throws JSONException {
		if (itemJson.has("listId")) {
            this.listId = itemJson.getString("listId");
		}
		
		if (itemJson.has("salePrice")) {
            this.salePrice = itemJson.getString("salePrice");
		}
		
		if (itemJson.has("quantity")) {
            this.quantity = itemJson.getString("quantity");
		}
		
		if (itemJson.has("merchantId")) {
            this.merchantId = itemJson.getString("merchantId");
		}
		
		if (itemJson.has("discountPrice")) {
            this.discountPrice = itemJson.getString("discountPrice");
		}
		
		if (itemJson.has("itemId")) {
            this.itemId = itemJson.getString("itemId");
		}
		
		if (itemJson.has("discountRate")) {
            this.discountRate = itemJson.getString("discountRate");
		}
		
		if (itemJson.has("storeId")) {
            this.storeId = itemJson.getString("storeId");
		}
		
	}

}
