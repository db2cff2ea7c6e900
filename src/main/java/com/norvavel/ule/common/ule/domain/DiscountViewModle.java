/*
 * Reads optional discount fields from a reply after the base model has handled it; all values stay
 * strings, so an amount like 5.00 is kept as text.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountViewModle extends ResultViewModle {

	private static final long serialVersionUID = 9012106464450547702L;
	
	public String itemId;
	public String storeId;
	public String couponType;
	public String discountAmount;
	
	public DiscountViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Each field is set only when its key exists, so an absent key leaves null rather than the
		// empty string optString would give.
		if (jsn.has("itemId")) {
			itemId=jsn.optString("itemId");
		}
		if (jsn.has("storeId")) {
			storeId=jsn.optString("storeId");
		}
		if (jsn.has("couponType")) {
			couponType=jsn.optString("couponType");
		}
		if (jsn.has("discountAmount")) {
			discountAmount=jsn.optString("discountAmount");
		}
		
	}

}
