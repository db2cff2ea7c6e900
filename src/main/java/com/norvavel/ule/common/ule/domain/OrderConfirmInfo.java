/*
 * Parses an order-confirmation JSON object into nested plain objects. The outer constructor reads
 * order-level price strings, then builds one orderInfo per element of the "orderInfo" array. Each
 * orderInfo in turn builds one itemList per element of its own "itemList" array, plus
 * StorePromotion entries. Each value is copied only when its key is present, so absent keys leave
 * the declared defaults. Array order is kept at every level, and a JSONException from any nested
 * element propagates out of the outermost constructor, failing the whole parse.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmInfo extends  ResultViewModle {
	private static final long serialVersionUID = 1L;
	/**
	 * Prices are kept as the strings the server sent; nothing here parses them as numbers, so
	 * callers must convert them before doing arithmetic.
	 */
	public String subPrice = "";//可享受优惠
	public String prePrice = "";//预售单商品价格，无折扣价格
	public String totalPrice = "";//订单总金额
	/**
	 * The constructor below never sets isYuSiPrd or merchantSku, so they keep these defaults after
	 * parsing.
	 */
	public boolean isYuSiPrd = false;//是否是预售商品
	public String merchantSku = "";
	public ArrayList<orderInfo> orderInfo = new ArrayList<OrderConfirmInfo.orderInfo>();
    /**
     * Three-valued coupon outcome. orderInfo starts both its coupon and postage-coupon states at
     * None, and no parsing code here sets another value.
     */
    public static enum CounponState{
    	Success,Failure,None 
    }

	public OrderConfirmInfo(JSONObject jsn) throws JSONException {

		// Java requires super(jsn) to run first; the fields below are then filled from the same
		// object.
		super(jsn);
		if(jsn.has("subPrice")){
			subPrice = jsn.getString("subPrice");
		}
		if(jsn.has("prePrice")){
			prePrice = jsn.getString("prePrice");
		}
		if(jsn.has("totalPrice")){
			totalPrice = jsn.getString("totalPrice");
		}

		if(jsn.has("orderInfo")){
			// getJSONArray throws when the key exists but holds a non-array, unlike the lenient
			// optJSONArray used for storePromotion.
			JSONArray itemList = jsn.getJSONArray("orderInfo");
			for (int i = 0; i < itemList.length(); i++) {
				JSONObject item = itemList.getJSONObject(i);
				// orderInfo is an inner, non-static class, so each instance is bound to this
				// OrderConfirmInfo. For example, an array of two stores gives orderInfo.size() ==
				// 2, in response order.
				orderInfo.add(new orderInfo(item));
			}
		}
	}	
	
    
	/**
	 * One element of the "orderInfo" array, holding store-level amounts, identifiers and the
	 * products and promotions under them.
	 */
	public class orderInfo implements Serializable{
		private static final long serialVersionUID = 1539565772120234088L;
		/**
		 * Most fields are not read from JSON by this class and keep these defaults after parsing:
		 * the coupon, postage, freight, amount and activity fields above shopItem, and also
		 * proviceID, freightFee, leaveMessage and the three temp/str strings.
		 */
		public CounponState couponState = CounponState.None;
		public CounponState couponPostageState = CounponState.None;
		public String couponPrice = "0";//优惠卷
		public String postageCouponPrice = "0";
		public String couponInfo = "";	
		public String postageCouponInfo = "";	
		public String freightAmount = "";//运费
		public String uleAmount = "0";
		public String merchantAmount = "0";
		public String activitytName = "";
		public String shopItem = "";
	
		public String proviceID = "";   //第一级省份 id
		
		public String freightFee = "";
		
		public String storeName = "";
		
		public String freeFreightReason = "";
		
		public String merchantId = "";
		
		public String dcCode = "";
		
		public String storeId = "";  
		
		public String saleMode = "";
		
		
		public String storeSubPrice = "";  //商户可享受优惠
		
		public String storeTotalPrice = "";//商品折扣
		
		public String storePrePrice = "";//商品总金额
		
		public String storePromotionPrice = "";//商户满减信息
		
		public String preOrderTotalCommission = "";   //分销佣金
		
		public ArrayList<itemList> itemList = new ArrayList<OrderConfirmInfo.itemList>();	
		
		public List<StorePromotion> storePromotion = new ArrayList<StorePromotion>();
		
		public String leaveMessage = ""; //商家留言
		
		public String tempcouponInfo = ""; 
		public String storePromotionStr = "";
		public String tempPostageCouponInfo = ""; 
		
		
		
		public orderInfo(JSONObject jsn)  throws JSONException {		 
			if(jsn.has("shopItem")){
				shopItem = jsn.getString("shopItem");
			}	 	
			if(jsn.has("storeSubPrice")){
				storeSubPrice = jsn.getString("storeSubPrice");
			}
			if(jsn.has("storeTotalPrice")){
				storeTotalPrice = jsn.getString("storeTotalPrice");
			}
			if(jsn.has("storePrePrice")){
				storePrePrice = jsn.getString("storePrePrice");
			}
			if(jsn.has("storePromotionPrice")){
				storePromotionPrice = jsn.getString("storePromotionPrice");
			}
			
			if(jsn.has("storeName")){
				storeName = jsn.getString("storeName");
			}
			
			if(jsn.has("freeFreightReason")){
				freeFreightReason = jsn.getString("freeFreightReason");
			}
			
			if(jsn.has("merchantId")){
				merchantId = jsn.getString("merchantId");
			}
			
			if(jsn.has("dcCode")){
				dcCode = jsn.getString("dcCode");
			}
			
			if(jsn.has("storeId")){
				storeId = jsn.getString("storeId");
			}	
			
			if(jsn.has("saleMode")){
				saleMode = jsn.getString("saleMode");
			}
			if(jsn.has("preOrderTotalCommission")){				
				// Unlike the getString calls above, optString does not throw when the value is not
				// a string.
				preOrderTotalCommission = jsn.optString("preOrderTotalCommission");
			}
			
			if(jsn.has("itemList")){
				JSONArray j = jsn.getJSONArray("itemList");
				for (int i = 0; i < j.length(); i++) {
					JSONObject prd = j.getJSONObject(i);
					// Each element must be a JSON object; otherwise getJSONObject throws, which
					// aborts this orderInfo and the whole parse.
					itemList.add(new itemList(prd));			
				}
			}
			if(jsn.has("storePromotion")){
				// A null or non-array value makes optJSONArray return null, and then no promotions
				// are read.
				JSONArray ja = jsn.optJSONArray("storePromotion");
				for (int i = 0; ja != null && i < ja.length(); i++) {
					JSONObject prd = ja.optJSONObject(i);
					storePromotion.add(new StorePromotion(prd));		
				}
			}
		
		}
	}
	
	
	/**
	 * One product line inside an orderInfo. Every field is a string that stays "" when its key is
	 * absent; no numeric conversion is done.
	 */
	public class itemList implements Serializable{
		private static final long serialVersionUID = 7311957906382278257L;
		public String itemNum = "";
		public String colorName = "";
		public String itemName = "";
		public String deliveryType = "";
		public String itemweight = "";
		public String listingType = "";
		public String itemId = "";
		public String itemGetTotalScore = "";
		public String itemPrice = "";
		public String specificationName = "";
		public String saleMode = "";
		public String itemScore = "";
		public String promotionIds = "";
		public String uleCardPayFlag = "";
		public String listId = "";
		public String scoreRate = "";
		public String MerchantFreightPay = "";
		public String itemSalePrice = "";   //优品价格
		public String merchantName = "";
		public String merchantId = "";
		public String attributes = "";
		public String discountRate = "";//折扣
		public String totalPrice = "";
		public String itemPicUrl = "";
		public String prdCommission = "";   //商品佣金
		
		public itemList(JSONObject jsn)  throws JSONException {
			// Keys are matched case-sensitively, so "MerchantFreightPay" below must arrive with
			// its capital M to be read.
			if(jsn.has("itemId")){
				itemId = jsn.getString("itemId");
			}
			
			if(jsn.has("itemPicUrl")){
				itemPicUrl = jsn.getString("itemPicUrl");
			}
			if(jsn.has("itemNum")){
				itemNum = jsn.getString("itemNum");
			}
			if(jsn.has("colorName")){
				colorName = jsn.getString("colorName");
			}
			if(jsn.has("itemName")){
				itemName = jsn.getString("itemName");
			}
			if(jsn.has("deliveryType")){
				deliveryType = jsn.getString("deliveryType");
			}
			if(jsn.has("itemweight")){
				itemweight = jsn.getString("itemweight");
			}
			if(jsn.has("listingType")){
				listingType = jsn.getString("listingType");
			}
			if(jsn.has("itemGetTotalScore")){
				itemGetTotalScore = jsn.getString("itemGetTotalScore");
			}
			if(jsn.has("itemPrice")){
				itemPrice = jsn.getString("itemPrice");
			}
			
			if(jsn.has("specificationName")){
				specificationName = jsn.getString("specificationName");
			}
			
			if(jsn.has("saleMode")){
				saleMode = jsn.getString("saleMode");
			}
			
			if(jsn.has("itemScore")){
				itemScore = jsn.getString("itemScore");
			}
			
			if(jsn.has("promotionIds")){
				promotionIds = jsn.getString("promotionIds");
			}
			if(jsn.has("uleCardPayFlag")){
				uleCardPayFlag = jsn.getString("uleCardPayFlag");
			}
			if(jsn.has("listId")){
				listId = jsn.getString("listId");
			}
			
			if(jsn.has("scoreRate")){
				scoreRate = jsn.getString("scoreRate");
			}
			
			if(jsn.has("MerchantFreightPay")){
				MerchantFreightPay = jsn.getString("MerchantFreightPay");
			}
			
			if(jsn.has("itemSalePrice")){
				itemSalePrice = jsn.getString("itemSalePrice");
			}
			
			if(jsn.has("merchantName")){
				merchantName = jsn.getString("merchantName");
			}
			
			if(jsn.has("merchantId")){
				merchantId = jsn.getString("merchantId");
			}
			if(jsn.has("attributes")){
				attributes = jsn.getString("attributes");
			}	
			if(jsn.has("totalPrice")){
				totalPrice = jsn.getString("totalPrice");
			}	
			if(jsn.has("prdCommission")){
			    // prdCommission alone is read with optString, so a numeric or other non-string
			    // value does not throw here.
			    prdCommission = jsn.optString("prdCommission");
			}
		}
	}	
}
