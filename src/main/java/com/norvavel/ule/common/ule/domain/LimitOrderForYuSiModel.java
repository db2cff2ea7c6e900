/*
 * Builds a view model from a JSON response: the superclass constructor receives the whole object
 * first, then this constructor reads status fields from its nested "data" object, and a nested
 * "orderInfo" object becomes an inner order record. Any missing key leaves that field at its empty
 * default.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取该user是否下单的状态
 * code：
 * 0000：表示未下单
 * 1001：表示下单成功，且支付成功
 * 1002：表示下单成功，支付未成功
 * 1003：表示下单成功，已结束
 * 格式为：
 * {
 * 	"code":"0000",
 *  "msg":"0000",
 *  "orderInfo":{}	
 * }
 */
public class LimitOrderForYuSiModel extends ResultViewModle {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 1001：表示下单成功，且支付成功
	 */
	public static final String HAS_ORDER_CODE = "1001";
	/**
	 * 1002：表示下单成功，支付未成功
	 */
	public static final String NO_PAY_ORDER_CODE = "1002";
	/**
	 * 1003：表示下单成功，已结束
	 */
	public static final String NO_PAY_FINISH_ORDER_CODE = "1003";
	
	/**
	 * 0000：表示未下单
	 */
	public static final String NO_ORDER_CODE = "0000";

	/**
	 * optString turns a numeric value into text, so a code sent as 1001 is stored as "1001" and
	 * can still match the constants above.
	 */
	public String code = "";

	public String msg = "";

	public OrderForYuSi orderInfo = null;

	public LimitOrderForYuSiModel(JSONObject jsn) throws JSONException {
		// The base class gets the full response, not the data object, so its fields are parsed
		// before these.
		super(jsn);
		if (jsn.optJSONObject("data") != null) {
			JSONObject dataObj = jsn.optJSONObject("data");
			// optJSONObject returns null when data is not an object, so such data is skipped.
			if (dataObj.has("code")) {
                this.code = dataObj.optString("code");
				System.out.println("code" + this.code);
			}
			if (dataObj.has("msg")) {
                this.msg = dataObj.optString("msg");
				System.out.println("msg" + this.msg);
			}
			// orderInfo stays null unless the key exists and holds an object.
			if (dataObj.optJSONObject("orderInfo") != null) {
				this.orderInfo = new OrderForYuSi(
						dataObj.optJSONObject("orderInfo"));
			}
		}
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing model object.
	 */
	public class OrderForYuSi {

		public String escOrderId = "";

		public String orderActiveTime = "";

		public String orderAmount = "";

		/**
		 * The amount is stored as text, so a number such as 12.5 becomes "12.5".
		 */
		public OrderForYuSi(JSONObject jsn) throws JSONException {
			if (jsn.has("escOrderId")) {
                this.escOrderId = jsn.optString("escOrderId");
				System.out.println("escOrderId" + this.escOrderId);
			}
			if (jsn.has("orderActiveTime")) {
                this.orderActiveTime = jsn.optString("orderActiveTime");
			}
			if (jsn.has("orderAmount")) {
                this.orderAmount = jsn.optString("orderAmount");
			}
		}

	}

}
