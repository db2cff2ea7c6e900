/*
 * Reads an optional pre-order result that carries an id, an order id and an amount, all kept as
 * strings.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class PreOrederModle  extends ResultViewModle {


	private static final long serialVersionUID = 3735933582759928943L;

	public PreOrederModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// When orderInfo is absent, the field stays null. Each inner key is also optional and
		// stays null when missing.
		if (jsn.has("orderInfo")){
			orderInfo = new PreOrderInfo(jsn.getJSONObject("orderInfo")); 
		}
	}

	public PreOrderInfo orderInfo;

	public class PreOrderInfo{
		public String id;
		public String orderId;
		public String amount;
		
		public PreOrderInfo(JSONObject jsn) throws JSONException
		{
			if(jsn.has("id")){
				id = jsn.getString("id");
			}
			if(jsn.has("orderId")){
				orderId = jsn.getString("orderId");
			}
			if(jsn.has("amount")){
				amount = jsn.getString("amount");
			}
		}
	}
}
