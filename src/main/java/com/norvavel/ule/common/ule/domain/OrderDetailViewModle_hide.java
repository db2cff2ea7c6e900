/*
 * Same wrapper shape as the full order detail, but parses "orderInfo" into the string-only
 * OrderDetailEx.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

//订单详情限制显示
public class OrderDetailViewModle_hide extends ResultViewModle {
	private static final long serialVersionUID = -5332638182468511679L;
	  public OrderDetailEx orderInfo;
	  public OrderDetailViewModle_hide(JSONObject jsn) throws JSONException {
		  super(jsn);
		  // A missing orderInfo, or a required key missing inside it, is printed and ignored.
		  // orderInfo is then null while the base-class fields stay set.
		  try {
	          orderInfo = new OrderDetailEx(jsn.getJSONObject("orderInfo"));
	      } catch (Exception e) {
	          e.printStackTrace();
	          
	      }
	  }
	  
	
}
