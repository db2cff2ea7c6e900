/*
 * Serializable record of one training class that travels between screens in an Intent extra. It is
 * built either from a JSON object or from an id and name. Both constructors set every field to a
 * string, so no field starts null.
 */
package com.solbemex.ycpx;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class YcpxClassEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String classid;
	public String classname;
	public String picurl;
	public String zymc;
	public String startdate;
	public String enddate;
	public String jb; //级别
	public String zbdw; //主办单位
	public String zcdh; //注册到会
	
	/**
	 * A missing "classid" or "classname" makes getString throw, and the method then returns null.
	 * Every other key defaults to an empty string.
	 */
	public static YcpxClassEntity CreateFromJson(int reqId, JSONObject json) {
		YcpxClassEntity entity = new YcpxClassEntity();
		try {
			entity.classid = json.getString("classid");
			entity.classname = json.getString("classname");
			entity.picurl = json.optString("picurl", "");
			entity.zymc = json.optString("zymc", "");
			entity.startdate = json.optString("startdate", "");
			entity.enddate = json.optString("enddate", "");
			entity.jb = json.optString("jb", "");
			entity.zbdw = json.optString("zbdw", "");
			entity.zcdh = json.optString("zcdh", "");
			
			return entity;
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public YcpxClassEntity() {
		classid = "";
		classname = "";
		picurl = "";
		zymc = "";
		startdate = "";
		enddate = "";
		jb = "";
		zbdw = "";
		zcdh = "";
	}
	
	public YcpxClassEntity(String classid, String classname) {
		this.classid = classid;
		this.classname = classname;
		
		picurl = "";
		zymc = "";
		startdate = "";
		enddate = "";
		jb = "";
		zbdw = "";
		zcdh = "";
	}
}
