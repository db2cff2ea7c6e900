/*
 * Holds one directory record copied field by field from a JSON object, plus a one-line text dump
 * of most of its fields.
 */
package com.norvavel.ule.common.ule.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryInfo {
	public String dirId;

	public String dirName;

	public String dirImgPath;
	public String bigDirImgPath;

	public String dirType;// 专题类型

	public String tempTitle;

	public String dirDesc;

	public String productId;
	
	public String productType;
	public String dirImgPath2;

	/**
	 * Every key except dirImgPath2 is required: getString throws JSONException on the first
	 * missing one, so a partial object yields no instance at all.
	 */
	public DirectoryInfo(JSONObject jso) throws JSONException {

		dirId = jso.getString("dirId");

		dirName = jso.getString("dirName");

		dirImgPath = jso.getString("dirImgPath");

		bigDirImgPath = jso.getString("bigDirImgPath");

		dirType = jso.getString("dirType");

		tempTitle = jso.getString("tempTitle");

		dirDesc = jso.getString("dirDesc");

		productId = jso.getString("productId");

		productType = jso.getString("productType");
		// dirImgPath2 is optional and stays null when absent, which toString then prints as the
		// text null.
		if(jso.has("dirImgPath2"))
		{
			dirImgPath2 = jso.getString("dirImgPath2");
		}
	}

	@Override
	public String toString() {
		String str = "dirId: " + dirId + " dirName: " + dirName
				+ " dirImgPath: " + dirImgPath + " bigDirImgPath: "
				+ bigDirImgPath + " dirType: " + dirType + " tempTitle: "
				+ tempTitle + " dirDesc: " + dirDesc+" dirImgPath2: "+dirImgPath2;
		return str;
	}

}
