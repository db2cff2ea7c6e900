/*
 * Reads a payment-preparation response: the base class parses the envelope, then three optional
 * values are copied as text.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class PayByWingPreModel extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	   public String paymentID = "";   //支付id
	   
	   public String resultMsg = "";
	   /**
	    * Here orderInfo is a plain string, not a nested model as in the other view models.
	    */
	   public String orderInfo = "";
	   
	   
	   
	   public PayByWingPreModel(JSONObject jsn) throws JSONException {
			super(jsn);
			// The has check guards each read, so absent keys keep ""; optString converts a present
			// non-string value to text.
			if(jsn.has("paymentID")){
				paymentID = jsn.optString("paymentID");
			}
			if(jsn.has("resultMsg")){
				resultMsg = jsn.optString("resultMsg");
			}
			if(jsn.has("orderInfo")){
				orderInfo = jsn.optString("orderInfo");
			}
			
			
		}
	   
}
