/*
 * Coupon batch result: the parent ResultViewModle constructor reads its own part of the JSON
 * first, then each coupon key that is present overwrites the empty-string default of its field. A
 * missing key leaves the field as "", never null.
 */
package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchCouponInfo extends ResultViewModle {

    private static final long serialVersionUID = 1L;
    public String couponRmark = "";// 优惠券请求生成成功，提示文字
    public String couponColour = "";// 优惠券请求生成成功，提示颜色
    public String couponback = "";// 优惠券请求生成成功，背景颜色设置
    public String amount = "";// 面值
    public String batchId = "";// 优惠券批次ID
    public String remark = "";// 用户优惠券表备注信息
    public String status = "";// 批次状态（0=未激活 1=已激活）

    /**
     * super(jsn) must run first, as Java requires; the has() checks keep the "" defaults for
     * absent keys instead of relying on what optString returns.
     */
    public BatchCouponInfo(JSONObject jsn) throws JSONException {
        super(jsn);
        if (jsn.has("couponRmark")) {
            couponRmark = jsn.optString("couponRmark");
        }
        if (jsn.has("couponColour")) {
            couponColour = jsn.optString("couponColour");
        }
        if (jsn.has("couponback")) {
            couponback = jsn.optString("couponback");
        }
        if (jsn.has("amount")) {
            amount = jsn.optString("amount");
        }
        if (jsn.has("batchId")) {
            batchId = jsn.optString("batchId");
        }
        if (jsn.has("remark")) {
            remark = jsn.optString("remark");
        }
        if (jsn.has("remark")) {
            remark = jsn.optString("remark");
        }
        if (jsn.has("status")) {
            status = jsn.optString("status");
        }
    }

}
