/*
 * Reads the categoryInfo object into a Category after the base constructor runs on the same JSON.
 * Any exception from that step is caught and printed, leaving category null, while a JSONException
 * from the base constructor still propagates.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryInfoViewModle extends ResultViewModle{
	private static final long serialVersionUID = 5456386057137008768L;
	public Category  category;
	public SubCategoryInfoViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		try {
			category=new Category(jsn.getJSONObject("categoryInfo"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
