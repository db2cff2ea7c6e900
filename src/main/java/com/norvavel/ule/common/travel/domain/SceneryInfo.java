/*
 * Holds one scenic spot from a travel response as plain public strings, which the constructor
 * fills from a JSONObject. A field is copied only when its key is present, so an absent key leaves
 * the field null rather than empty. A present non-string value is kept as text by optString, so a
 * numeric 4.5 becomes "4.5". Nothing is validated or converted afterwards, and callers must parse
 * ids, coordinates and counts themselves.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class SceneryInfo implements Serializable {
/**
 * Kept fixed so that Java serialization accepts stored instances without comparing a computed
 * class hash.
 */
private static final long serialVersionUID = 1L;
public String provinceId;
public String gradeId;
public String cityId;
public String cityName;
public String provinceName;
public String adviceAmount;
public String sceneryName;
public String amount;
public String distance;
public String amountAdv;
public String imgPath;
public String sceneryAmount;
public String countyId;
public String countyName;
/**
 * Coordinates are kept as the received text, so no precision is lost here; a caller that needs
 * numbers must parse lat and lon.
 */
public String lat;
public String sceneryAddress;
public String lon;
public String sceneryId;
public String commentCount;
public String scenerySummary;
public String blogCount;
public String questionCount;
public String viewCount;
public String bookFlag;
public String themeId;
public String themeName;

/**
 * The has() guard before each optString is what keeps missing keys null; without it, every absent
 * key would take the optString default instead. Each key is read on its own, so the order of these
 * blocks does not matter.
 */
public SceneryInfo(JSONObject jsn) {
	if (jsn.has("provinceId")) {
		provinceId = jsn.optString("provinceId");
	}
	if (jsn.has("gradeId")) {
		gradeId = jsn.optString("gradeId");
	}
	if (jsn.has("cityId")) {
		cityId = jsn.optString("cityId");
	}
	if (jsn.has("cityName")) {
		cityName = jsn.optString("cityName");
	}
	if (jsn.has("provinceName")) {
		provinceName = jsn.optString("provinceName");
	}
	if (jsn.has("adviceAmount")) {
		adviceAmount = jsn.optString("adviceAmount");
	}
	if (jsn.has("amount")) {
		amount = jsn.optString("amount");
	}
	if (jsn.has("distance")) {
		distance = jsn.optString("distance");
	}
	if (jsn.has("amountAdv")) {
		amountAdv = jsn.optString("amountAdv");
	}
	if (jsn.has("imgPath")) {
		imgPath = jsn.optString("imgPath");
	}
	if (jsn.has("sceneryAmount")) {
		sceneryAmount = jsn.optString("sceneryAmount");
	}
	if (jsn.has("countyId")) {
		countyId = jsn.optString("countyId");
	}
	if (jsn.has("countyName")) {
		countyName = jsn.optString("countyName");
	}
	if (jsn.has("lat")) {
		lat = jsn.optString("lat");
	}
	if (jsn.has("sceneryAddress")) {
		sceneryAddress = jsn.optString("sceneryAddress");
	}
	if (jsn.has("lon")) {
		lon = jsn.optString("lon");
	}
	if (jsn.has("sceneryId")) {
		sceneryId = jsn.optString("sceneryId");
	}
	if (jsn.has("commentCount")) {
		commentCount = jsn.optString("commentCount");
	}
	if (jsn.has("scenerySummary")) {
		scenerySummary = jsn.optString("scenerySummary");
	}
	if (jsn.has("blogCount")) {
		blogCount = jsn.optString("blogCount");
	}
	if (jsn.has("sceneryName")) {
		sceneryName = jsn.optString("sceneryName");
	}
	if (jsn.has("questionCount")) {
		questionCount = jsn.optString("questionCount");
	}
	if (jsn.has("viewCount")) {
		viewCount = jsn.optString("viewCount");
	}
	if (jsn.has("bookFlag")) {
		bookFlag = jsn.optString("bookFlag");
	}
	if (jsn.has("themeId")) {
		themeId = jsn.optString("themeId");
	}
	if (jsn.has("themeName")) {
		themeName = jsn.optString("themeName");
	}

}
}
