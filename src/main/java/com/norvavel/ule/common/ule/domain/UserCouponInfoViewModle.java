/*
 * Parses a user's coupon response into a list of CouponInfo plus an optional message shown when
 * there are none.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.CouponInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户优惠券信息
 */
public class UserCouponInfoViewModle extends ResultViewModle {

    private static final long serialVersionUID = 8130939310967044709L;
    public List<CouponInfo> couponInfo = new ArrayList<CouponInfo>();
    public String noCouponsDescription = "";

    public UserCouponInfoViewModle(JSONObject jsn) throws JSONException {
        super(jsn);
        // A missing couponInfo key leaves the list empty but never null; if the key holds
        // something other than an array, getJSONArray throws out of the constructor.
        if (jsn.has("couponInfo")) {
            JSONArray ja = jsn.getJSONArray("couponInfo");
            for (int i = 0; i < ja.length(); i++) {
                // Each coupon is parsed on its own: a malformed element is logged and skipped, so
                // for three elements with a bad second one the list ends up holding two.
                try {
                    couponInfo.add(new CouponInfo(ja.getJSONObject(i)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The message stays empty when the key is absent.
        if (jsn.has("noCouponsDescription")) {
            noCouponsDescription = jsn.optString("noCouponsDescription");
        }
    }
}
