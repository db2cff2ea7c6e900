/*
 * Reads a scenic ticket order creation reply. The superclass reads the shared result fields, then
 * the ticket serial, order id, pay status and pay link are copied as strings, each left null when
 * absent.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneryCreatOrderModle extends ResultViewModle{
	private static final long serialVersionUID = 1L;
	/** 门票的唯一ID **/
	public String serialId;
	/** easyorderid**/
	public String escOrderid;
	/** 订单支付状态 true**/
	public String payStatus;
	/** 如果产品是需要在线支扶的 **/
	public String payUrl;
	
	public SceneryCreatOrderModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if(jsn.has("serialId"))
			serialId  = jsn.optString("serialId");
		if(jsn.has("escOrderid"))
			escOrderid = jsn.optString("escOrderid");
		if(jsn.has("payStatus"))
			payStatus  = jsn.optString("payStatus");
		if(jsn.has("payUrl"))
			payUrl = jsn.optString("payUrl");
	}

}
