/*
 * Holds one news item read from a JSON object; UleYuanNewsViewModle builds one of these for each
 * element of its news array.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联创新闻
 */
public class UleNews implements Serializable {

    private static final long serialVersionUID = 8899123353899812312L;
    public String id;
    public String userName;
    public String title;
    public String type;
    public String content;
    public String createTime;
	 public String imgUrl;

    /**
     * Every key is required: getString throws JSONException on any absent key, so one missing
     * field aborts this item and the whole enclosing list parse.
     */
    public UleNews(JSONObject jsn) throws JSONException {
        id = jsn.getString("id");
        userName = jsn.getString("userName");
        title = jsn.getString("title");
        type = jsn.getString("type");
        content = jsn.getString("content");
        createTime = jsn.getString("createTime");
		imgUrl = jsn.getString("imgUrl");
    }

}
