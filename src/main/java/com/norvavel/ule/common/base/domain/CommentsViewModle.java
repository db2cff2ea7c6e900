/*
 * Product comment listing: the parent reads the shared result part, then the totals, product id
 * and name and a list of Comment objects are filled in. All parsing after super sits in one catch,
 * so a bad payload gives a partly filled object instead of an exception.
 */
package com.norvavel.ule.common.base.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsViewModle extends ResultViewModle {
    public String totalCount = "";
    public String productId = "";
    public String productName = "";
    public String totalComment = "";
    public List<Comment> commentInfo = new ArrayList<Comment>();

    public CommentsViewModle(JSONObject jsn) throws JSONException {
        super(jsn);
        try {
            if (jsn.has("totalCount")) {
                totalCount = jsn.optString("totalCount");
            }
            if (jsn.has("productId")) {
                productId = jsn.optString("productId");
            }
            if (jsn.has("productName")) {
                productName = jsn.optString("productName");
            }
            if (jsn.has("totalComment")) {
                totalComment = jsn.optString("totalComment");
            }
            if (jsn.has("commentInfo")) {
                // optJSONArray gives null when commentInfo is not an array; the call on datas then
                // throws and the catch below ends parsing, keeping any comments already added.
                JSONArray datas = jsn.optJSONArray("commentInfo");
                for (int i = 0; i < datas.length(); i++) {
                    commentInfo.add(new Comment(datas.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
