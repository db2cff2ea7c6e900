/*
 * Parses a theme list response: after the base class reads the object, each themeInfo element
 * becomes a SceneryThemeInfo, appended in array order.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneryThemeModle extends ResultViewModle {
private static final long serialVersionUID = 1L;

public ArrayList<SceneryThemeInfo> themeInfo = new ArrayList<SceneryThemeInfo>();

public SceneryThemeModle(JSONObject jsn) throws JSONException {
	super(jsn);
	JSONArray ja = jsn.optJSONArray("themeInfo");
	// responses without a theme list leave the list empty
	if (ja == null)
		return;

	// Each element has its own try, so an element that is not an object is printed and skipped
	// while later elements still load.
	for (int i = 0; i < ja.length(); i++)
		try {
			themeInfo.add(new SceneryThemeInfo(ja.getJSONObject(i)));
		} catch (Exception e) {
			e.printStackTrace();
		}
}
}
