/*
 * Red envelope grab response: reads the status code and message, then turns each element of the
 * result array into a GrabRedEnvelopeInfo in the list named activity. code, msg and activity do
 * not depend on ResultViewModle, since this class does not extend it.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrabRedEnvelopeModle implements Serializable {
    private static final long serialVersionUID = 1L;
    public String code;// 状态码	0：领取成功
    // 10096：活动已经下线，领取失败
    // 10091：优惠券发放异常
    // 10093：已参与该活动
    // 10094：活动超限，领取失败
    // -1：系统异常
    // 3：入参错误	11：活动无库存

    public String msg;// 提示信息
    public List<GrabRedEnvelopeInfo> activity = new ArrayList<GrabRedEnvelopeInfo>();

    public GrabRedEnvelopeModle(JSONObject jsn) throws JSONException {
        if (jsn.has("code")) {
            this.code = jsn.optString("code");
        }
        if (jsn.has("msg")) {
            this.msg = jsn.optString("msg");
        }
        // A non-array result gives null and so an empty list; an element that fails to parse is
        // logged and skipped, and the following elements are still read.
        if (jsn.has("result")) {
            JSONArray data = jsn.optJSONArray("result");
            for (int i = 0; data != null && i < data.length(); i++) {
                try {
                    JSONObject jso = data.getJSONObject(i);
                    GrabRedEnvelopeInfo couponInfo = new GrabRedEnvelopeInfo(jso);
                    this.activity.add(couponInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
