/*
 * Turns a freight response into string fields: the freight amount, the order total that earns free
 * freight, and the freight and delivery descriptions. The JSON object is first passed to the base
 * result model.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemFreightModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	/**
	 * Each field starts as "" so an absent key leaves an empty string rather than null.
	 */
	public String amount = "";
	//商品运费
	public String freeMoney = "";
	//商品满多少免运费
	public String freeMoneyDesc = "";
	//商品运费描述
	public String merchantFreightDesc = "";
	//商品配送信息
	public String DeliveryPrompt = "";
	
	public ItemFreightModle(JSONObject jsn) throws JSONException {
		super(jsn);
		
        // optString turns a number such as 12.5 into the string "12.5", so numeric freight values
        // are kept as text.
        if (jsn.has("amount")) {
            this.amount = jsn.optString("amount");
        }
        if (jsn.has("freeMoney")) {
            this.freeMoney = jsn.optString("freeMoney");
        }
        if (jsn.has("freeMoneyDesc")) {
            this.freeMoneyDesc = jsn.optString("freeMoneyDesc");
        }
        if (jsn.has("merchantFreightDesc")) {
            this.merchantFreightDesc = jsn.optString("merchantFreightDesc");
        }
        if (jsn.has("DeliveryPrompt")) {
            this.DeliveryPrompt = jsn.optString("DeliveryPrompt");
        }
 
	}

}
