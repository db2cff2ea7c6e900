/*
 * Coupon model built from one JSON coupon object, with a nested LimitInfo list for its usage
 * limits. Each key is copied only when present, so fields declared with "" stay "" and the others
 * stay null when their key is absent. couponDesc is written by up to three keys in a fixed order,
 * and the last one present wins. The no-arg constructor leaves every field at its declared
 * default.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <ol>
 * <b>CouponInfo</b>
 * <ul>
 * 优惠劵数据模型。
 * </ul>
 * </ol>
 */
public class CouponInfo implements Serializable {
    public String id;// ID
    public String code;
    public String amount;// 面值
    public String typeId;
    public String userId;
    public String status;
    public String orderId;
    public String usedUserId;
    public String usedTime;
    public String activeDate;// 生效时间
    public String couponDesc = "";// 备注（后端设置）
    public String couponName = "";// 后端设置
    public String expiredDate;// 过期时间
    public String storeId = "";// 可用商家ID多个以逗号分割（0:全部商家）
    public String listId = "";// 限用列表ID
    public String remark;// 备注（后端设置）
    public String isMobile = "";// 是否手机优惠卷（0 否  1是）
    public String couponColour = "";// 优惠券颜色后端返回
    public String listName = "";// "限投广告列表名称" 后端设置
    public String statusFlag = "";// 使用状态（1：可用，2：不可用，3：已使用，4：已过期  5：未生效）
    public String couponUrl = "";// 优惠券对应链接
    public String categoryId = "";// APP后台配置的ＩＤ
    public String jumpType = "";// 跳转类型 0：单品 1：分类 2：列表
    public ArrayList<LimitInfo> limitInfo = new ArrayList<>();// 限制说明
    public String currentTime = "";// 当前时间
    public String desc = "";

    /**
     * Local usage flag; no constructor here sets it, so it keeps its default UNSUE unless a caller
     * changes it.
     */
    public enum USE_STATE {
        UNSUE, USED
    }

    public USE_STATE useState = USE_STATE.UNSUE;

    /**
     * Non-static inner class, so each instance holds a reference to the CouponInfo that created
     * it, and serializing a LimitInfo also brings that enclosing coupon along.
     */
    public class LimitInfo implements Serializable {
        public String id;
        public String limitType;
        public String typeId;
        public String desc1;
        public String desc2;

        /**
         * Fields whose key is absent stay null; no defaults are set here.
         */
        public LimitInfo(JSONObject jsn) throws JSONException {
            if (jsn.has("id")) {
                this.id = jsn.optString("id");
            }
            if (jsn.has("limitType")) {
                this.limitType = jsn.optString("limitType");
            }
            if (jsn.has("typeId")) {
                this.typeId = jsn.optString("typeId");
            }
            if (jsn.has("desc1")) {
                this.desc1 = jsn.optString("desc1");
            }
            if (jsn.has("desc2")) {
                this.desc2 = jsn.optString("desc2");
            }
        }

    }

    public CouponInfo(JSONObject jsn) throws JSONException {
        if (jsn.has("id")) {
            this.id = jsn.optString("id");
        }
        if (jsn.has("code")) {
            this.code = jsn.optString("code");
        }
        if (jsn.has("amount")) {
            this.amount = jsn.optString("amount");
        }
        if (jsn.has("typeId")) {
            this.typeId = jsn.optString("typeId");
        }
        if (jsn.has("userId")) {
            this.userId = jsn.optString("userId");
        }
        if (jsn.has("status")) {
            this.status = jsn.optString("status");
        }
        if (jsn.has("orderId")) {
            this.orderId = jsn.optString("orderId");
        }
        if (jsn.has("usedUserId")) {
            this.usedUserId = jsn.optString("usedUserId");
        }
        if (jsn.has("usedTime")) {
            this.usedTime = jsn.optString("usedTime");
        }
        if (jsn.has("activeDate")) {
            this.activeDate = jsn.optString("activeDate");
        }
        // couponDesc is read first but can be replaced below by remark and then by desc; with
        // couponDesc "A", remark "B" and desc "C" the result is "C", and with only couponDesc "A"
        // and remark "B" it is "B".
        if (jsn.has("couponDesc")) {
            this.couponDesc = jsn.optString("couponDesc");
        }
        if (jsn.has("couponName")) {
            this.couponName = jsn.optString("couponName");
        }
        if (jsn.has("expiredDate")) {
            this.expiredDate = jsn.optString("expiredDate");
        }
        if (jsn.has("storeId")) {
            this.storeId = jsn.optString("storeId");
        }
        if (jsn.has("listId")) {
            this.listId = jsn.optString("listId");
        }
        if (jsn.has("remark")) {
            this.remark = jsn.optString("remark");
            // Copying remark here means a remark value overrides any couponDesc key read above.
            this.couponDesc = this.remark;
        }
        if (jsn.has("isMobile")) {
            this.isMobile = jsn.optString("isMobile");
        }
        if (jsn.has("couponColour")) {
            this.couponColour = jsn.optString("couponColour");
        }
        if (jsn.has("listName")) {
            this.listName = jsn.optString("listName");
        }
        if (jsn.has("statusFlag")) {
            this.statusFlag = jsn.optString("statusFlag");
        }
        if (jsn.has("couponUrl")) {
            this.couponUrl = jsn.optString("couponUrl");
        }
        if (jsn.has("categoryId")) {
            this.categoryId = jsn.optString("categoryId");
        }
        if (jsn.has("jumpType")) {
            this.jumpType = jsn.optString("jumpType");
        }
        if (jsn.has("desc")) {
            this.desc = jsn.optString("desc");
            // Runs after the remark step, so desc has the final say over couponDesc whenever the
            // key is present.
            this.couponDesc = this.desc;
        }
        // Unlike the other keys, this one has no has() check, so it is overwritten with whatever
        // optString returns even when the key is absent.
        this.currentTime = jsn.optString("currentTime");

        if (jsn.has("limitInfo")) {
            // getJSONArray throws out of the constructor if limitInfo is not an array; past that
            // point, each element has its own catch, so a bad element is logged and skipped while
            // the rest are still added.
            JSONArray jsa = jsn.getJSONArray("limitInfo");
            for (int i = 0; i < jsa.length(); i++) {
                try {
                    JSONObject jso = jsa.getJSONObject(i);
                    LimitInfo limitInfo = new LimitInfo(jso);
                    this.limitInfo.add(limitInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public CouponInfo() {

    }
}
