/*
 * Parses one order's detail JSON into fixed public fields, plus a list of top-level OrderItem
 * objects built from the "prd" array. Almost every key is mandatory: getInt and getString throw
 * JSONException when a key is missing, so one absent field aborts the whole object.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail  implements Serializable {

	private static final long serialVersionUID = 1928711353899802116L;
    /**
     * The int fields need numeric JSON values; getInt also accepts numeric strings, but text such
     * as "A12" makes the constructor throw.
     */
    public int order_id;
    public int esc_orderid;
    public String create_time;
    public int big_order_status;
    public int big_order_sub_status;
    public String trans_address;
    public String trans_name;
    public String trans_phone;
    public String invoice_title;
    public String invoice_content;
    public int delevery_order_id;
    public String storage_name;
    public String storage_address;
    public String order_amount;
    public String package_id;
    public String trans_amount;
    public String trans_type;
    public int order_status;
    public int order_sub_status;
    public List<OrderItem> prd = new ArrayList<OrderItem>();
    public int buy_type;
    public int order_type;
    public String supportBuyType;
    
    
	public OrderDetail(JSONObject jsn) throws JSONException {

		order_id = jsn.getInt("order_id");
		esc_orderid = jsn.getInt("esc_orderid");
		create_time = jsn.getString("create_time");
		big_order_status = jsn.getInt("big_order_status");
		big_order_sub_status = jsn.getInt("big_order_sub_status");
		trans_address = jsn.getString("trans_address");
		trans_name = jsn.getString("trans_name");
		trans_phone = jsn.getString("trans_phone");
		invoice_title = jsn.getString("invoice_title");
		invoice_content = jsn.getString("invoice_content");
		delevery_order_id = jsn.getInt("delevery_order_id");
		storage_name = jsn.getString("storage_name");
		storage_address = jsn.getString("storage_address");
		order_amount = jsn.getString("order_amount");
		package_id = jsn.getString("package_id");
		trans_amount = jsn.getString("trans_amount");
		trans_type = jsn.getString("trans_type");
		order_status = jsn.getInt("order_status");
		order_sub_status = jsn.getInt("order_sub_status");
		// buy_type and order_type are optional but share one try. If buy_type is missing or not
		// numeric, order_type is skipped too and both stay 0. If only order_type fails, buy_type
		// keeps its value.
		try{
		    buy_type = jsn.getInt("buy_type");
		    order_type = jsn.getInt("order_type");
		}catch(Exception e){
		    
		}
		// supportBuyType stays null when the key is absent.
		if(jsn.has("supportBuyType")){		
			supportBuyType = jsn.getString("supportBuyType");
		}
		

		// prd is required; each element becomes an OrderItem in array order, and an empty array
		// leaves prd empty.
		JSONArray data = jsn.getJSONArray("prd");
		for (int i = 0; i < data.length(); i++) {
			JSONObject obJson = data.getJSONObject(i);
			prd.add(new OrderItem(obJson));
		}
	}

}
