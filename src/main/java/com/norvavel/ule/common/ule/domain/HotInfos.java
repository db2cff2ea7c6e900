/*
 * Represents one hot product entry read from a JSON object; each of the twelve fields is a string
 * that stays "" when its key is absent.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HotInfos implements Serializable{
	private static final long serialVersionUID = 1L;
	public String brandID = "";			//品牌id
	public String listName = "";		//商品名称
	public String imgUrl = "";			//图片Url
	public String catID = "";
	public String listingType = "";
	public String promotionTag = "";
	public String level2catID = "";
	public String storeID = "";		
	public String marcketPrice = "";	//市场价
	public String listId = "";			//列表id
	/**
	 * Prices, like every other field, are stored as text, so callers have to parse them before
	 * computing with them.
	 */
	public String salePrice = "";		//销售价
	public String prdCommission = "";
	
	/**
	 * Declares JSONException, but every read goes through has() and optString, and neither throws
	 * for a missing or non-string value.
	 */
	public HotInfos(JSONObject jsn) throws JSONException{

		if(jsn.has("brandID"))
			this.brandID = jsn.optString("brandID");
		if(jsn.has("listName"))
			this.listName = jsn.optString("listName");
		if(jsn.has("imgUrl"))
			this.imgUrl = jsn.optString("imgUrl");
		if(jsn.has("catID"))
			this.catID = jsn.optString("catID");
		if(jsn.has("listingType"))
			this.listingType = jsn.optString("listingType");
		if(jsn.has("promotionTag"))
			this.promotionTag = jsn.optString("promotionTag");
		if (jsn.has("level2catID"))
			this.level2catID = jsn.optString("level2catID");
		if(jsn.has("storeID"))
			this.storeID = jsn.optString("storeID");
		if(jsn.has("marcketPrice"))
			this.marcketPrice = jsn.optString("marcketPrice");
		if(jsn.has("listId"))
			this.listId = jsn.optString("listId");
		if(jsn.has("salePrice"))
			this.salePrice = jsn.optString("salePrice");
		if(jsn.has("prdCommission"))
			this.prdCommission = jsn.optString("prdCommission");
	
	}
	
	
}
