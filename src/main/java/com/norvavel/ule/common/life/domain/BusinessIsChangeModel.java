/*
 * Adds an optional payment-change record to the shared result model. paymentChange stays null
 * unless the reply carries that key, and the superclass reads the same JSON first.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessIsChangeModel extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public PaymentChangeInfo paymentChange;

    public BusinessIsChangeModel(JSONObject jsn) throws JSONException{
        super(jsn);

        if(jsn.has("paymentChange")){
        	paymentChange = new PaymentChangeInfo(jsn.optJSONObject("paymentChange"));
        }
    }
}
