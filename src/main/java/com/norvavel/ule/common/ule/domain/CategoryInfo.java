/*
 * Parses a category and its children leniently: every field is read only when its key is present,
 * so absent keys leave null. All counts are kept as strings. Child entries are parsed one by one
 * into inner ChildCategoryInfo objects.
 */
package com.norvavel.ule.common.ule.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryInfo {

	public String categoryId;
	public String categoryName;
	public String categoryParentId;
	public String categoryParentName;
	public String categoryLevel;
	public String leafCategory;
	public String numOfListings;
	public String childCategoryCount;
	public List<ChildCategoryInfo> childCategories = new ArrayList<ChildCategoryInfo>();

	public CategoryInfo(JSONObject jsn) throws JSONException {

		if (jsn.has("categoryId")) {
			categoryId = jsn.getString("categoryId");
		}
		if (jsn.has("categoryName")) {
			categoryName = jsn.getString("categoryName");
		}
		if (jsn.has("categoryParentId")) {
			categoryParentId = jsn.getString("categoryParentId");
		}
		if (jsn.has("categoryParentName")) {
			categoryParentName = jsn.getString("categoryParentName");
		}
		if (jsn.has("categoryLevel")) {
			categoryLevel = jsn.getString("categoryLevel");
		}

		if (jsn.has("leafCategory")) {
			leafCategory = jsn.getString("leafCategory");
		}

		if (jsn.has("numOfListings")) {
			numOfListings = jsn.getString("numOfListings");
		}

		if (jsn.has("childCategoryCount")) {
			childCategoryCount = jsn.getString("childCategoryCount");
		}

		// getJSONArray still throws when childCategories is present but not an array, and that
		// exception leaves the constructor.
		if (jsn.has("childCategories")) {
			JSONArray data = jsn.getJSONArray("childCategories");
			for (int i = 0; i < data.length(); i++) {

				// A child that fails is printed and skipped, so the list keeps the good children
				// in order; with three entries and the middle one bad, two are kept.
				try {
					childCategories.add(new ChildCategoryInfo(data
							.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	public class ChildCategoryInfo {

		public String childCategoryId;
		public String childCategoryName;
		public String itemCount;
		

		public ChildCategoryInfo(JSONObject jsn) throws JSONException {

			if (jsn.has("childCategoryId")) {
				childCategoryId = jsn.getString("childCategoryId");
			}
			if (jsn.has("childCategoryName")) {
				childCategoryName = jsn.getString("childCategoryName");
			}
			if (jsn.has("itemCount")) {
				itemCount = jsn.getString("itemCount");
			}

		}
	}

}
