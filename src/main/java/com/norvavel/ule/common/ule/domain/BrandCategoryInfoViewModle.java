package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a required nested "categoryInfo" object holding a count and a "categories" array of
 * `Category` entries.
 */
public class BrandCategoryInfoViewModle extends ResultViewModle {

	private static final long serialVersionUID = -2378671645217931285L;

	public BrandCategoryInfoViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Throws if "categoryInfo" is missing, so the field is never left null by a successful
		// construction.
		categoryInfo = new CategoryInfo(jsn.getJSONObject("categoryInfo"));
	}

	public CategoryInfo categoryInfo;

	public class CategoryInfo {

		public int categoryCount;

		public List<Category> categories;

		/**
		 * `categoryCount` comes straight from JSON and is not derived from the array length, so
		 * the two can differ. For example, a count of 5 may arrive with 2 array items.
		 */
		public CategoryInfo(JSONObject jsn) throws JSONException {
			categories = new ArrayList<Category>();
			categoryCount = jsn.getInt("categoryCount");
			JSONArray data = jsn.getJSONArray("categories");
			for (int i = 0; i < data.length(); i++) {
				categories.add(new Category(data.getJSONObject(i)));
			}
		}

	}

}
