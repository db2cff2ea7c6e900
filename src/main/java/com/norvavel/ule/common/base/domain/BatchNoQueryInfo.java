/*
 * Batch payment lookup: after the parent constructor reads the shared result part, the scalar keys
 * are copied only when present and orderList is turned element by element into OrderInfoItem
 * objects. Fields without initializers stay null when their key is absent, while orderList starts
 * empty, so it is never null.
 */
package com.norvavel.ule.common.base.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <ol>
 * <b>BatchNoQueryInfo</b>
 * <ul>根据支付订单号查询出的list</ul>
 * </ol>
 */
public class BatchNoQueryInfo extends ResultViewModle {

    public String orderBatchNo;// 平台订单号

    public String totalAmount;// 总金额（元为单位）

    public String merchantId;// 商家id

    public String channel;// 支付渠道

    public String payedAmount;// 已支付金额（元为单位）

    public String payReqNo;// 中间支付请求号

    public List<OrderInfoItem> orderList = new ArrayList<OrderInfoItem>(); // Orderinfo数组

    /**
     * Uses getString, so a present key whose value cannot be read as a string throws JSONException
     * out of this constructor instead of giving a default.
     */
    public BatchNoQueryInfo(JSONObject jsn) throws JSONException {
        super(jsn);
        if (jsn.has("orderBatchNo")) {
            this.orderBatchNo = jsn.getString("orderBatchNo");
        }
        if (jsn.has("totalAmount")) {
            this.totalAmount = jsn.getString("totalAmount");
        }
        if (jsn.has("merchantId")) {
            this.merchantId = jsn.getString("merchantId");
        }
        if (jsn.has("channel")) {
            this.channel = jsn.getString("channel");
        }
        if (jsn.has("payedAmount")) {
            this.payedAmount = jsn.getString("payedAmount");
        }
        if (jsn.has("payReqNo")) {
            this.payReqNo = jsn.getString("payReqNo");
        }
        if (jsn.has("orderList")) {
            // getJSONArray and getJSONObject throw if orderList is not an array or an element is
            // not an object, aborting the whole construction, since there is no per-item catch.
            JSONArray array = jsn.getJSONArray("orderList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                OrderInfoItem mOrderlistItem = new OrderInfoItem(json);
                orderList.add(mOrderlistItem);
            }
        }
    }

    @Override
    public String toString() {
        // The list part of the text comes from the list's own toString, which uses each
        // OrderInfoItem's toString.
        return "BatchNoQueryInfo [orderBatchNo=" + orderBatchNo
                + ", totalAmount=" + totalAmount + ", merchantId=" + merchantId
                + ", channel=" + channel + ", payedAmount=" + payedAmount
                + ", payReqNo=" + payReqNo + ", orderList=" + orderList + "]";
    }

}
