/*
 * Parses one order from a JSON object, nesting its delivery packages (InsteadDelevery) and their
 * products (InsteadPrd). Scalar keys are copied only when present, so declared defaults stand in
 * for missing data. to, ticket, isChoose and the quality strings are never set by these
 * constructors. A non-object element in the delevery or prd arrays throws JSONException out to the
 * caller.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.Address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsteadOrder implements Serializable
{
	private static final long serialVersionUID = 1928711453899801116L;
	
	public String order_id;
	public String esc_orderid;
	public String create_time;
	public String order_amount;
	public String order_status;
	public String order_sub_status;
	public String orderType;
	public String pay_amount;
	/**
	 * Stays "false" unless the JSON sends isConfirmOrder.
	 */
	public String isConfirmOrder="false";
	
	/**
	 * Fields declared after this constructor already hold their initial values when this body
	 * runs, because Java applies field initializers first. The has checks overwrite only keys that
	 * are present.
	 */
	public InsteadOrder(JSONObject jsn) throws JSONException {
		if(jsn.has("order_id"))
			this.order_id = jsn.getString("order_id");
		if(jsn.has("esc_orderid"))
			this.esc_orderid = jsn.getString("esc_orderid");
		if(jsn.has("create_time"))
			this.create_time = jsn.getString("create_time");
		if(jsn.has("order_amount"))
			this.order_amount = jsn.getString("order_amount");
		if(jsn.has("order_status"))
			this.order_status = jsn.getString("order_status");
		if(jsn.has("order_sub_status"))
			this.order_sub_status = jsn.getString("order_sub_status");
		// supportBuyType and supportedByType, read further down, are separate keys with separate
		// fields.
		if(jsn.has("supportBuyType"))
		    this.supportBuyType = jsn.optString("supportBuyType");
		if(jsn.has("isConfirmOrder"))
		    this.isConfirmOrder = jsn.optString("isConfirmOrder");
		if(jsn.has("orderType"))
			this.orderType = jsn.getString("orderType");
		// pay_amount falls back to "0.00" and transUsrPhone to "" when absent, so both are
		// non-null afterwards, unlike order_id and the other plain getString fields.
		if(jsn.has("pay_amount"))
			this.pay_amount = jsn.getString("pay_amount");
		else
    	this.pay_amount = "0.00";
		if(jsn.has("transUsrPhone"))
			this.transUsrPhone = jsn.getString("transUsrPhone");
		else
    	this.transUsrPhone = "";
		if(jsn.has("transProvince"))
		    this.transProvince = jsn.optString("transProvince");
		// A value whose trimmed text is the word null, such as " null ", becomes an empty string.
		// The same rule covers city, area and address, but not phone, mobile or name.
		if(this.transProvince!=null&&this.transProvince.trim().equals("null"))
		    this.transProvince = "";
		if(jsn.has("transCity"))
		    this.transCity = jsn.optString("transCity");
		if(this.transCity!=null&&this.transCity.trim().equals("null"))
		    this.transCity = "";
		if(jsn.has("transArea"))
		    this.transArea = jsn.optString("transArea");
		if(this.transArea!=null&&this.transArea.trim().equals("null"))
		    this.transArea = "";
		if(jsn.has("transAddress"))
		    this.transAddress = jsn.optString("transAddress");
		if(this.transAddress!=null&&this.transAddress.trim().equals("null"))
		    this.transAddress = "";
		if(jsn.has("transPhone"))
		    this.transPhone = jsn.optString("transPhone");
		if(jsn.has("transMobile"))
		    this.transMobile = jsn.optString("transMobile");
		if(jsn.has("transName"))
		    this.transName = jsn.optString("transName");
		if(jsn.has("transAmount"))
		    this.transAmount = jsn.optString("transAmount");
		if(jsn.has("allCommented"))
		    this.allCommented = jsn.optString("allCommented");
		if(jsn.has("storeId"))
		    this.storeId = jsn.optString("storeId");
		if(jsn.has("supportedByType"))
		    this.supportedByType = jsn.optString("supportedByType");
		if(jsn.has("isOrderComment"))
		    this.isOrderComment = jsn.optString("isOrderComment");
		if(jsn.has("feedback"))
            this.feedback = jsn.optString("feedback");
		// optInt gives 0 when the value cannot be read as a number, so a present non-numeric
		// transType becomes 0, not 3. Only an absent key keeps 3; shipitemNotifyEmail follows the
		// same rule.
		if(jsn.has("transType"))
            this.transType = jsn.optInt("transType");
		if(jsn.has("shipitemNotifyEmail"))
            this.shipitemNotifyEmail = jsn.optInt("shipitemNotifyEmail");
		if(jsn.has("buyerNote"))
            this.buyerNote = jsn.optString("buyerNote");
		// There is no try here: a bad element makes the whole InsteadOrder constructor throw.
		if(jsn.has("delevery"))
		{
			JSONArray list = jsn.getJSONArray("delevery");
			for (int i = 0; i < list.length(); i++) 
			{
				this.delevery.add( new InsteadDelevery(list.getJSONObject(i)));	
			}
		}
	}
	
	public String supportBuyType;
	public String transProvince = "";
	public String transCity = "";
	public String transArea = "";
	public String transAddress = "";
	public String transPhone = "";
	public String transMobile = "";
	public String transName = "";
	public String transAmount = "0.0";
	public String transUsrPhone;
	public String allCommented = "";
	public String storeId = "";
	/**
	 * to and ticket are not filled from the JSON and start null; isChoose, serviceQuality and
	 * logisticsQuality are likewise left at their defaults.
	 */
	public Address to;
	public Invoice ticket;

	public String supportedByType = "";
	public boolean isChoose;
	public String isOrderComment = "false";
	public String feedback = "";
	public int transType = 3;

	public int shipitemNotifyEmail = 0;
	public String serviceQuality = "";
 	 
	public String logisticsQuality = "";
	public String buyerNote = "";
	
	public List<InsteadDelevery> delevery =new ArrayList<InsteadDelevery>();
	
	/**
	 * An inner class, so each package holds a reference to its InsteadOrder; serializing a package
	 * therefore also serializes the enclosing order.
	 */
	public class InsteadDelevery implements Serializable
	{

		private static final long serialVersionUID = 1928231453899801116L;
		public String delevery_order_id;
		public String storage_name;
		public String order_status;
		public String order_sub_status;
		public String package_id;
		public String package_status;
		public String complete_time = "";
		public String sale_type = "";
		public List<InsteadPrd> prd =new ArrayList<InsteadPrd>();
		
		public String orderType = "";
		public String esc_orderid ="";

		/**
		 * positionInDelevery, orderType and esc_orderid are not set by this constructor and keep 0
		 * and empty strings.
		 */
		public int positionInDelevery=0;
		
		public InsteadDelevery(JSONObject jsn) throws JSONException {
			if(jsn.has("delevery_order_id"))
				this.delevery_order_id = jsn.getString("delevery_order_id");
			if(jsn.has("storage_name"))
				this.storage_name = jsn.getString("storage_name");
			if(jsn.has("order_status"))
				this.order_status = jsn.getString("order_status");
			if(jsn.has("order_sub_status"))
				this.order_sub_status = jsn.getString("order_sub_status");
			if(jsn.has("package_id"))
				this.package_id = jsn.getString("package_id");
			if(jsn.has("package_status"))
				this.package_status = jsn.getString("package_status");
			if(jsn.has("complete_time"))
			    this.complete_time = jsn.optString("complete_time");
			if(jsn.has("sale_type"))
			    this.sale_type = jsn.optString("sale_type");
			// InsteadPrd is an inner class of InsteadOrder, so each product built here is bound to
			// the same enclosing order as this package, not to the package.
			if(jsn.has("prd"))
			{
				JSONArray ja = jsn.getJSONArray("prd");
				for (int i = 0; i < ja.length(); i++) 
				{
					this.prd.add( new InsteadPrd(ja.getJSONObject(i)));	
				}
			}
		}
	}
	
	public class InsteadPrd implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		public String attributes;
		public String sal_price;
		public String sku_desc;
		public String product_pic;
		public String listing_id;
		public String item_weight;
		public String product_name;
		public String item_id;
		public String product_num;
		public String buyer_comment;
		/**
		 * Defaults to "true" when is_comment is absent.
		 */
		public String is_comment="true";
		/**
		 * delevery_order_id and phoneNum are not read from the product JSON; they start null and
		 * empty.
		 */
		public String delevery_order_id;
		public String phoneNum = "";
		
		public InsteadPrd(JSONObject jsn) throws JSONException {
			if(jsn.has("attributes"))
				this.attributes = jsn.getString("attributes");
			if(jsn.has("sal_price"))
				this.sal_price = jsn.getString("sal_price");
			if(jsn.has("sku_desc"))
				this.sku_desc = jsn.getString("sku_desc");
			if(jsn.has("product_pic"))
				this.product_pic = jsn.getString("product_pic");
			if(jsn.has("listing_id"))
				this.listing_id = jsn.getString("listing_id");
			if(jsn.has("item_weight"))
				this.item_weight = jsn.getString("item_weight");
			if(jsn.has("product_name"))
				this.product_name = jsn.getString("product_name");
			if(jsn.has("item_id"))
				this.item_id = jsn.getString("item_id");
			if(jsn.has("product_num"))
				this.product_num = jsn.getString("product_num");
			if(jsn.has("buyer_comment"))
			    this.buyer_comment = jsn.optString("buyer_comment");
			if(jsn.has("is_comment"))
			    this.is_comment = jsn.optString("is_comment");
			
		}
	}
}
