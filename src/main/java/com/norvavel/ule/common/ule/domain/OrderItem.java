/*
 * Holds one product line of an order detail, parsed from snake_case keys; the no-argument
 * constructor leaves every field at its default so callers can fill it by hand.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

//订单详情中商品信息
public class OrderItem  implements Serializable {

	private static final long serialVersionUID = 1928711353899801118L;

    public int item_id;
    public int listing_id;
    public String attributes;
    public String product_name;
    public int product_num;
    public String sal_price;
    public String item_weight;
    public String sku_desc;
    public String product_pic;
	public String delevery_order_id;  
	public String buyer_comment = "";   //买家评论
	public String is_comment = "true";   //是否已评论，默认是已评论状态
	public String phoneNum = "";   //手机号
	public String attribute;
	public OrderItem() {

	}

	public OrderItem(JSONObject jsn) throws JSONException {

		// The nine keys read with getInt or getString are required and throw JSONException when
		// missing.
		item_id = jsn.getInt("item_id");
		listing_id = jsn.getInt("listing_id");
		attributes = jsn.getString("attributes");
		product_name = jsn.getString("product_name");
		product_num = jsn.getInt("product_num");
		sal_price = jsn.getString("sal_price");
		item_weight = jsn.getString("item_weight");
		sku_desc = jsn.getString("sku_desc");
		product_pic = jsn.getString("product_pic");
		
		// optString yields "" when buyer_comment is absent, which matches the field's initial
		// value.
		buyer_comment = jsn.optString("buyer_comment");
		
		// is_comment is replaced only when the key exists, so absent data keeps the default
		// "true".
		if(jsn.has("is_comment")){
			is_comment = jsn.optString("is_comment");	
		}
		
		// attribute receives the same "attributes" value as the attributes field; this constructor
		// never sets delevery_order_id or phoneNum.
		if(jsn.has("attributes")){		
			attribute = jsn.getString("attributes");
		}

	}
}
