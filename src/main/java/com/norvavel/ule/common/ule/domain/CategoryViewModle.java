/*
 * Parses a response holding the package-level CategoryInfo; any failure, including a missing key,
 * is printed and leaves categoryInfo null instead of failing the whole response.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryViewModle extends ResultViewModle {
	private static final long serialVersionUID = -6151635232740315559L;
	public CategoryInfo categoryInfo;

	public CategoryViewModle(JSONObject jsn) throws JSONException {
		super(jsn);

		try {
			categoryInfo = new CategoryInfo(jsn.getJSONObject("categoryInfo"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
