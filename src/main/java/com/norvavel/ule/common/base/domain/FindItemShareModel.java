/*
 * Item share result: the parent reads the shared result part, then each entry of the itemShareList
 * array becomes an ItemShare. A missing key or a non-array value leaves the list empty.
 */
package com.norvavel.ule.common.base.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindItemShareModel extends ResultViewModle{
    private static final long serialVersionUID = 1L;

    public List<ItemShare> itemShareList = new ArrayList<ItemShare>();

    public FindItemShareModel(JSONObject jsn) throws JSONException {
        super(jsn);
        if (jsn.has("itemShareList")) {
            JSONArray jsonArray = jsn.optJSONArray("itemShareList");
            // The null check in the loop condition handles optJSONArray returning null for a
            // non-array value, so the loop runs zero times instead of throwing.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                ItemShare itemShare = new ItemShare(jsonArray.optJSONObject(i));
                itemShareList.add(itemShare);
            }
        }
    }
}
