/*
 * Turns a JSON response into a tree of store categories up to four levels deep. The top-level
 * "categoryInfo" array becomes StoreFirstCate entries, and at each level the "childCategories"
 * array becomes the next level's list. Each constructor copies its five string fields and then
 * builds its children, so the whole tree is finished when the outer constructor returns. A bad
 * entry at the top level aborts parsing with a JSONException, while a bad entry lower down ends
 * only that level's loop and keeps the entries already added.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStoreCategoryListModle extends ResultViewModle {

	/**
	 * 获取店铺分类信息
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty rather than null, so callers get an empty list when "categoryInfo" is missing.
	 */
	public List<StoreFirstCate> firstCate = new ArrayList<StoreFirstCate>();

	public GetStoreCategoryListModle(JSONObject jo) throws JSONException {
		// The same object goes to the base constructor before the category list is read.
		super(jo);
		
		
		// Any failure while reading an entry stops the loop and is reported to the caller as a
		// JSONException.
		try {
			if(jo.has("categoryInfo")){
				JSONArray one = jo.getJSONArray("categoryInfo");
				StoreFirstCate sfc;
				for(int i=0; i<one.length(); i++){
					// Building a StoreFirstCate also builds its whole subtree; failures inside
					// that subtree are caught there and never reach the catch below.
					sfc = new StoreFirstCate(one.getJSONObject(i));
					firstCate.add(sfc);
				}
			}
		} catch (Exception e) {
			// String.valueOf(e) yields the exception's class name and message as text; the
			// original exception is not attached as the cause.
			throw new JSONException(String.valueOf(e));
		}
	}

	public class StoreFirstCate {
		public String categoryName;
		public String categoryParentId;
		public String categoryId;
		public String childCategoryCount;
		public String categoryParentName;

		public List<StoreSecondCate> secondCate = new ArrayList<StoreSecondCate>();

		public StoreFirstCate(JSONObject jo) throws JSONException{
			// Each field stays null when its key is absent; optString turns a present non-string
			// value into text, so the number 3 becomes "3".
			if(jo.has("categoryName"))
				this.categoryName = jo.optString("categoryName");
			if(jo.has("categoryParentId"))
				this.categoryParentId = jo.optString("categoryParentId");
			if(jo.has("categoryId"))
				this.categoryId = jo.optString("categoryId");
			// Kept as text and never compared with the number of children actually parsed.
			if(jo.has("childCategoryCount"))
				this.childCategoryCount = jo.optString("childCategoryCount");
			if(jo.has("categoryParentName"))
				this.categoryParentName = jo.optString("categoryParentName");
			
			// An exception here, such as an element that is not an object, ends the loop quietly.
			// Children added before it stay in secondCate, and the constructor still returns
			// normally.
			try {
				if(jo.has("childCategories")){
					JSONArray one = jo.getJSONArray("childCategories");
					StoreSecondCate sfc;
					for(int i=0; i<one.length(); i++){
						sfc = new StoreSecondCate(one.getJSONObject(i));
						this.secondCate.add(sfc);
					}
				}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Same fields and parsing as StoreFirstCate, one level down; its children go into thirdCate.
	 */
	public class StoreSecondCate {
		public String categoryName;
		public String categoryParentId;
		public String categoryId;
		public String childCategoryCount;
		public String categoryParentName;

		public List<StoreThirdCate> thirdCate = new ArrayList<StoreThirdCate>();

		public StoreSecondCate(JSONObject jo) throws JSONException{
			if(jo.has("categoryName"))
				this.categoryName = jo.optString("categoryName");
			if(jo.has("categoryParentId"))
				this.categoryParentId = jo.optString("categoryParentId");
			if(jo.has("categoryId"))
				this.categoryId = jo.optString("categoryId");
			if(jo.has("childCategoryCount"))
				this.childCategoryCount = jo.optString("childCategoryCount");
			if(jo.has("categoryParentName"))
				this.categoryParentName = jo.optString("categoryParentName");
			
			try {
				if(jo.has("childCategories")){
					JSONArray one = jo.getJSONArray("childCategories");
					StoreThirdCate sfc;
					for(int i=0; i<one.length(); i++){
						sfc = new StoreThirdCate(one.getJSONObject(i));
						this.thirdCate.add(sfc);
					}
				}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Third level, parsed the same way; its "childCategories" fill fourthCate, and failures stop
	 * only this loop.
	 */
	public class StoreThirdCate {
		public String categoryName;
		public String categoryParentId;
		public String categoryId;
		public String childCategoryCount;
		public String categoryParentName;

		public List<StoreFourthCate> fourthCate = new ArrayList<StoreFourthCate>();

		public StoreThirdCate(JSONObject jo) throws JSONException{
			if(jo.has("categoryName"))
				this.categoryName = jo.optString("categoryName");
			if(jo.has("categoryParentId"))
				this.categoryParentId = jo.optString("categoryParentId");
			if(jo.has("categoryId"))
				this.categoryId = jo.optString("categoryId");
			if(jo.has("childCategoryCount"))
				this.childCategoryCount = jo.optString("childCategoryCount");
			if(jo.has("categoryParentName"))
				this.categoryParentName = jo.optString("categoryParentName");

			try {
				if(jo.has("childCategories")){
					JSONArray one = jo.getJSONArray("childCategories");
					StoreFourthCate sfc;
					for(int i=0; i<one.length(); i++){
						sfc = new StoreFourthCate(one.getJSONObject(i));
						this.fourthCate.add(sfc);
					}
				}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Leaf level: it reads the five fields only and ignores any "childCategories", so the tree
	 * never goes deeper than four levels.
	 */
	public class StoreFourthCate {
		public String categoryName;
		public String categoryParentId;
		public String categoryId;
		public String childCategoryCount;
		public String categoryParentName;

		public StoreFourthCate(JSONObject jo) throws JSONException{
			if(jo.has("categoryName"))
				this.categoryName = jo.optString("categoryName");
			if(jo.has("categoryParentId"))
				this.categoryParentId = jo.optString("categoryParentId");
			if(jo.has("categoryId"))
				this.categoryId = jo.optString("categoryId");
			if(jo.has("childCategoryCount"))
				this.childCategoryCount = jo.optString("childCategoryCount");
			if(jo.has("categoryParentName"))
				this.categoryParentName = jo.optString("categoryParentName");

		}
	}

}
