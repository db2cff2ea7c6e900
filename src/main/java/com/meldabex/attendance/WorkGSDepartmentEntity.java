package com.meldabex.attendance;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An attendance location entry read from the department list; it is Serializable so it can be
 * passed as the "department" extra.
 */
public class WorkGSDepartmentEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	///<summary>
	///外地ID
	///</summary>
	public String wdid;
	///<summary>
	///外地名称
	///</summary>
	public String wdmc;
	///<summary>
	///经度
	///</summary>
	public double jd;
	///<summary>
	///纬度
	///</summary>
	public double wd;
	///<summary>
	///范围半径
	///</summary>
	public int ranger;
	///<summary>
	///是否弥光管理
	///</summary>
	public String sfbmgl;
	///<summary>
	///设置地址
	///</summary>
	public boolean sfsz;
	///<summary>
	///是否当地考勤
	///</summary>
	public boolean sfddkq;
	///<summary>
	///地点数量
	///</summary>
	public int kqwznum;
	///<summary>
	///构造函数
	///</summary>
	public WorkGSDepartmentEntity()
	{
		
	}
	///<summary>
	///从JSON对象实例化一个操作对象
	///</summary>
	///<param name="json">JSONObject对象</param>
	public WorkGSDepartmentEntity(JSONObject json)
	{
		this.wdid = json.optString("wdid", "");
		this.wdmc = json.optString("wdmc", "");
		// Only the exact string "1" counts as true.
		this.sfsz = (json.optString("sfsz", "0").compareTo("1") == 0);
		this.sfddkq = (json.optString("sfddkq", "0").compareTo("1") == 0);
		// An empty or non-numeric coordinate reads as 0.0 (not set), and such a radius as 300.
		this.jd = json.optDouble("jd", 0.0);
		this.wd = json.optDouble("wd", 0.0);
		// The JSON key is "bj"; the value defaults to 300 and kqwznum defaults to 1. A non-numeric
		// kqwznum throws NumberFormatException.
		this.ranger = json.optInt("bj", 300);
		this.kqwznum = Integer.valueOf(json.optString("kqwznum", "1"));
		this.sfbmgl = json.optString("sfbmgl", "0");
	}
	///<summary>
	///复制构造函数
	///</summary>
	///<param name="other">另外一个操作对象</param>
	public WorkGSDepartmentEntity(WorkGSDepartmentEntity other)
	{
		// sfsz is not copied and stays false in the copy.
		this.wdid = other.wdid;
		this.wdmc = other.wdmc;
		this.jd = other.jd;
		this.wd = other.wd;
		this.ranger = other.ranger;
		this.sfbmgl = other.sfbmgl;
		this.kqwznum = other.kqwznum;
		this.sfddkq = other.sfddkq;
	}
}
