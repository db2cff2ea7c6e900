/*
 * Serializable record of one course within a class. It is read from a server JSON object or built
 * from a category id, lesson id and name. CreateFromJson renames some server keys: "couid" becomes
 * lessonid, "couname" becomes lessonname and "dburl" becomes vodserver.
 */
package com.solbemex.ycpx;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class YcpxCourseEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String classid;
	public String coucateid;
	public String lessonid;
	public String lessonname;
	public String coucatename; // 章节名字
	public String vodserver;

	public String couprofile; // (课程的)简要
	public String coupicurl;
	public String uplinetime;
	public int couwarenum;
	public int coulength;
	public int kcdzcs; // 课程点赞次数
	public int kcsccs; //课程收藏次数
	public int kcdbcs;
	public int kcxh;
	public int sfsc; //是否收藏
	public int sfdz; //是否点赞
	public int ispublish;

	/**
	 * Only "couid" is required. Counts are read as strings and then parsed, so a JSON number 12
	 * becomes "12" and then 12. A present but non-numeric value such as "" throws
	 * NumberFormatException, which is caught, and the method returns null.
	 */
	public static YcpxCourseEntity CreateFromJson(JSONObject json) {
		YcpxCourseEntity entity = new YcpxCourseEntity();
		try {
			entity.classid = json.optString("classid", "");
			entity.coucateid = json.optString("coucateid", "");
			entity.lessonid = json.getString("couid");
			entity.lessonname = json.optString("couname", "");
			entity.coucatename = json.optString("coucatename", "");
			entity.couprofile = json.optString("couprofile", "");
			entity.coupicurl = json.optString("coupicurl", "");

			entity.uplinetime = json.optString("uplinetime", "");
			entity.couwarenum = Integer.valueOf(json.optString("couwarenum", "0"));
			entity.coulength = Integer.valueOf(json.optString("coulength", "0"));
			
			entity.kcdzcs = Integer.valueOf(json.optString("kcdzcs", "0"));
			entity.kcsccs = Integer.valueOf(json.optString("kcsccs", "0"));
			entity.kcdbcs = Integer.valueOf(json.optString("kcdbcs", "0"));
			entity.kcxh = Integer.valueOf(json.optString("kcxh", "0"));
			entity.sfsc = Integer.valueOf(json.optString("sfsc", "0"));
			entity.sfdz = Integer.valueOf(json.optString("sfdz", "0"));
			entity.vodserver = json.optString("dburl", "");

			return entity;

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sets only five strings; coucatename, couprofile, coupicurl and uplinetime stay null.
	 */
	public YcpxCourseEntity() {
		coucateid = "";
		classid = "";
		lessonid = "";
		lessonname = "";
		vodserver = "";
	}

	/**
	 * Fills every field, using empty strings and zeros beyond the three given values.
	 */
	public YcpxCourseEntity(String coucateid, String lessonid, String lessonname) {
		this.coucateid = coucateid;
		this.lessonid = lessonid;
		this.lessonname = lessonname;
		this.classid = "";
		coucatename = "";
		couprofile = "";
		coupicurl = "";
		uplinetime = "";

		couwarenum = 0;
		coulength = 0;
		
		kcdzcs = 0;
		kcsccs = 0;
		ispublish = 0;
		kcdbcs = 0;
		kcxh = 0;
		sfsc = 0;
		sfdz = 0;
		
		vodserver = "";
	}
}
