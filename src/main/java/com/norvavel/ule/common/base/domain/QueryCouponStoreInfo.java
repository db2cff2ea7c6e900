/*
 * Describes one store in a coupon query result: update time, picture, page link, id, name and its
 * batch coupons. It extends ResultViewModle, so each store object also goes through the parent
 * constructor. Every string field starts as an empty string, so an absent key never leaves null.
 */
package com.norvavel.ule.common.base.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryCouponStoreInfo extends ResultViewModle {
    private static final long  serialVersionUID       = 1L;
    public String             newBatchUpdateTime = "" ;
    public String             picUrl = "";
    public String             relativePageLink = "";
    public String             storeId = "";
    public String             storeName = "";
    public List<BatchCouponInfo> batchCouponList = new ArrayList<BatchCouponInfo>();
    
    public QueryCouponStoreInfo(JSONObject jsn) throws JSONException {
        super(jsn);
        if (jsn.has("newBatchUpdateTime")) {
            this.newBatchUpdateTime = jsn.optString("newBatchUpdateTime");
        }
        if (jsn.has("picUrl")) {
            this.picUrl = jsn.optString("picUrl");
        }
        if (jsn.has("relativePageLink")) {
            this.relativePageLink = jsn.optString("relativePageLink");
        }
        if (jsn.has("storeId")) {
            this.storeId = jsn.optString("storeId");
        }
        if (jsn.has("storeName")) {
            this.storeName = jsn.optString("storeName");
        }
        if (jsn.has("batchCouponList")) {
            // getJSONArray throws if batchCouponList is present but not an array, which aborts
            // this store; inside the loop, a failing coupon entry is printed and skipped.
            JSONArray ja = jsn.getJSONArray("batchCouponList");
            for (int i = 0; i < ja.length(); i++){
                try{
                    this.batchCouponList.add(new BatchCouponInfo(ja.getJSONObject(i)));
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
