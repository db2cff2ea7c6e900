/*
 * Holds one cart line and tracks edits the user has not yet sent. tmpNum and tmpIsChecked record
 * pending changes against itemCount and isChecked. copyPrdState carries those values over to a
 * freshly loaded copy of the same line.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 购物车具体的商品信息（真正的商品）
 *
 */
public class PrdItemInfos implements Serializable {

	private static final long serialVersionUID = 5540044097023403935L;
	public String itemName;
	public String colorName;
	/**
	 * The numeric fields fall back to 0 through optInt when the value cannot be read as a number.
	 * They stay 0 when the key is absent.
	 */
	public int limitNum;
	public String unitPrice;
	public String itemTotalPrice;
	public String itemId;
	public String specificationName;
	public String promotionIds;
	public String imgUrl;
	public int storageNum;
	public String price;
	public String listId;
	public String shopId;
	public String shopName;
	public int limitWay;
	public String dcCode;
	public int itemCount;
	
	//这个不由服务器返回，根据itemCount赋值，在修改购物车数目时候 修改tmpNum，如果发生改变，做对应地修改标记
	public int tmpNum;
	/**
	 * isChecked and tmpIsChecked never come from the server. They start false and change only
	 * through callers or copyPrdState.
	 */
	public boolean isChecked = false;
	public boolean tmpIsChecked = false;//修改checbox 时候 修改tmpIsChecked，如果发生改变，做对应地修改标记
	public String storeId;
	
	public String prdCommission = "";
	
	/**
	 * Every key is optional. Absent string keys leave fields null, except prdCommission, which
	 * keeps its empty default.
	 */
	public PrdItemInfos(JSONObject jsn){
		if(jsn.has("itemName")){
			this.itemName = jsn.optString("itemName");
		}
		if(jsn.has("colorName")){
			this.colorName = jsn.optString("colorName");
		}
		if(jsn.has("limitNum")){
			this.limitNum = jsn.optInt("limitNum");
		}
		if(jsn.has("unitPrice")){
			this.unitPrice = jsn.optString("unitPrice");
		}
		if(jsn.has("itemTotalPrice")){
			this.itemTotalPrice = jsn.optString("itemTotalPrice");
		}
		if(jsn.has("itemId")){
			this.itemId = jsn.optString("itemId");
		}
		if(jsn.has("specificationName")){
			this.specificationName = jsn.optString("specificationName");
		}
		if(jsn.has("promotionIds")){
			this.promotionIds = jsn.optString("promotionIds");
		}
		if(jsn.has("imgUrl")){
			this.imgUrl = jsn.optString("imgUrl");
		}
		if(jsn.has("storageNum")){
			this.storageNum = jsn.optInt("storageNum");
		}
		if(jsn.has("price")){
			this.price = jsn.optString("price");
		}
		if(jsn.has("listId")){
			this.listId = jsn.optString("listId");
		}
		
		if(jsn.has("shopId")){
			this.shopId = jsn.optString("shopId");
		}
		if(jsn.has("shopName")){
			this.shopName = jsn.optString("shopName");
		}
		
		if(jsn.has("limitWay")){
			this.limitWay = jsn.optInt("limitWay");
		}
		if(jsn.has("dcCode")){
			this.dcCode = jsn.optString("dcCode");
		}
		if(jsn.has("itemCount")){
			this.itemCount = jsn.optInt("itemCount");
			// tmpNum starts equal to itemCount, so isNumChanged is false right after parsing. If
			// itemCount is absent, both stay 0.
			this.tmpNum = this.itemCount;
		}
		if(jsn.has("prdCommission")){
			this.prdCommission = jsn.optString("prdCommission");
		}
	}
	
	/**
	 * For example, itemCount 2 with tmpNum edited to 3 returns true. Editing it back to 2 returns
	 * false.
	 */
	public boolean isNumChanged(){
		return this.tmpNum != this.itemCount;
	}
	
	/**
	 * Changed means the two flags differ. It returns true whenever tmpIsChecked has been toggled
	 * away from isChecked.
	 */
	public boolean isCheckedChanged(){
		return this.isChecked != this.tmpIsChecked;
	}	

	
	/**
	 * Matches only when itemId and listId are equal, and both must be non-null on this object. It
	 * copies the pending count and both flags but keeps this object's itemCount. For example,
	 * server count 2 with backup tmpNum 3 leaves isNumChanged true.
	 */
	public boolean copyPrdState(PrdItemInfos bakData){
		if(null != bakData && this.itemId.equals(bakData.itemId) && this.listId.equals(bakData.listId)){
			this.tmpNum = bakData.tmpNum;
			this.isChecked = bakData.isChecked;
			this.tmpIsChecked = bakData.tmpIsChecked;
			return true;
		}else{
			return false;
		}	
	}
	
	/**
	 * Shows the pending and server values side by side, for comparing an item's state by eye.
	 */
	public String toString() {
		return this.itemName + " tmpNum = " + this.tmpNum + " count = " + this.itemCount
			+ " isChecked = " + this.isChecked + " tmpChecked = " + this.tmpIsChecked;
	}
}
