/*
 * Parses a news response by letting the base class read its fields, then unwrapping the newsInfo
 * object and turning each element of its news array into an UleNews, in array order.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联创新闻返回
 */
public class UleYuanNewsViewModle extends ResultViewModle {

    private static final long serialVersionUID = -2840431940092239235L;

    public NewsInfo newsInfo;

    public UleYuanNewsViewModle(JSONObject jsn) throws JSONException {
        super(jsn);
        // newsInfo is required; if it is absent or not an object, JSONException leaves the
        // constructor and no model is built.
        newsInfo = new NewsInfo(jsn.getJSONObject("newsInfo"));
    }

    /**
     * Inner non-static class, so each NewsInfo holds a reference to the view model that created
     * it.
     */
    public class NewsInfo {

        public List<UleNews> news = new ArrayList<UleNews>();

        public NewsInfo(JSONObject jsn) throws JSONException {
            JSONArray datas = jsn.getJSONArray("news");
            for (int i = 0; i < datas.length(); i++) {
                news.add(new UleNews(datas.getJSONObject(i)));
            }
        }
    }

}
