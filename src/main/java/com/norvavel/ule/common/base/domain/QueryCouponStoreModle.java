/*
 * Parses a coupon query response whose storeList array becomes QueryCouponStoreInfo objects, one
 * per element. A store that throws while parsing is printed and left out, so the list can be
 * shorter than the array; a storeList that is not an array makes the whole constructor throw.
 */
package com.norvavel.ule.common.base.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryCouponStoreModle extends ResultViewModle {
    private static final long         serialVersionUID = 1L;
    
    public List<QueryCouponStoreInfo> storeList        = new ArrayList<QueryCouponStoreInfo>();

    public QueryCouponStoreModle(JSONObject jsn) throws JSONException {
        super(jsn);
        if (jsn.has("storeList")) {
            JSONArray ja = jsn.getJSONArray("storeList");
            for (int i = 0; i < ja.length(); i++) {
                try {
                    this.storeList.add(new QueryCouponStoreInfo(ja.getJSONObject(i)));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
