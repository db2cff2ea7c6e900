/*
 * Reads a cancellation check reply. The superclass constructor reads the shared result fields
 * first, then penaltyToCustomer, cancelType and poundage are copied as strings when present.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class IfCancelPrePayModule extends ResultViewModle{
	private static final long serialVersionUID = 1L;
	public String penaltyToCustomer; 
	/** 1可取消 0不可取消 **/
	public String cancelType; 
	/** 手续费(对于有付款信息的订单,ei返回非0 表示需要扣除手续费) **/
	public String poundage; 
	
	public IfCancelPrePayModule(JSONObject jsn) throws JSONException {
		// A JSONException thrown here stops construction before any of this class's fields are
		// read.
		super(jsn);
		if(jsn.has("penaltyToCustomer"))
			penaltyToCustomer = jsn.optString("penaltyToCustomer");
		if(jsn.has("cancelType"))
			cancelType  = jsn.optString("cancelType");
		if(jsn.has("poundage"))
			poundage = jsn.optString("poundage");
	}

}
