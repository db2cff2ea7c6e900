/*
 * Parses a lifeInfo array into LifeArea entries after ResultViewModle reads the response.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeAreaViewModle extends ResultViewModle {

	public List<LifeArea> lifeInfo = new ArrayList<LifeArea>();

	public LifeAreaViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("lifeInfo")) {
			JSONArray ja = jsn.optJSONArray("lifeInfo");
			for (int i = 0; i < ja.length(); i++) {
				// A non-object element gives null, so LifeArea's first has call throws. The catch
				// logs the error and skips that element, so lifeInfo may be shorter than the
				// array.
				try{
					lifeInfo.add(new LifeArea(ja.optJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
