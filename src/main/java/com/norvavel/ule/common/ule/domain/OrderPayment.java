/*
 * Parses an order-payment JSON into three levels: the order header, one delevery entry per element
 * of "delevery", and one Item per element of each delevery's "prd". Every scalar at every level is
 * stored as a string, and every key is required. getString and getJSONArray throw JSONException on
 * a missing key, and the exception passes up through the nested constructors, so one incomplete
 * item aborts the whole OrderPayment.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayment  implements Serializable {

	private static final long serialVersionUID = 5440454587653956234L;
    
	public String order_id;
    public String esc_orderid;
    public String create_time;
    public String big_order_amount;
    public String pay_amount;
    public String big_order_status;
    /**
     * Filled in array order; an empty "delevery" array gives an empty list.
     */
    public List<delevery> delevery = new ArrayList<delevery>();

	public OrderPayment(JSONObject jsn) throws JSONException {
		order_id = jsn.getString("order_id");
		esc_orderid = jsn.getString("esc_orderid");
		create_time = jsn.getString("create_time");
		big_order_amount = jsn.getString("big_order_amount");
		pay_amount = jsn.getString("pay_amount");
		big_order_status = jsn.getString("big_order_status");

		JSONArray data = jsn.getJSONArray("delevery");
		for (int i = 0; i < data.length(); i++) {
			JSONObject obJson = data.getJSONObject(i);
			delevery.add(new delevery(obJson));
		}
	}
	
	/**
	 * One delivery package of the order, with address, invoice and status strings and its own
	 * product list. As a non-static inner class it is built from within an OrderPayment instance.
	 */
	public  class delevery  implements Serializable {
    	private static final long serialVersionUID = 5440454587663956234L;
        public String trans_address;
        public String trans_name;
        public String trans_phone;
        public String invoice_title;
        public String invoice_content;
        public String delevery_order_id;
        public String storage_name;
        public String storage_address;
        public String order_amount;
        public String package_id;
        public String trans_amount;
        public String trans_type;
        public String order_status;
        public String order_sub_status;
        public List<Item> prd = new ArrayList<Item>();
        public String buy_type;
        public String order_type;
    
		public  delevery(JSONObject jsn) throws JSONException {
			trans_address = jsn.getString("trans_address");
			trans_name = jsn.getString("trans_name");
			trans_phone = jsn.getString("trans_phone");
			invoice_title = jsn.getString("invoice_title");
			invoice_content = jsn.getString("invoice_content");
			delevery_order_id = jsn.getString("delevery_order_id");
			storage_name = jsn.getString("storage_name");
			storage_address = jsn.getString("storage_address");
			order_amount = jsn.getString("order_amount");
			package_id = jsn.getString("package_id");
			trans_amount = jsn.getString("trans_amount");
			trans_type = jsn.getString("trans_type");
			order_status = jsn.getString("order_status");
			order_sub_status = jsn.getString("order_sub_status");
			// buy_type and order_type are required here, unlike in OrderDetail, where a failed
			// pair is tolerated.
			buy_type = jsn.getString("buy_type");
			order_type = jsn.getString("order_type");

			// Each product object becomes an Item, and the list keeps array order.
			JSONArray data = jsn.getJSONArray("prd");
			for (int i = 0; i < data.length(); i++) {
				JSONObject obJson = data.getJSONObject(i);
				prd.add(new Item(obJson));
			}
		}
	}
	
	/**
	 * Product line of a delivery package. It uses the same snake_case keys as the top-level
	 * OrderItem, but all nine are read as strings and all are required.
	 */
	public  class Item  implements Serializable {
    	private static final long serialVersionUID = 5440454587673956234L;
        public String item_id;
        public String listing_id;
        public String attributes;
        public String product_name;
        public String product_num;
        public String sal_price;
        public String item_weight;
        public String sku_desc;
        public String product_pic;
		public  Item(JSONObject jsn) throws JSONException {
			item_id = jsn.getString("item_id");
			listing_id = jsn.getString("listing_id");
			attributes = jsn.getString("attributes");
			product_name = jsn.getString("product_name");
			product_num = jsn.getString("product_num");
			sal_price = jsn.getString("sal_price");
			item_weight = jsn.getString("item_weight");
			sku_desc = jsn.getString("sku_desc");
			product_pic = jsn.getString("product_pic");
		}
	}

}
