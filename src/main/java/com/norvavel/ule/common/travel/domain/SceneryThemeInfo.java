/*
 * Holds one theme as an id and a name copied from a JSONObject, each left null when its key is
 * absent; SceneryThemeModle builds one of these for each themeInfo element.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class SceneryThemeInfo implements Serializable {
private static final long serialVersionUID = 1L;
public String themeId;
public String themeName;

public SceneryThemeInfo(JSONObject jsn) {
	if (jsn.has("themeId")) {
		this.themeId = jsn.optString("themeId");
	}
	if (jsn.has("themeName")) {
		this.themeName = jsn.optString("themeName");
	}
}

}
