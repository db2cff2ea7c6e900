/*
 * Serializable record of one saved item, built from JSON with every key optional.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteItem implements Serializable {
	private static final long serialVersionUID = 5440454579603762960L;

	public String storeName;
	public String usrOnlyid;
	public String ownerNameCn;
	/**
	 * The int fields default to 0 when their key is absent, so a stored 0 cannot be told apart
	 * from a missing key.
	 */
	public int merchantId;
	public int listId;
	public int storeId;
	public String imgUrl;
	public String itemName;
	public String salPrice;
	public String createTime;
	public int itemId;
	public String popularity;
	public String currentSalPrice;

	public FavoriteItem() {
		;
	}

	public FavoriteItem(JSONObject jsn) throws JSONException {
		if (jsn.has("createTime")) {
			createTime = jsn.getString("createTime");
		}
		if (jsn.has("imgUrl")) {
			imgUrl = jsn.getString("imgUrl");
		}
		if (jsn.has("itemName")) {
			itemName = jsn.getString("itemName");
		}
		if (jsn.has("storeName")) {
			storeName = jsn.getString("storeName");
		}
		// getInt throws JSONException when the value is present but not numeric, and that aborts
		// building the whole object.
		if (jsn.has("listId")) {
			listId = jsn.getInt("listId");
		}
		if (jsn.has("ownerNameCn")) {
			ownerNameCn = jsn.getString("ownerNameCn");
		}
		if (jsn.has("merchantId")) {
			merchantId = jsn.getInt("merchantId");
		}
		if (jsn.has("usrOnlyid")) {
			usrOnlyid = jsn.getString("usrOnlyid");
		}
		if (jsn.has("itemId")) {
			itemId = jsn.getInt("itemId");
		}
		if (jsn.has("salPrice")) {
			salPrice = jsn.getString("salPrice");
		}
		if (jsn.has("storeId")) {
			storeId = jsn.getInt("storeId");
		}
		if (jsn.has("popularity")) {
			popularity = jsn.getString("popularity");
		}
		// Unlike the fields above, currentSalPrice is read without a has check: optString gives
		// the empty string when the key is missing.
		currentSalPrice = jsn.optString("currentSalPrice");
	}
}
