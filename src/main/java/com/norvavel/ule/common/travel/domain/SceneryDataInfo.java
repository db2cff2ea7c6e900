/*
 * Holds one page of scenic spot search results: paging counts kept as strings, an image base URL,
 * and two lists built from sceneryList and themeList. Both lists start empty and are filled in
 * array order, so an absent key leaves an empty list rather than null.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneryDataInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public ArrayList<SceneryInfo> sceneryList = new ArrayList<SceneryInfo>();
	public ArrayList<SceneryThemeInfo> themeList = new ArrayList<SceneryThemeInfo>();
	/** 图片**/
	public String imgbaseURL;
	public String totalCount;
	/** 每页条数**/
	public String pageSize;
	public String page;
	/** 总页数**/
	public String totalPage;
	
	public SceneryDataInfo(JSONObject jsn) {
		super();
		if(jsn.has("imgbaseURL"))
			imgbaseURL  = jsn.optString("imgbaseURL");
		if(jsn.has("totalCount"))
			totalCount = jsn.optString("totalCount");
		if(jsn.has("pageSize"))
			pageSize  = jsn.optString("pageSize");
		if(jsn.has("page"))
			page = jsn.optString("page");
		if(jsn.has("totalPage"))
			totalPage = jsn.optString("totalPage");
		if(jsn.has("sceneryList")){
			JSONArray ja = jsn.optJSONArray("sceneryList");
			for (int i = 0; i < ja.length(); i++) {
				// getJSONObject throws for an element that is not an object. The catch prints the
				// error and skips that entry, so the list can end up shorter than the array.
				try {
					sceneryList.add(new SceneryInfo(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if(jsn.has("themeList")){
			JSONArray ja = jsn.optJSONArray("themeList");
			for (int i = 0; i < ja.length(); i++) {
				// Uses the same per-element skip as sceneryList, so a bad theme entry does not
				// stop the remaining themes from loading.
				try {
					themeList.add(new SceneryThemeInfo(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
