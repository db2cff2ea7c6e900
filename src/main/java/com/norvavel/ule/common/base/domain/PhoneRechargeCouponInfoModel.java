/*
 * Phone recharge coupon result: the parent reads the shared result part, then couponTotal and a
 * list of CouponInfo are filled in from couponList. The list is parsed one element at a time.
 */
package com.norvavel.ule.common.base.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRechargeCouponInfoModel extends ResultViewModle {
	private static final long serialVersionUID = 1L;

	public String couponTotal = "";// 优惠券总数
	public List<CouponInfo> couponList = new ArrayList<CouponInfo>();

	public PhoneRechargeCouponInfoModel(JSONObject jsn) throws JSONException
	{
		super(jsn);
		if (jsn.has("couponTotal"))
		{
			this.couponTotal = jsn.optString("couponTotal");
		}
		if (jsn.has("couponList"))
		{
			// getJSONArray throws out of the constructor when couponList is not an array, but
			// inside the loop a failing element is only logged and left out of couponList.
			JSONArray ja = jsn.getJSONArray("couponList");
			for (int i = 0; i < ja.length(); i++)
			{
				try
				{
					JSONObject jso = ja.getJSONObject(i);
					CouponInfo couponInfo = new CouponInfo(jso);
					this.couponList.add(couponInfo);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

}
