/*
 * Copies seven card-related values from the response as strings after the base class has read it.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渝时卡余额查询
 */
public class GetYusiCardBalanceModel extends ResultViewModle {


	private static final long serialVersionUID = 1L;
	
	/**
	 * Every field starts as the empty string, so a key missing from the response leaves "" rather
	 * than null.
	 */
	public String cardNo = "";		//卡号
	public String status = "";
	public String description = "";	//描述
	public String payValue = "";	
	public String code = "";
	public String uleCardBalance = "";	//卡余额
	public String bindingUser = "";		//绑定用户

	public GetYusiCardBalanceModel(JSONObject jo) throws JSONException {
		super(jo);
		// optString is called only after has() succeeds, so a value of any JSON type is kept in
		// its text form.
		if (jo.has("cardNo"))
			this.cardNo = jo.optString("cardNo");
		if (jo.has("status"))
			this.status = jo.optString("status");
		if (jo.has("description"))
			this.description = jo.optString("description");
		if (jo.has("payValue"))
			this.payValue = jo.optString("payValue");
		if (jo.has("code"))
			this.code = jo.optString("code");
		if (jo.has("uleCardBalance"))
			this.uleCardBalance = jo.optString("uleCardBalance");
		if (jo.has("bindingUser"))
			this.bindingUser = jo.optString("bindingUser");
	}

}
