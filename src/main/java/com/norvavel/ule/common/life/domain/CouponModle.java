/*
 * Builds a response model whose couponInfo list holds one Coupon per object in the "couponInfo"
 * array, added in array order.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponModle extends ResultViewModle{
	public List<Coupon> couponInfo = new ArrayList<Coupon>();
	public CouponModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("couponInfo")) {
			JSONArray ja = jsn.optJSONArray("couponInfo");
			for (int i = 0; i < ja.length(); i++) {
				// Each element has its own try, so an element that is not an object is printed and
				// skipped while the rest still load.
				try {
					couponInfo.add(new Coupon(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
