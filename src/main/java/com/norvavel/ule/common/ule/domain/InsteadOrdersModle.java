/*
 * Adds an orderInfo parsed by InsteadOrderInfo to the base result fields. If the orderInfo key is
 * missing or not an object, the error is printed and orderInfo stays null.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class InsteadOrdersModle extends ResultViewModle
{
	
	private static final long serialVersionUID = 1L;
	
	public InsteadOrderInfo orderInfo;

	public InsteadOrdersModle(JSONObject obj)throws JSONException {
		super(obj);
		try {
			this.orderInfo = new InsteadOrderInfo(obj.getJSONObject("orderInfo"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
