/*
 * Parses an order object into order-level fields plus a required "delevery" array of `Delevery`
 * records, each holding its own required "prd" array of `OrderItem` entries. Absent keys leave one
 * of three results: keys read with `optString`/`optInt` become "" or 0, `has`-guarded fields with
 * initializers keep defaults such as "" or "false", and `has`-guarded fields without initializers
 * stay null.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigOrderDetail implements Serializable {
	private static final long serialVersionUID = 1929711353899801116L;

	public int order_id;

	public String esc_orderid;

	public String create_time;

	public String big_order_amount;

	public String pay_amount;

	public int big_order_status;

	public int big_order_sub_status;

	public String isUsedCoupon;

	public String supportedCod;

	public String supportBuyType;

	public String order_type;

	public String businessType = "";

	public String activityDesc = "";

	public String activityUrl = "";

	/**
	 * Keeps "false" when the JSON has no "isOrderComment" key.
	 */
	public String isOrderComment = "false";

	public String isConfirmOrder = "false";

	public String feedback = "";

	public String serviceQuality = "";

	public String logisticsQuality = "";

	public String isCanCancel = "";

	public String isMerAuditFlag = "";
	
	public String merchantAuditStatusDes = "";
	
	public String toHtml5URL = "";
	
	public String queryAuditDetailFlag = "";
	
	public String pay_version = "";

	public List<Delevery> delevery;

	public BigOrderDetail(JSONObject jsn) throws JSONException {
		// `optInt` yields 0 for a missing or non-numeric value, so an `order_id` of 0 cannot be
		// told apart from an absent one.
		order_id = jsn.optInt("order_id");
		esc_orderid = jsn.optString("esc_orderid");
		create_time = jsn.optString("create_time");
		big_order_amount = jsn.optString("big_order_amount");// 订单总金额
		pay_amount = jsn.optString("pay_amount");// 实付
		big_order_status = jsn.optInt("big_order_status");
		big_order_sub_status = jsn.optInt("big_order_sub_status");
		// These four `has`-guarded fields have no initializer, so they stay null when their key is
		// absent.
		if (jsn.has("isUsedCoupon")) {// 是否使用 代金券
			isUsedCoupon = jsn.optString("isUsedCoupon");
		}
		if (jsn.has("supportedCod")) {
			supportedCod = jsn.optString("supportedCod");
		}
		if (jsn.has("supportBuyType")) {
			supportBuyType = jsn.optString("supportBuyType");
		}
		if (jsn.has("order_type")) {
			order_type = jsn.optString("order_type");
		}

		if (jsn.has("businessType")) {
			businessType = jsn.optString("businessType");
		}

		if (jsn.has("isOrderComment")) {// 评论标识
			isOrderComment = jsn.optString("isOrderComment");
		}

		if (jsn.has("isConfirmOrder")) {// 确认订单标识
			isConfirmOrder = jsn.optString("isConfirmOrder");
		}

		if (jsn.has("feedback")) {
			feedback = jsn.optString("feedback");
		}

		if (jsn.has("activityDesc")) { // 活动提示
			activityDesc = jsn.optString("activityDesc");
		}

		if (jsn.has("activityUrl")) { // 活动链接

			activityUrl = jsn.optString("activityUrl");
		}

		if (jsn.has("isCanCancel")) { // 是否可以取消
			isCanCancel = jsn.optString("isCanCancel");
		}

		if (jsn.has("isMerAuditFlag")) { // 审核结果
			isMerAuditFlag = jsn.optString("isMerAuditFlag");
		}

		if (jsn.has("merchantAuditStatusDes")) {
			merchantAuditStatusDes = jsn.optString("merchantAuditStatusDes");
		}
		
		if (jsn.has("toHtml5URL")) {
			toHtml5URL = jsn.optString("toHtml5URL");
		}
		
		if (jsn.has("queryAuditDetailFlag")) {
			queryAuditDetailFlag = jsn.optString("queryAuditDetailFlag");
		}
		
		if (jsn.has("pay_version")) {
			pay_version = jsn.optString("pay_version");
		}
		
		
		// Required: `getJSONArray` throws when "delevery" is missing. It is read last, so every
		// scalar field above is already set when that happens.
		JSONArray data = jsn.getJSONArray("delevery");
		delevery = new ArrayList<BigOrderDetail.Delevery>();
		for (int i = 0; i < data.length(); i++) {
			delevery.add(new Delevery(data.getJSONObject(i)));
		}
	}

	/**
	 * Non-static inner class, built only from the enclosing order's constructor, one per element
	 * of "delevery".
	 */
	public class Delevery implements Serializable 

	{

		private static final long serialVersionUID = 2929711353899801116L;

		public String delevery_order_id;

		public String storage_name;

		public int order_status;

		public int order_sub_status;

		public String trans_address;

		public String trans_name;

		public String trans_phone;
		
		public String sale_type = "";
		
		public String complete_time = "";

		public String invoice_title;

		public String invoice_content;

		public String storage_address;

		public String order_amount;

		public String package_id;

		public String trans_amount;

		public String trans_type;

		public int buy_type;

		public int order_type;

		public List<OrderItem> prd;

		/**
		 * Most fields use `optString`/`optInt` and default to "" or 0. Only `sale_type` and
		 * `complete_time` keep their "" initializers when absent, and "prd" is required.
		 */
		public Delevery(JSONObject jsn1) throws JSONException {
			try {
				delevery_order_id = jsn1.optString("delevery_order_id");
			} catch (Exception e) {
				delevery_order_id = "-1";
			}

			storage_name = jsn1.optString("storage_name");
			order_status = jsn1.optInt("order_status");
			order_sub_status = jsn1.optInt("order_sub_status");
			trans_address = jsn1.optString("trans_address");
			trans_name = jsn1.optString("trans_name");
			trans_phone = jsn1.optString("trans_phone");
			invoice_title = jsn1.optString("invoice_title");
			invoice_content = jsn1.optString("invoice_content");
			storage_address = jsn1.optString("storage_address");
			order_amount = jsn1.optString("order_amount");
			package_id = jsn1.optString("package_id");
			trans_amount = jsn1.optString("trans_amount");
			trans_type = jsn1.optString("trans_type");
			buy_type = jsn1.optInt("buy_type");
			order_type = jsn1.optInt("order_type");
			
			if(jsn1.has("sale_type")){
				sale_type = jsn1.optString("sale_type");
			}
			// Throws if "prd" is missing, before `complete_time` is read below, so a failure here
			// leaves that field unread.
			JSONArray data = jsn1.getJSONArray("prd");
			prd = new ArrayList<OrderItem>();
			for (int i = 0; i < data.length(); i++) {
				prd.add(new OrderItem(data.getJSONObject(i)));
			}
			
			if(jsn1.has("complete_time")){
				complete_time = jsn1.optString("complete_time");
			}
		}

	}

}
