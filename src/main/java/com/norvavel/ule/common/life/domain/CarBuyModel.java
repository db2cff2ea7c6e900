/*
 * Wraps a purchase reply: after the shared result fields are read, it parses the optional buyInfo
 * object, and buyInfo stays null when the key is absent.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class CarBuyModel extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public BuyInfo buyInfo;

    public CarBuyModel(JSONObject jsn) throws JSONException{
        super(jsn);

        if(jsn.has("buyInfo")){
        	buyInfo = new BuyInfo(jsn.optJSONObject("buyInfo"));
        }
    }
}
