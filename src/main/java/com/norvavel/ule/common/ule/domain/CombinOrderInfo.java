/*
 * Parses a combined-order response into amounts, sub-orders and payment records. The base class
 * reads the shared result fields first. Everything else comes from the nested combinOrderInfo
 * object, and when that key is absent every field keeps its declared default. Scalars are copied
 * only when their keys exist. The orderInfo and paymentInfo values are read as text and parsed
 * again into arrays, whose elements become subOrderInfo and paymentInfo objects in order.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CombinOrderInfo extends ResultViewModle {

	private static final long serialVersionUID = 1L;
	public String combinOrderId;

	/**
	 * Amount fields default to the text 0, so a missing key leaves a numeric string rather than
	 * null.
	 */
	public String OrderAmount = "0";

	public String PayedAmount = "0";

	public ArrayList<subOrderInfo> OrderInfo = new ArrayList<CombinOrderInfo.subOrderInfo>();

	public ArrayList<paymentInfo> paymentInfoArray = new ArrayList<CombinOrderInfo.paymentInfo>();

	public String uleCardPrePay = "0";

	public String accountBalancePrePay = "0";

	public String prePay = "0";

	public String bindUleCardPrePay = "0";
	
	public String UlecardAmountLimit = "0";
	
	public String supportBuyType = "";// 支持的购买类型

	public String activityDesc = "";
	
	public String activityUrl = "";

	/**
	 * The constructor never changes this flag, so it stays true unless other code sets it.
	 */
	public boolean showWalletAccountPay = true;

	public CombinOrderInfo(JSONObject superobj) throws JSONException {
		super(superobj);
		JSONObject obj = null;
		if (superobj.has("combinOrderInfo")) {
			obj = superobj.getJSONObject("combinOrderInfo");
		}
		if (obj != null) {
			// optString always assigns and gives an empty string for a missing key, so these two
			// fields are overwritten whenever combinOrderInfo exists.
			activityUrl = obj.optString("activityUrl");
			activityDesc = obj.optString("activityDesc");
			if (obj.has("uleCardPrePay"))
				uleCardPrePay = obj.getString("uleCardPrePay");

			if (obj.has("supportBuyType"))
				supportBuyType = obj.getString("supportBuyType");

			// JSON keys start in lower case while some fields start in upper case; for example,
			// orderAmount fills OrderAmount and payedAmount fills PayedAmount.
			if (obj.has("orderAmount"))
				OrderAmount = obj.getString("orderAmount");

			if (obj.has("combinOrderId"))
				combinOrderId = obj.getString("combinOrderId");

			if (obj.has("accountBalancePrePay"))
				accountBalancePrePay = obj.getString("accountBalancePrePay");

			if (obj.has("prePay"))
				prePay = obj.getString("prePay");

			if (obj.has("payedAmount"))
				PayedAmount = obj.getString("payedAmount");

			if (obj.has("bindUleCardPrePay"))
				bindUleCardPrePay = obj.getString("bindUleCardPrePay");
			
			if (obj.has("ulecardAmountLimit"))
				UlecardAmountLimit = obj.getString("ulecardAmountLimit");
			

			if (obj.has("orderInfo")) {
				String orderInfo = obj.getString("orderInfo");
				// The value is read as a string and parsed into a JSONArray; text that is not an
				// array throws JSONException out of the constructor, so a bad orderInfo fails the
				// whole response.
				JSONArray orderArray = new JSONArray(orderInfo);
				for (int i = 0; i < orderArray.length(); i++) {
					OrderInfo.add(new subOrderInfo(orderArray
							.getJSONObject(i)));
				}
			}
			if (obj.has("paymentInfo")) {
				String orderInfo = obj.getString("paymentInfo");
				JSONArray orderArray = new JSONArray(orderInfo);
				for (int i = 0; i < orderArray.length(); i++) {
					paymentInfoArray.add(new paymentInfo(
							orderArray.getJSONObject(i)));
				}
			}

		}
	}

	public class paymentInfo {
		public String status;

		public String tn;

		public String transType;

		public String gateWay;

		public String remark;

		public String referenceId;

		public String updateTime;

		public String tempAmount;

		public String amount;

		public String endTime;

		public String startTime;

		public String channel;
		
		/**
		 * Every payment field is optional and stays null when its key is absent.
		 */
		public paymentInfo(JSONObject obj) throws JSONException {
			if (obj.has("tn"))
				tn = obj.getString("tn");

			if (obj.has("remark"))
				remark = obj.getString("remark");

			if (obj.has("status"))
				status = obj.getString("status");

			if (obj.has("updateTime"))
				updateTime = obj.getString("updateTime");

			if (obj.has("gateWay"))
				gateWay = obj.getString("gateWay");

			if (obj.has("referenceId"))
				referenceId = obj.getString("referenceId");

			if (obj.has("tempAmount"))
				tempAmount = obj.getString("tempAmount");

			if (obj.has("endTime"))
				endTime = obj.getString("endTime");

			if (obj.has("amount"))
				amount = obj.getString("amount");

			if (obj.has("startTime"))
				startTime = obj.getString("startTime");

			if (obj.has("transType"))
				transType = obj.getString("transType");

			if (obj.has("channel"))
				channel = obj.getString("channel");
		}

	}

	public class subOrderInfo {
		public String storeName;

		public String merchantId;

		public String escOrderId;

		public String buyerNote;

		

		/**
		 * Each sub-order field is likewise set only when its key is present.
		 */
		public subOrderInfo(JSONObject obj) throws JSONException {
			if (obj.has("storeName"))
				storeName = obj.getString("storeName");

			if (obj.has("merchantId"))
				merchantId = obj.getString("merchantId");

			if (obj.has("escOrderId"))
				escOrderId = obj.getString("escOrderId");

			if (obj.has("buyerNote"))
				buyerNote = obj.getString("buyerNote");
		}
	}

}
