/*
 * Adds the optional insurance scheme to the shared result model. insuranceScheme stays null when
 * the key is missing, and a JSONException from the nested parse propagates to the caller.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class CarInsurancePlanModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public CarInsuranceScheme insuranceScheme;

    public CarInsurancePlanModle(JSONObject jsn) throws JSONException{
        super(jsn);

        if(jsn.has("insuranceScheme")){
        	insuranceScheme = new CarInsuranceScheme(jsn.optJSONObject("insuranceScheme"));
        }
    }
}
