/*
 * Maps a product-detail JSON response onto fields for store, brand, listing, purchase limit and
 * promotion, plus lists of colours, specifications and items. After the parent constructor runs,
 * all parsing sits in one try block whose catch prints and swallows any error, so a failure part
 * way leaves every later field at its default instead of failing the call. The nested
 * promotionDesc string is parsed again into a PromotionDesc, and getSpecificationsJsonStr goes the
 * other way, turning specifications back into a compact JSON array string.
 */
package com.norvavel.ule.common.base.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductViewModle extends ResultViewModle {
    public List<PrdColor>       colors              = new ArrayList<PrdColor>();
    public List<PrdSpecification> specifications      = new ArrayList<PrdSpecification>();
    /**
     * Filled from the singular key itemInfo, not itemInfos.
     */
    public List<PrdIteminfo>   itemInfos           = new ArrayList<PrdIteminfo>();
    
    /**
     * Fields without initializers stay null when their key is absent; the fields further down that
     * have initializers keep an empty string or "0" instead.
     */
    public String               payments;
    public String               listId;
    public String               listName;
    public String               defItemId;
    public String               storeName;
    public String               dcCode;
    public String               storeId;
    public String               brandId;
    public String               brandName;
    public String               promotionIds;
    public String               listDescUrl;
    public String               limitWay;
    public String               limitNum;
    public String               promotionDesc;
    public String               jid                 = "";
    public String               isOnline            = "";
    public String               csNickname          = "";
    public String               videoUrl            = "";
    public String               prdCommission       = "";
    /**
     * Flag fields arrive as strings and default to "0" when the key is missing.
     */
    public String               isYusi              = "0";                  
    public String               fiveAnvAct          = "0";
    public String               postBankAct         = "0";                  
    public String               merchantName        = "";
    public String               isUleSelf           = "0";
    public String               merchantId          = "";
    /**
     * Set only when promotionDesc is a non-empty string; otherwise it stays null, so readers must
     * check it for null.
     */
    public PromotionDesc promotionDescOBJ;

    /**
     * Writes only specificationId and specificationName of each entry, in list order; an empty
     * list gives "[]". A null id or name is left out of its object, since JSONObject.put with a
     * null value removes the key.
     */
    public static String getSpecificationsJsonStr(List<PrdSpecification> specifications) throws JSONException {
        JSONArray specificationsJSONArray = new JSONArray();
        for (PrdSpecification prdSpecification : specifications) {
            JSONObject specificationJson = new JSONObject();
            specificationJson.put("specificationId", prdSpecification.specificationId);
            specificationJson.put("specificationName", prdSpecification.specificationName);
            specificationsJSONArray.put(specificationJson);
        }
        return specificationsJSONArray.toString();
    }

    public ProductViewModle(JSONObject jsn) throws JSONException {
        // Runs before the try block, so only exceptions from the parent constructor reach the
        // caller; everything after it is caught below.
        super(jsn);
        try {
            if (jsn.has("dcCode")) {
                this.dcCode = jsn.optString("dcCode");
            }
            if (jsn.has("storeName")) {
                this.storeName = jsn.optString("storeName");
            }
            if (jsn.has("brandId")) {
                this.brandId = jsn.optString("brandId");
            }
            if (jsn.has("brandName")) {
                this.brandName = jsn.optString("brandName");
            }
            if (jsn.has("storeId")) {
                this.storeId = jsn.optString("storeId");
            }
            if (jsn.has("promotionIds")) {
                this.promotionIds = jsn.optString("promotionIds");
            }
            if (jsn.has("listId")) {
                this.listId = jsn.optString("listId");
            }
            if (jsn.has("listName")) {
                this.listName = jsn.optString("listName");
            }
            if (jsn.has("defItemId")) {
                this.defItemId = jsn.optString("defItemId");
            }
            if (jsn.has("listDescUrl")) {
                this.listDescUrl = jsn.optString("listDescUrl");
            }
            if (jsn.has("limitWay")) {
                this.limitWay = jsn.optString("limitWay");
            }
            if (jsn.has("limitNum")) {
                this.limitNum = jsn.optString("limitNum");
            }
            if (jsn.has("isYusi")) {
                this.isYusi = jsn.optString("isYusi");
            }
            if (jsn.has("fiveAnvAct")) {
                this.fiveAnvAct = jsn.optString("fiveAnvAct");
            }
            if (jsn.has("postBankAct")) {
                this.postBankAct = jsn.optString("postBankAct");
            }
            if (jsn.has("merchantName")) {
                this.merchantName = jsn.optString("merchantName");
            }
            if (jsn.has("isUleSelf")) {
                this.isUleSelf = jsn.optString("isUleSelf");
            }
            // promotionDesc holds JSON text inside a string and is parsed a second time; if that
            // text is not a valid object, the exception jumps to the outer catch, and merchantId,
            // colors, specifications, itemInfo and the rest keep their defaults.
            if (jsn.has("promotionDesc")) {
                this.promotionDesc = jsn.getString("promotionDesc");
                if (!"".equals(promotionDesc)) {
                    JSONObject tempObj = new JSONObject(promotionDesc);
                    promotionDescOBJ = new PromotionDesc(tempObj);
                }
            }
            
            if (jsn.has("merchantId")) {
                this.merchantId = jsn.optString("merchantId");
            }
            if (jsn.has("colors")) {
                // optJSONArray returns null when colors is not an array; length() then throws and
                // the outer catch ends parsing there. optJSONObject likewise returns null for a
                // non-object element, which makes PrdColor throw, so the inner catch skips that
                // one entry.
                JSONArray mColors = jsn.optJSONArray("colors");
                for (int i = 0; i < mColors.length(); i++) {
                    try {
                        this.colors.add(new PrdColor(mColors.optJSONObject(i)));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (jsn.has("specifications")) {
                JSONArray mSpecifications = jsn.optJSONArray("specifications");
                for (int i = 0; i < mSpecifications.length(); i++) {
                    try {
                        // Specifications and items skip failing entries the same way: three
                        // entries where the second fails give a list of two.
                        this.specifications.add(new PrdSpecification(mSpecifications.optJSONObject(i)));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (jsn.has("itemInfo")) {
                JSONArray mItemInfos = jsn.optJSONArray("itemInfo");
                for (int i = 0; i < mItemInfos.length(); i++) {
                    try {
                        this.itemInfos.add(new PrdIteminfo(mItemInfos.optJSONObject(i)));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (jsn.has("payments")) {
                this.payments = jsn.getString("payments");
            }
            if (jsn.has("jid")) {
                this.jid = jsn.optString("jid");
            }
            if (jsn.has("isOnline")) {
                this.isOnline = jsn.optString("isOnline");
            }
            if (jsn.has("csNickname")) {
                this.csNickname = jsn.optString("csNickname");
            }
            if (jsn.has("videoUrl")) {
                this.videoUrl = jsn.getString("videoUrl");
            }
            if (jsn.has("prdCommission")) {
                this.prdCommission = jsn.getString("prdCommission");
            }
        }
        catch (Exception e) {
            // This catches every exception, including JSONException from getString, so the
            // declared throws clause can only be triggered by super(jsn).
            e.printStackTrace();
        }
       

    }

}
