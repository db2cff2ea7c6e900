/*
 * Reads a coupon string and its price from a JSON response after the base class constructor has
 * run; any exception thrown while reading them is caught and dropped, which leaves the unread
 * fields null.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileCouponInfo extends ResultViewModle {
	private static final long serialVersionUID = 1045686709212520210L;
	//卡密 coupon 卡面额price
	public String coupon;
	public String price;
	public MobileCouponInfo(JSONObject jsn) throws JSONException {
		super(jsn);
		try {
			if(jsn.has("coupon")){
				this.coupon = jsn.getString("coupon");
				
			}
			if(jsn.has("price")){
				this.price = jsn.getString("price");
			}
		} catch (Exception e) {
		}
	}
	
	
}
