/*
 * Holds one store's part of a cart, parsed from JSON: its price strings, its product list and its
 * promotions. The constructor copies only the keys that are present, so absent prices stay null
 * while the lists and strings that start empty stay empty. The other methods walk itemInfos to
 * count or collect products by their tmpIsChecked flag, compare stock with quantity, and commit
 * temporary check or quantity state. copyStoreState carries the edit flag and per-product state
 * over from an earlier instance with the same storeId.
 */
package com.norvavel.ule.common.ule.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreInfos {
	
	public  String storeId;
	public  String storeName;
	public  String deliveryMarkName;

	public  String storePromotionPrice;
	public  String storeItemPrePrice;
	public  String storePrePrice;
	
	public  String storeSubPrice;
	public  String storeTotalPrice;
	
	public  List<PrdItemInfos> itemInfos = new ArrayList<PrdItemInfos>();
	
	public String cartTotalCommission = "";
	
	public List<StorePromotion> storePromotion = new ArrayList<StorePromotion>();
	public String storePromotionStr = "";
	
	public boolean isEdit;
	
	/**
	 * Each field is assigned only when its key exists, and optString gives the value's string form
	 * even when the JSON holds a number.
	 */
	public StoreInfos(JSONObject jsn)throws JSONException{
		if(jsn.has("storeSubPrice")) {
			storeSubPrice=jsn.optString("storeSubPrice");
		}
		if(jsn.has("storeName")) {
			storeName=jsn.optString("storeName");
		}
		if(jsn.has("deliveryMarkName")) {
			deliveryMarkName=jsn.optString("deliveryMarkName");
		}
		if(jsn.has("storePrePrice")) {
			storePrePrice=jsn.optString("storePrePrice");
		}
		if(jsn.has("storeId")) {
			storeId=jsn.optString("storeId");
		}
		if(jsn.has("storePromotionPrice")) {
			storePromotionPrice=jsn.optString("storePromotionPrice");
		}
		if(jsn.has("storeItemPrePrice")) {
			storeItemPrePrice=jsn.optString("storeItemPrePrice");
		}
		if(jsn.has("storeTotalPrice")) {
			storeTotalPrice=jsn.optString("storeTotalPrice");
		}
		if(jsn.has("itemInfos")) {
			// optJSONArray returns null when the value is not an array, so ja is checked before
			// ja.length() is called.
			JSONArray ja=jsn.optJSONArray("itemInfos");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				itemInfos.add(new PrdItemInfos(ja.optJSONObject(i)));
			}
		}
		if(jsn.has("storePromotion")) {
			JSONArray ja=jsn.optJSONArray("storePromotion");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				storePromotion.add(new StorePromotion(ja.optJSONObject(i)));
			}
		}
		if(jsn.has("cartTotalCommission")) {
			cartTotalCommission=jsn.optString("cartTotalCommission");
		}
	}
	/**
	 * Collects the products whose isNumChanged reports true, keeping their list order.
	 */
	public ArrayList<PrdItemInfos> getNumChangedPrds() {
		ArrayList<PrdItemInfos> changedPrd = new ArrayList<PrdItemInfos>();
		for (int i = 0; i < itemInfos.size(); i++) {
			if (itemInfos.get(i).isNumChanged()) {
				changedPrd.add(itemInfos.get(i));
			}
		}
		return changedPrd;
	}
	/**
	 * Counts checked products, not units; for two checked items with itemCount 2 and 3 this gives
	 * 2, while getAllStoreCheckedProductNum gives 5.
	 */
	public int getAllStoreCheckedProductCount(){
		int count = 0;
		for (int j = 0; j < itemInfos.size(); j++) {
			if (!itemInfos.get(j).tmpIsChecked) {
				continue;
			}
			count ++;
		}
		return count;
	}
	public int getAllStoreCheckedProductNum(){
		int count = 0;
		for (int j = 0; j < itemInfos.size(); j++) {
			if (!itemInfos.get(j).tmpIsChecked) {
				continue;
			}
			count += itemInfos.get(j).itemCount;
		}
		return count;
	}
	public boolean isStoreProductCheckChanged() {
		for (int j = 0; j < itemInfos.size(); j++) {
			if (itemInfos.get(j).isCheckedChanged()) {
				return true;
			}
		}
		return false;
	}
	public int getAllStoreProductCount(){
		return itemInfos.size();
	}
	/**
	 * Returns false, copying nothing, when there is no backup or its storeId differs. For each
	 * current product it scans the backup products until copyPrdState returns true, so at most one
	 * match is applied per product, and unmatched products keep their state.
	 */
	public boolean copyStoreState(StoreInfos bakData){
		if (bakData == null) {
			return false;
		}
		if (!storeId.equals(bakData.storeId)) {
			return false;
		}
		isEdit = bakData.isEdit;
		for (int i = 0; i < itemInfos.size(); i++) {
			for (int j = 0; j < bakData.itemInfos.size() ; j++) {
				if (itemInfos.get(i).copyPrdState(bakData.itemInfos.get(j))) {
					break;
				}
			}
		}
		return true;
		
	}
	/**
	 * Counts every product, checked or not, whose storageNum is at least its itemCount.
	 */
	public int getAllStoreCanCheckedPrdsNum() {
		int num = 0;
		for (int j = 0; j < itemInfos.size() ;j++) {
			PrdItemInfos prd = itemInfos.get(j);
			if (prd.storageNum >= prd.itemCount) {
				num++;
			}
		}
		return num;
	}
	public List<PrdItemInfos> getAllStoreCheckedPrds() {
		ArrayList<PrdItemInfos> prds = new ArrayList<PrdItemInfos>();
		for (int j = 0; j < itemInfos.size() ;j++) {
			PrdItemInfos prd = itemInfos.get(j);
			if (prd.tmpIsChecked) {
				prds.add(prd);
			}
		}
		return prds;
	}
	/**
	 * Fails on the first checked product whose itemCount exceeds storageNum; with nothing checked
	 * it returns true.
	 */
	public boolean checkAllCheckPrdsCanCheck() {
		for (int j = 0; j < itemInfos.size() ;j++) {
			PrdItemInfos prd = itemInfos.get(j);
			if (prd.tmpIsChecked) {
				if (prd.storageNum >= prd.itemCount) {
					continue;
				} else {
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Commits the temporary selection by copying tmpIsChecked into isChecked for every product.
	 */
	public void asyncStoreCheckedPrdState() {
		for (int j = 0; j < itemInfos.size() ;j++) {
			itemInfos.get(j).isChecked = itemInfos.get(j).tmpIsChecked;
		}
	}
	/**
	 * Resets each tmpNum to the committed itemCount, dropping pending quantity edits.
	 */
	public void asyncPrdNumUnEditStore() {
		for (int j = 0; j < itemInfos.size() ;j++) {
			itemInfos.get(j).tmpNum = itemInfos.get(j).itemCount;
		}
	}
	/**
	 * An empty promotion list yields false, as it does in hasPromotionGift.
	 */
	public boolean hasPromotionDisCount() {
		for (int i = 0; i < storePromotion.size(); i ++) {
			if (storePromotion.get(i).hasPromotionDisCount()) {
				return true;
			}
		}
		return false;
	}
	public boolean hasPromotionGift() {
		for (int i = 0; i < storePromotion.size(); i ++) {
			if (storePromotion.get(i).hasPromotionGift()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Prints only isEdit and the products, not the store's prices or promotions.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("isEdit = " + isEdit + " ");
		for(int i = 0;i<itemInfos.size();i++){  
			sb.append(itemInfos.get(i).toString());
		}
		sb.append("}");
		sb.append("\n");
		return sb.toString();
	}
}
