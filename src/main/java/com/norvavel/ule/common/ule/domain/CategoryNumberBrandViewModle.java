/*
 * Parses a brand-list response for one category. The base fields come first, then brandInfo and
 * every field inside it are required. Each brands element becomes a Brand, in array order. A
 * missing key or a wrong-typed value throws JSONException, and no object is built.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryNumberBrandViewModle extends ResultViewModle {

	private static final long serialVersionUID = -6908418662569394995L;
	public BrandInfo brandInfo;

	public CategoryNumberBrandViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		brandInfo = new BrandInfo(jsn.getJSONObject("brandInfo"));
	}

	public class BrandInfo {
		public int total;
		public int catergoryId;
		public String catergoryName;
		public int listCountMin;
		public List<Brand> brands = new ArrayList<Brand>();

		public BrandInfo(JSONObject jsn) throws JSONException {
			
	
			total = jsn.getInt("total");
			catergoryId = jsn.getInt("catergoryId");
			catergoryName = jsn.getString("catergoryName");
			listCountMin = jsn.getInt("listCountMin");
			JSONArray data = jsn.getJSONArray("brands");
			for (int i = 0; i < data.length(); i++) {
				brands.add(new Brand(data.getJSONObject(i)));
			}

		}
	}
}
