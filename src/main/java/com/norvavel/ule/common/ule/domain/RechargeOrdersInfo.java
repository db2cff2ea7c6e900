/*
 * Copies seventeen optional string keys of one recharge order into fields, each left as an empty
 * string when its key is missing. No value is parsed or checked.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One phone-recharge order.
 */
public class RechargeOrdersInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String escOrderid = "";
	public String orderType = "";
	public String status = "";
	/**
	 * amount, prdAmout and couponAmount stay as text: a numeric 9.5 arrives as "9.5", so any sum
	 * or comparison needs parsing first.
	 */
	public String amount = "";
	public String prdAmout = "";
	public String couponAmount = "";
	public String couponId = "";
	public String mobile = "";
	public String cardNum = "";
	public String payType = "";
	public String prdName = "";
	public String prdNum = "";
	public String prdPic = "";
	public String modelAddre = "";
	public String orderCreateTime = "";
	public String isCanCancel = "";
	public String supportBuyType = "";

	public RechargeOrdersInfo() {
	}

	/**
	 * Each read is guarded by has(), so unknown extra keys are ignored and missing ones keep their
	 * defaults.
	 */
	public RechargeOrdersInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("escOrderid")) {
			escOrderid = jsn.optString("escOrderid");
		}
		if (jsn.has("orderType")) {
			orderType = jsn.optString("orderType");
		}
		if (jsn.has("status")) {
			status = jsn.optString("status");
		}
		if (jsn.has("amount")) {
			amount = jsn.optString("amount");
		}
		if (jsn.has("prdAmout")) {
			prdAmout = jsn.optString("prdAmout");
		}
		if (jsn.has("couponAmount")) {
			couponAmount = jsn.optString("couponAmount");
		}
		if (jsn.has("couponId")) {
			couponId = jsn.optString("couponId");
		}
		if (jsn.has("mobile")) {
			mobile = jsn.optString("mobile");
		}
		if (jsn.has("cardNum")) {
			cardNum = jsn.optString("cardNum");
		}
		if (jsn.has("payType")) {
			payType = jsn.optString("payType");
		}
		if (jsn.has("prdName")) {
			prdName = jsn.optString("prdName");
		}
		if (jsn.has("prdNum")) {
			prdNum = jsn.optString("prdNum");
		}
		if (jsn.has("prdPic")) {
			prdPic = jsn.optString("prdPic");
		}
		if (jsn.has("modelAddre")) {
			modelAddre = jsn.optString("modelAddre");
		}
		// orderCreateTime is stored as received, with no date parsing or time-zone handling here.
		if (jsn.has("orderCreateTime")) {
			orderCreateTime = jsn.optString("orderCreateTime");
		}
		// isCanCancel is kept as raw text, not a boolean: a JSON true arrives as "true", so
		// callers compare the string.
		if (jsn.has("isCanCancel")) {
			isCanCancel = jsn.optString("isCanCancel");
		}
		if (jsn.has("supportBuyType")) {
			supportBuyType = jsn.optString("supportBuyType");
		}
	}
}
