/*
 * Turns one JSON object into a serializable category record with its direct children. Required
 * keys throw JSONException, while optional keys fall back to null, or to -1 for the count.
 * ChildCategory and NewChildCategory are inner classes, so each instance needs an enclosing
 * Category. NewChildCategory's constructor leaves sublistCount at zero and sublist empty.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Serializable {

	private static final long serialVersionUID = 1928711353899801133L;

	public String categoryId;
	public String categoryName;
	public String categoryParentId;
	public String categoryParentName;
	public String categoryLevel;
	public String leafCategory;
	public String numOfListings;
	public int childCategoryCount;
	public List<ChildCategory> childCategories = new ArrayList<ChildCategory>();

	public Category(JSONObject jsn) throws JSONException {

		// These four keys are required: getString throws JSONException when a key is absent, so
		// the constructor fails instead of leaving them null.
		categoryId = jsn.getString("categoryId");
		categoryName = jsn.getString("categoryName");
		categoryParentId = jsn.getString("categoryParentId");
		categoryParentName = jsn.getString("categoryParentName");
		try {
			categoryLevel = jsn.getString("categoryLevel");
		} catch (Exception e) {
			categoryLevel = null;
		}
		try {
			leafCategory = jsn.getString("leafCategory");
		} catch (Exception e) {
			leafCategory = null;
		}
		try {
			numOfListings = jsn.getString("numOfListings");
		} catch (Exception e) {
			numOfListings = null;
		}
		// -1 marks an absent or non-integer count, which keeps it apart from a real zero.
		try {
			childCategoryCount = jsn.getInt("childCategoryCount");
		} catch (Exception e) {
			childCategoryCount = -1;
		}

		try {
			JSONArray data = jsn.getJSONArray("childCategories");
			for (int i = 0; i < data.length(); i++) {
				childCategories.add(new ChildCategory(data.getJSONObject(i)));
			}
		} catch (Exception e) {
			// A failure on any element throws away the whole list, including children already
			// added, so callers must check for null, not just for empty.
			childCategories = null;
		}

	}

	public class ChildCategory implements Serializable {

		public String childCategoryId;

		public String childCategoryName;

		public int brandCount;

		public ChildCategory(JSONObject jsn) throws JSONException {

			childCategoryId = jsn.getString("childCategoryId");
			childCategoryName = jsn.getString("childCategoryName");
			brandCount= jsn.getInt("brandCount");

		}
	}
	public class NewChildCategory extends ChildCategory
	{
		public int sublistCount;
		public List<ChildCategory> sublist = new ArrayList<Category.ChildCategory>();
		public NewChildCategory(JSONObject jsn) throws JSONException {
			super(jsn);
		}
	}
}
