/*
 * Describes one picture placement read from JSON: the city, the link, an int type for the screen
 * position, and width and height kept as strings.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class MetroPicInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**城市英文名**/
	public String city;
	/**展示图片的链接**/
	public String link;
	/**类型，表示图片放在屏幕的哪个位置**/
	public int type;
	/** 图片宽**/
	public String width;
	/**图片高**/
	public String height;
	/**
	 * Leaves every field at its default, for code that sets the fields itself.
	 */
	public MetroPicInfo() {
		super();
	}
	public MetroPicInfo(JSONObject jsn) {
		super();
		if(jsn.has("city"))
			city = jsn.optString("city");
		if(jsn.has("link"))
			link = jsn.optString("link");
		if(jsn.has("type"))
			type  = jsn.optInt("type");
		if(jsn.has("width"))
			width  = jsn.optString("width");
		if(jsn.has("height"))
			height = jsn.optString("height");
	}
}
