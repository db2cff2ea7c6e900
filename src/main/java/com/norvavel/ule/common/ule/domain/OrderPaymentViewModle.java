/*
 * Wraps a payment response: the base class reads first, then "orderInfo" becomes an OrderPayment.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPaymentViewModle extends ResultViewModle {

	private static final long serialVersionUID = -1761340498305903297L;
	public OrderPayment orderInfo;
	public OrderPaymentViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		  // OrderPayment requires every key, so any gap prints a stack trace here and leaves
		  // orderInfo null.
		  try {
	          orderInfo = new OrderPayment(jsn.getJSONObject("orderInfo"));
	      } catch (Exception e) {
	          e.printStackTrace();
	          
	      }
	}

}
