/*
 * Builds a cart model from a JSON object and answers cart-wide questions by walking its per-store
 * list. The constructor copies only the keys that are present, so absent fields stay null and
 * storeInfos stays an empty list. Every query loops over storeInfos in order and combines what
 * each store returns: sums for counts, an early true for the flag checks. Check state lives in the
 * store and item objects, so copyCartStatus and then makesureCopyCartStatus change those objects
 * in place.
 */
package com.norvavel.ule.common.ule.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储内容：不同店铺下的每条商品状态 
 */
public class CartInfo {
	/** 购物车(对象)总记录数 */
	public String total;
	/** 购物车不含优惠金额的总价格 */
	public String subPrice;
	/** 购物车的总价格 */
	public String totalPrice;
	/** 优惠前的总价 */
	public String prePrice;
	/** 活动名称 */
	public String activityName;
	/** 购物车的每个店铺下内容 */
	public List<StoreInfos> storeInfos = new ArrayList<StoreInfos>();
	/** 优惠信息 */
	public PromotionInfo promotionInfo;
	
	/**
	 * 购物车的不同店铺下的内容
	 */
	public CartInfo(JSONObject jsn) throws JSONException {

		// Each scalar is set only when its key exists, so a missing key leaves the field null
		// rather than an empty string.
		if (jsn.has("total")) {
			total = jsn.optString("total");
		}

		if (jsn.has("subPrice")) {
			subPrice = jsn.optString("subPrice");
		}

		if (jsn.has("totalPrice")) {
			totalPrice = jsn.optString("totalPrice");
		}

		if (jsn.has("prePrice")) {
			prePrice = jsn.optString("prePrice");
		}

		if (jsn.has("storeInfos")) {
			// getJSONArray throws JSONException when storeInfos is present but not an array, and
			// that exception leaves the constructor.
			JSONArray ja = jsn.getJSONArray("storeInfos");
			for (int i = 0; i < ja.length(); i++) {
				storeInfos.add(new StoreInfos(ja.optJSONObject(i)));
			}
		}
		
		if (jsn.has("promotionInfo")) {
			try {
				// The value is read as a string and parsed again as a JSONObject; any failure is
				// printed and swallowed, leaving promotionInfo null while the rest of the cart
				// still loads.
				promotionInfo = new PromotionInfo(new JSONObject(jsn.getString("promotionInfo")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (jsn.has("activityName")) {
			activityName = jsn.optString("activityName");
		}
	}

	//-------统计购物车内所有店铺选中商品的 件数和总数量---开始--
	/** 获取购物车内所有店铺选中的商品数量*/
	public int getAllCartCheckedProductCount() {
		// With no stores the sum is 0; with two stores reporting 2 and 3 it is 5.
		int allStoreCheckedProductCount = 0;
		for (int i = 0; i < storeInfos.size(); i++) {
			allStoreCheckedProductCount += storeInfos.get(i)
					.getAllStoreCheckedProductCount();
		}
		return allStoreCheckedProductCount;
	}

	/** 获取购物车内所有店铺选中的商品总数*/
	public int getAllCartCheckedProductNum() {
		int allStoreCheckedProductNum = 0;
		for (int i = 0; i < storeInfos.size(); i++) {
			allStoreCheckedProductNum += storeInfos.get(i)
					.getAllStoreCheckedProductNum();
		}
		return allStoreCheckedProductNum;
	}

	//-------统计购物车内所有店铺选中商品的 件数和总数量---结束--

	
	/** 判断购物车内是否有选中的商品已经失效*/
	public boolean isCartProductCheckChanged() {
		for (int i = 0; i < storeInfos.size(); i++) {
			if (storeInfos.get(i).isStoreProductCheckChanged()) {
				return true;
			}
		}
		return false;
	}

	
	/** 获取购物车内所有商品（包括失效的商品）的数量*/
	@Deprecated
	public int getAllCartProductCount() {
		int allStoreCheckedProductCount = 0;
		for (int i = 0; i < storeInfos.size(); i++) {
			allStoreCheckedProductCount += storeInfos.get(i)
					.getAllStoreProductCount();
		}
		return allStoreCheckedProductCount;
	}

	
	/**
	 * 一般用于编辑状态下的购物车数据，编辑完成后，保留已编辑的状态，返回普通状态
	 * 
	 * @param bakData
	 *            先缓存未改之前的数据，copy里面的状态到当前数据，更新当前购物车商品的状态数据
	 */
	public void copyCartStatus(CartInfo bakData) {
		if (bakData != null) {
			// For each current store, the backups are tried in list order until copyStoreState
			// reports success; a store that no backup accepts keeps its own state. With 2 current
			// and 3 backup stores, at most 6 calls are made.
			for (int i = 0; i < this.storeInfos.size(); i++) {
				// 找到第一个能复制状态的备份店铺即停止
				for (int j = 0; j < bakData.storeInfos.size(); j++) {
					if (this.storeInfos.get(i).copyStoreState(
							bakData.storeInfos.get(j))) {
						break;
					}
				}
			}
		}
	}
	
	public void reCartStatus(){
	}
	/**
	 * 若有店铺中选中的商品不能再选中，则清除所有商品的选中状态
	 */
	public void makesureCopyCartStatus() {
		// A single store whose checked products cannot all stay checked is enough to stop the scan
		// and trigger the reset.
		boolean enableCheck = true;
		for (int i = 0; i < this.storeInfos.size(); i++) {
			if (!this.storeInfos.get(i).checkAllCheckPrdsCanCheck()) {
				enableCheck = false;
				break;
			}
		}
		
		// The reset covers every item of every store, not only the failing one, and clears both
		// isChecked and tmpIsChecked so neither copy keeps the old choice.
		if (!enableCheck) {
			for (int i = 0; i < this.storeInfos.size(); i++) {

				List<PrdItemInfos> temp = this.storeInfos.get(i).itemInfos;
				for (int j = 0; j < temp.size(); j++) {
					PrdItemInfos prd = temp.get(j);
					temp.get(j).tmpIsChecked = false;
					prd.isChecked = false;
				}
			}
		}
	}
	
	/** 获取购物车内所有店铺下可选商品的数量*/
	public int getAllCanCheckPrdsNum() {
		int allCanCheckPrdsNum = 0;
		for (int i = 0; i < storeInfos.size(); i++) {
			allCanCheckPrdsNum += storeInfos.get(i)
					.getAllStoreCanCheckedPrdsNum();
		}
		return allCanCheckPrdsNum;
	}

	/** 获取购物车内所有店铺下所有被选的商品列表 */
	public ArrayList<PrdItemInfos> getAllCartCheckedPrds() {
		ArrayList<PrdItemInfos> allStoreCheckedPrds = new ArrayList<PrdItemInfos>();
		for (int i = 0; i < storeInfos.size(); i++) {
			allStoreCheckedPrds.addAll(storeInfos.get(i)
					.getAllStoreCheckedPrds());
		}
		return allStoreCheckedPrds;
	}

	/** 
	 * 同步所有店铺下商品的选中状态
	 */
	public void asyncCartCheckedPrdState() {
		for (int i = 0; i < storeInfos.size(); i++) {
			storeInfos.get(i).asyncStoreCheckedPrdState();
		}
	}
	/** 购物车中是否有在编辑状态的店铺 */
	public boolean hasEditStoreInCart() {
		for (int j = 0; j < storeInfos.size(); j++) {
			if (storeInfos.get(j).isEdit) {
				return true;
			}
		}
		return false;
	}
	/**
	 *  同步所有店铺中非编辑状态下的商品数量
	 */
	public void asyncPrdNumUnEditStore() {
		for (int i = 0; i < storeInfos.size(); i++) {
			storeInfos.get(i).asyncPrdNumUnEditStore();
		}
		
	}

	@Override
	public String toString() {
		StringBuilder informations = new StringBuilder();
		for (int i = 0; i < storeInfos.size(); i++) {
			informations.append(storeInfos.get(i).toString());
		}
		return informations.toString();
	}
}
