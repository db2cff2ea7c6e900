/*
 * Holds one life-service order parsed from a JSON object: account, amounts, statuses, times,
 * carrier and payment details. Each present key is copied into the field of the same name, with
 * two exceptions: order_type reads supportBuyType, and orderType can replace subType. The nested
 * PayInfo wraps the payInfo object. LifeOrdersViewModle builds one LifeOrder for each lifeInfo
 * element.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	public String accountName;// 查询的账号
	public String amount;// 充值金额
	public String orderCreateTime;// 交易时间
	public String escOrderid;// 订单号
	public String billKey;// 交易号
	public String status;// 乐兜该订单的支付状态code, 1 成功, 5取消,7失败 , 21支付中, 22支付失败, LBAQ000支付成功
	public String orderStatus;// 支付状态code: LBAQ000=支付完成; LBAQ005=等待支付（已经付款）;
								// LBAN006=等待支付（没有付款）; LBAQ009=支付失败（没有付款）; LBAQ017=处理中,
	public String buyerPayTime;// 买家付款时间
	public String subType;// 订单类型
	public String billAmount;// 商品金额
	public String companyId;// "companyId": "plhf",
	public String companyName;// "companyName": "中国联通",
	public String order_type;// 充话费 充流量
	public String orderType;// "orderType": "2001", 固定值 2001=充话费,2002=充流量,2008=充南航飞机,2011=充神州专车
	public String mobile;// 手机号码
	public String transProvince;// 充值省份
	public String transCity;// 充值城市
	public String classId;// 充值面值
	public String point;// 获得积分
	public String userName;// 用户名
	public String isFifty;// 是否参加50%的活动，是true,否false
	public String diffPrice;// 差价
	public String payedAmount;// 实际支付金额
	public String couponAmount;// 优惠券优惠金额
	public String sellerRespondTime;// 商家响应时间
	public String payType; // 付款方式

	/**
	 * Set only when the JSON has a payInfo key. It is separate from the top-level payType and
	 * cardNum, which are read from keys of their own.
	 */
	public PayInfo payInfo;
	public String cardNum;
	
	/**
	 * Starts as "" and is overwritten at the end of the JSON constructor.
	 */
	public String virSupportedBuyType = "";

	/**
	 * An inner, non-static class, so each PayInfo keeps a reference to the LifeOrder that creates
	 * it.
	 */
	public class PayInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String payType;
		public String cardNum;

		public PayInfo(JSONObject jsn) {
			if (jsn.has("payType")) {
				payType = jsn.optString("payType");
			}
			if (jsn.has("cardNum")) {
				cardNum = jsn.optString("cardNum");
			}
		}
	}

	public LifeOrder(JSONObject jsn) throws JSONException {
		super();
		if (jsn.has("accountName")) {
			accountName = jsn.optString("accountName");
		}
		if (jsn.has("amount")) {
			amount = jsn.optString("amount");
		}
		if (jsn.has("orderCreateTime")) {
			orderCreateTime = jsn.optString("orderCreateTime");
		}
		if (jsn.has("escOrderid")) {
			escOrderid = jsn.optString("escOrderid");
		}
		if (jsn.has("billKey")) {
			billKey = jsn.optString("billKey");
		}
		if (jsn.has("status")) {
			status = jsn.optString("status");
		}
		if (jsn.has("orderStatus")) {
			orderStatus = jsn.optString("orderStatus");
		}
		if (jsn.has("buyerPayTime")) {
			buyerPayTime = jsn.optString("buyerPayTime");
		}
		if (jsn.has("subType")) {
			subType = jsn.optString("subType");
		}
		if (jsn.has("billAmount")) {
			billAmount = jsn.optString("billAmount");
		}
		if (jsn.has("companyId")) {
			companyId = jsn.optString("companyId");
		}
		if (jsn.has("companyName")) {
			companyName = jsn.optString("companyName");
		}
		// order_type is filled from the supportBuyType key, not from order_type or orderType.
		if (jsn.has("supportBuyType")) {
			order_type = jsn.optString("supportBuyType");
		}
		if (jsn.has("orderType")) {
			orderType = jsn.optString("orderType");
		}
		if (jsn.has("mobile")) {
			mobile = jsn.optString("mobile");
		}
		if (jsn.has("transProvince")) {
			transProvince = jsn.optString("transProvince");
		}
		if (jsn.has("transCity")) {
			transCity = jsn.optString("transCity");
		}
		if (jsn.has("classId")) {
			classId = jsn.optString("classId");
		}

		// For orderType "5004", the subType read above is replaced: subType "1" becomes "5004".
		// This check must stay after the subType read, or the JSON value would win.
		if (orderType != null && "5004".equals(orderType)) {
			subType = orderType;
		}
		if (jsn.has("point")) {
			point = jsn.optString("point");
		}
		if (jsn.has("userName")) {
			userName = jsn.optString("userName");
		}
		if (jsn.has("isFifty")) {
			isFifty = jsn.optString("isFifty");
		}
		if (jsn.has("diffPrice")) {
			diffPrice = jsn.optString("diffPrice");
		}
		if (jsn.has("payedAmount")) {
			payedAmount = jsn.optString("payedAmount");
		}
		if (jsn.has("couponAmount")) {
			couponAmount = jsn.optString("couponAmount");
		}
		if (jsn.has("sellerRespondTime")) {
			sellerRespondTime = jsn.optString("sellerRespondTime");
		}
		if (jsn.has("payType")) {
			payType = jsn.optString("payType");
		}
		if (jsn.has("cardNum")) {
			cardNum = jsn.optString("cardNum");
		}
		if (jsn.has("payInfo")) {
			// getJSONObject throws JSONException when payInfo is not an object, and the exception
			// leaves the constructor. LifeOrdersViewModle catches it and drops that order.
			payInfo = new PayInfo(jsn.getJSONObject("payInfo"));
		}
		
		// Read without a has check, because optString returns "" for an absent key and so gives ""
		// rather than null.
		virSupportedBuyType = jsn.optString("virSupportedBuyType");
	}
}
