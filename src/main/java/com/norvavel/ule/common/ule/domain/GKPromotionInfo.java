/*
 * Reads a coupon's name, number, item id and deduction amount from a reply after the base model;
 * absent keys leave their field null, and the amount stays text, e.g. 10.00.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class GKPromotionInfo extends ResultViewModle {
	private static final long serialVersionUID = 7848109110482493340L;
	
	public String couponName;
	public String couponNo;//优惠券ID
	public String itemId;//商品Id
	public String discount;//电子券抵扣金额
	
	public GKPromotionInfo(JSONObject jsn) throws JSONException {
			super(jsn);
			if (jsn.has("couponName")) {
				couponName=jsn.optString("couponName");
			}
			if (jsn.has("couponNo")) {
				couponNo=jsn.optString("couponNo");
			}
			if (jsn.has("itemId")) {
				itemId=jsn.optString("itemId");
			}
			if (jsn.has("discount")) {
				discount=jsn.optString("discount");
			}
			
		}

}
