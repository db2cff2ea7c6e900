/*
 * Holds one person record, either filled field by field after the empty constructor or parsed from
 * a JSON object returned by the service. Each text field falls back to an empty string when its
 * key is absent. The photo arrives as a base64 string and is decoded into a Bitmap.
 */
package com.meldabex.work;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONObject;

public class PersonEntity {
	public String unitName;
	public String corpCode;
	public String deptName;
	public String deptCode;
	public String psnCode;
	public String psnName;
	public String psnBasDocPk;
	public String psnDocPk;
	public String mobile;
	public String jobCode;
	public String jobName;
	public String jobLevelCode;
	public String jobLevelName;
	public Bitmap photo;
	
	public PersonEntity() {
		
	}
	
	/**
	 * 从返回结果中解析一条数据
	 */
	public PersonEntity(JSONObject item) {
		this.unitName = item.optString("unitname", "");
		this.corpCode = item.optString("pk_corp", "");
		this.deptName = item.optString("deptname", "");
		this.deptCode = item.optString("pk_deptdoc", "");
		this.psnCode = item.optString("psncode", "");
		this.psnName = item.optString("psnname", "");
		this.psnBasDocPk = item.optString("pk_psnbasdoc", "");
		this.psnDocPk = item.optString("pk_psndoc", "");
		this.mobile = item.optString("mobile", "");
		this.jobCode = item.optString("jobcode", "");
		this.jobName = item.optString("jobname", "");
		this.jobLevelCode = item.optString("joblevelcode", "");
		this.jobLevelName = item.optString("joblevelname", "");
		String photo = item.optString("photo", "");		// base64 格式照片
		// When the decoded bytes do not form an image, BitmapFactory returns null and photo stays
		// null, which PersonAdapter replaces with default_photo; malformed base64 makes
		// Base64.decode throw IllegalArgumentException out of this constructor.
		byte[] icon = Base64.decode(photo, Base64.DEFAULT);
		this.photo = BitmapFactory.decodeByteArray(icon, 0, icon.length);
	}
}
