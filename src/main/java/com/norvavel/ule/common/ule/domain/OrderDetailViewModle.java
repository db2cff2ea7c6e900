/*
 * Wraps an order-detail response: the base class reads the envelope, then the nested "orderInfo"
 * object is parsed into an OrderDetail.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailViewModle extends ResultViewModle {
	private static final long serialVersionUID = 2472200065503771995L;
	  public OrderDetail orderInfo;
	  public OrderDetailViewModle(JSONObject jsn) throws JSONException {
		  super(jsn);
		  // Any failure while parsing orderInfo is printed and swallowed, so callers must handle
		  // orderInfo being null.
		  try {
	          orderInfo = new OrderDetail(jsn.getJSONObject("orderInfo"));
	      } catch (Exception e) {
	          e.printStackTrace();
	          
	      }
	  }
	  
	
}
