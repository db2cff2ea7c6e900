/*
 * Holds one item of a product, parsed from a JSON object: colour, specification, prices, storage,
 * ids and a list of images. Each string field is copied only when its key exists, so an absent key
 * leaves null, except categoryId and merchantSku, which fall back to empty strings.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情子项功能
 */
public class PrdIteminfo implements Serializable{
    private static final long serialVersionUID = 1L;
    public String             categoryId;
    public String             colorName;
    public String             specificationId;
    public String             specificationName;
    /**
     * Prices are kept as the text received; nothing here parses or checks them as numbers.
     */
    public String             marketPrice;
    public String             salePrice;
    public String             colorId;
    public String             storage;
    public String             itemId;
    public String             merchantSku        = "";
    public List<PrdImage>     image              = new ArrayList<PrdImage>();

    public GoodInfo           goodInfo;

    public PrdIteminfo(JSONObject jsn) throws JSONException {

        // Always a fresh default GoodInfo; the constructor fills nothing in it from the JSON.
        goodInfo = new GoodInfo();
        // optString gives an empty string when categoryId is missing, unlike the has-guarded
        // fields below, which stay null.
        categoryId = jsn.optString("categoryId");

        if (jsn.has("colorName")) {
            this.colorName = jsn.getString("colorName");
        }
        if (jsn.has("specificationId")) {
            this.specificationId = jsn.getString("specificationId");
        }
        if (jsn.has("specificationName")) {
            this.specificationName = jsn.getString("specificationName");
        }
        if (jsn.has("marketPrice")) {
            this.marketPrice = jsn.getString("marketPrice");
        }
        if (jsn.has("salePrice")) {
            this.salePrice = jsn.getString("salePrice");
        }
        if (jsn.has("colorId")) {
            this.colorId = jsn.getString("colorId");
        }
        if (jsn.has("storage")) {
            this.storage = jsn.getString("storage");
        }
        if (jsn.has("itemId")) {
            this.itemId = jsn.getString("itemId");
        }
        if (jsn.has("merchantSku")) {
            this.merchantSku = jsn.optString("merchantSku");
        }
        if (jsn.has("image")) {
            // getJSONArray throws if image is present but not an array, which aborts the
            // constructor; a single bad element is printed and skipped instead.
            JSONArray ja = jsn.getJSONArray("image");
            for (int i = 0; i < ja.length(); i++) {
                try {
                    this.image.add(new PrdImage(ja.getJSONObject(i)));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
