/*
 * Parses the base result fields and, when present, the "canCreateOrder" flag, which is kept as a
 * string. The flag stays null when the key is absent, so callers must handle null as well as the
 * returned values.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**完成话费充值,测试是否能够下单的时候
 * */
public class RechargeEnable extends ResultViewModle {

	private static final long serialVersionUID = 528577986500671048L;
	
	/**
	 * 是否可以下单
	 */
	public String canCreateOrder;
	
	public RechargeEnable(JSONObject jsn) throws JSONException {
		super(jsn);
		
		if(jsn.has("canCreateOrder")) {
			canCreateOrder = jsn.getString("canCreateOrder");
		}
	}

}
