package com.norvavel.ule.common.ule.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies seven required string keys from JSON. A missing key makes `getString` throw, so no partly
 * filled `BannerV2` is returned.
 */
public class BannerV2 {

	public String indexType;

	public String name;

	public String imgUrl;

	public String listId;

	public String listName;

	public String saleCount;

	public String salePrice;

	public BannerV2(JSONObject jsn) throws JSONException {

		indexType = jsn.getString("indexType");
		name = jsn.getString("name");
		listId = jsn.getString("listId");
		listName = jsn.getString("listName");
		salePrice = jsn.getString("salePrice");
		saleCount = jsn.getString("saleCount");
		imgUrl = jsn.getString("imgUrl");
	}

}
