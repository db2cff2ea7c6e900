/*
 * Holds the url returned for an uploaded image; after the parent constructor runs, the url stays
 * an empty string if the response has no url key.
 */
package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片
 */
public class UpLoadImage  extends ResultViewModle {
    private static final long serialVersionUID = 1L;
    public String url = "";
    
    public UpLoadImage(JSONObject jsn) throws JSONException {
        super(jsn);
        if (jsn.has("url")) {
            this.url = jsn.getString("url");
        }
    }

}
