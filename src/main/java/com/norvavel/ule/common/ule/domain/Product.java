/*
 * Parses a product listing from JSON. It mixes required keys, which throw when missing, with
 * optional keys, which fall back to defaults. A promotion description may arrive as JSON text
 * inside a string and is parsed a second time.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.PromotionDesc;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Product implements Serializable {
	public int listId;
	public String listName;
	public String listSubTitle;
	public int categoryId;
	public int brandId;
	public String brandName;
	public int storeId;
	public String storeName;
	public String checkPrice;//检测价
	public String salePrice; //售价
	public String marcketPrice; //市场价
	public String imgUrl;
	public String dcCode;
	public String defImgUrl;
	public String listPromotionName;
	public String promotionDesc;
	public String thCnt;
	public PromotionDesc promotionDescOBJ;
	
	public String historyTime = "";
	public String promotionIds = "";
	
	public String prdCommission = "";
	
	private static final long serialVersionUID = 5440454579603761859L;
	/**
	 * Leaves every field at its Java default or declared initial value, so callers using it must
	 * fill fields themselves.
	 */
	public Product(){
		
	}
	public Product (JSONObject jsn) throws JSONException {

		// listId, listName, brandId, brandName, storeId, storeName, salePrice and marcketPrice are
		// required. A missing one aborts construction.
		this.listId = jsn.getInt("listId");
		this.listName = jsn.getString("listName");
		try {
			this.listSubTitle = jsn.getString("listSubTitle");
		}catch (Exception e){
			this.listSubTitle = "";
		}
		try{
			this.categoryId = jsn.getInt("categoryId");
		}catch (Exception e){
			// -1 marks a category that is missing or unreadable as an int, so it can be told apart
			// from a real id.
			this.categoryId = -1;
		}
		this.brandId = jsn.getInt("brandId");
		this.brandName = jsn.getString("brandName");
		this.storeId = jsn.getInt("storeId");
		this.storeName = jsn.getString("storeName");
		try {
			this.checkPrice = jsn.getString("checkPrice");
		}catch (Exception e){
			// A missing checkPrice reads as the string "0" rather than null.
			this.checkPrice = "0";
		}
		this.salePrice = jsn.getString("salePrice");
		this.marcketPrice = jsn.getString("marcketPrice");
		try {
			this.imgUrl = jsn.getString("imgUrl");
		}catch (Exception e){
			this.imgUrl = "";
		}
		

		// dcCode takes precedence. dcId is used only when dcCode is absent, and the field stays
		// null when both are missing.
		if(jsn.has("dcCode")){
			this.dcCode = jsn.getString("dcCode");
		} else if(jsn.has("dcId")){
			this.dcCode = jsn.getString("dcId");
		}
		
		if(jsn.has("defImgUrl")){
			this.defImgUrl = jsn.getString("defImgUrl");
		}
		try {
			this.listPromotionName = jsn.getString("listPromotionName");
		}catch (Exception e){
			this.listPromotionName = "";
		}
		
		// promotionDesc holds JSON text that is parsed again into promotionDescOBJ. An empty
		// string skips the second parse and leaves the object null. Text that is not valid JSON
		// throws JSONException out of the constructor.
		if(jsn.has("promotionDesc")){
			this.promotionDesc = jsn.getString("promotionDesc");
			if(!"".equals(promotionDesc)){
				JSONObject tempObj = new JSONObject(promotionDesc);
				this.promotionDescOBJ = new PromotionDesc(tempObj);
			}
		}
		 if(jsn.has("promotionIds")){
			 this.promotionIds = jsn.optString("promotionIds");
		}
		 if(jsn.has("prdCommission")){
			 this.prdCommission = jsn.optString("prdCommission");
		 }
	}
}
