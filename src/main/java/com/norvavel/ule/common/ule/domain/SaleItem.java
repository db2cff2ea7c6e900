/*
 * Copies one flash-sale product from JSON into nine public string fields: ids, name, prices, sale
 * counts, image URL and online time. Every key is read with getString, so a single missing key
 * throws JSONException and no item is built.
 */
package com.norvavel.ule.common.ule.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 闪购商品，区域，界面传递实体
 * 
 * 
 */
public class SaleItem {

	public SaleItem(JSONObject jsn) throws JSONException {
		listId = jsn.getString("listId");
		listName = jsn.getString("listName");
		salePrice = jsn.getString("salePrice");
		marcketPrice = jsn.getString("marcketPrice");
		saleCount = jsn.getString("saleCount");
		imgUrl = jsn.getString("imgUrl");
		storeId = jsn.getString("storeId");
		weekSaleCount = jsn.getString("weekSaleCount");
		onLineTime = jsn.getString("onLineTime");
	}

	public String listId;
	public String listName;
	public String salePrice;
	public String marcketPrice;
	public String saleCount;
	public String imgUrl;
	public String storeId;
	public String weekSaleCount;
	public String onLineTime;
}
