/*
 * Reads an order type and its unpaid order count, both kept as strings.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UnPayOrderCountInfo implements Serializable{
	/**
	 * 未支付订单数量
	 */
	private static final long serialVersionUID = 1L;
	public String orderType="";  //订单类型
	public String unPayOrderCount="";  //未支付订单数量
	/**
	 * Each field stays empty when its key is absent, and has plus optString never throw, so a
	 * valid object never fails here.
	 */
	public UnPayOrderCountInfo(JSONObject jsn) throws JSONException {
		super();
		if (jsn.has("orderType")) {
			orderType = jsn.optString("orderType");	
		}
		if (jsn.has("unPayOrderCount")) {
			unPayOrderCount = jsn.optString("unPayOrderCount");	
		}
		
	}
}
