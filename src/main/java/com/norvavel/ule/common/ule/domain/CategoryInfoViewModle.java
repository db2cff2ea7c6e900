/*
 * Parses a category-list response. After the base fields, categoryInfo and its count, version,
 * update time and categories array are all required. A missing key or a failing Category throws
 * JSONException out of the constructor.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类返回的是个列表
 */
public class CategoryInfoViewModle extends ResultViewModle {

	private static final long serialVersionUID = -3042473418750220192L;
	public CategoryInfo categoryInfo;
	
	public CategoryInfoViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		categoryInfo = new CategoryInfo(jsn.getJSONObject("categoryInfo"));
		
	}
	
	/**
	 * Inside this file, this nested class shadows the package-level CategoryInfo, so the field and
	 * constructor above use this one.
	 */
	public class CategoryInfo{
		public int categoryCount;
		public String  categoryVersion;
		public String  updateTime;
		public List<Category> categories = new ArrayList<Category>();
		
		public CategoryInfo(JSONObject jsn)  throws JSONException {
			
			categoryCount = jsn.getInt("categoryCount");
			categoryVersion = jsn.getString("categoryVersion");
			updateTime = jsn.getString("updateTime");
			JSONArray data = jsn.getJSONArray("categories");
			for (int i=0;i<data.length();i++){
				categories.add(new Category(data.getJSONObject(i)));
			}
			
		}
	}

}
