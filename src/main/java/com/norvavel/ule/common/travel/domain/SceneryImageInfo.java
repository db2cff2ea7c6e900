/*
 * Holds one scenic spot picture, its id and its path, copied as strings from a JSON object. Each
 * field stays null when its key is absent.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class SceneryImageInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/** 图片id**/
	public String imageID;
	/** 图片路径**/
	public String imagePath;
	
	public SceneryImageInfo(JSONObject jsn) {
		super();
		if(jsn.has("imageID"))
			imageID  = jsn.optString("imageID");
		if(jsn.has("imagePath"))
			imagePath  = jsn.optString("imagePath");
	}
	
}
