/*
 * Parses the shopping cart response into promotion details and cart contents; each is built in its
 * own try, so a failure in one still lets the other load.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取购物车列表
 */
public class ViewCarViewModle extends ResultViewModle {

    private static final long serialVersionUID = 2715786113237405485L;
    public PromotionInfo promotionInfo;
    public Car cartInfo;

    public ViewCarViewModle(JSONObject jsn) throws JSONException {
        super(jsn);
        // Any failure in reading, parsing or building the promotion is logged and leaves
        // promotionInfo null, and the constructor carries on.
        try {
            // promotionInfo 以字符串形式读取后再解析为 JSON
            String promInfo = jsn.getString("promotionInfo");
            JSONObject promInfoJsn = new JSONObject(promInfo);
            promotionInfo = new PromotionInfo(promInfoJsn);
        } catch (Exception e1) {
            try {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A missing or malformed cartInfo likewise leaves cartInfo null, so callers must check
        // both fields before use.
        try {
            // cartInfo: {}
            cartInfo = new Car(jsn.getJSONObject("cartInfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
