/*
 * Wraps a response whose "order" object is parsed into a CreateLifeOrder; order stays null when
 * that key is absent.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateLifeOrderViewModle extends ResultViewModle{
	public CreateLifeOrder order;
	public CreateLifeOrderViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if(jsn.has("order")){
			order = new CreateLifeOrder(jsn.optJSONObject("order"));
		}
	}


}
