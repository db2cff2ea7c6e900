/*
 * Holds a product's promotion flag, rule, description and gift list as strings. Each field is set
 * only when its key exists and otherwise stays null, unlike PromotionInfo's "" defaults. optString
 * converts the value to text instead of throwing, so the constructor declares no JSONException.
 */
package com.norvavel.ule.common.ule.domain;

import org.json.JSONObject;

public class PromotionItem {

    public String promotionFlag;
    public String promotionRule;
    public String promotionDesc;
    public String giftList;

    public PromotionItem(JSONObject obj) {
        if (obj.has("promotionFlag")){
            promotionFlag = obj.optString("promotionFlag");
        }

        if (obj.has("promotionRule")){
            promotionRule =  obj.optString("promotionRule");
        }

        if (obj.has("promotionDesc")){
            promotionDesc =  obj.optString("promotionDesc");
        }
        if (obj.has("giftList")){
            giftList =  obj.optString("giftList");
        }
    }
}
