package com.meldabex.attendance;

import java.io.Serializable;

/**
 * One check-in or check-out record; it is Serializable so it can be passed in a Bundle.
 */
public class WorkGSAttenceTimeEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	///<summary>
	///签到ID
	///</summary>
	public String id;
	///<summary>
	///签到类型
	///</summary>
	public int type;
	///<summary>
	///签到时间
	///</summary>
	public long time;
	///<summary>
	///签到签退时间
	///</summary>
	public long stime;
	///<summary>
	///签到结果
	///</summary>
	public int result;
	///<summary>
	///是否自动签到
	///</summary>
	public int auto;
	///<summary>
	///缺省构造函数
	///</summary>
	public WorkGSAttenceTimeEntity()
	{
		// The default constructor sets type 1 and leaves time at 0.
		this.id = "";
		this.type = 1;
		this.stime = 0L;
		this.result = 0;
		this.auto = 0;
	}
	///<summary>
	///构造函数
	///</summary>
	public WorkGSAttenceTimeEntity(String id, int type, long time
		, long stime, int result, int auto)
	{
		this.id = id;
		this.type = type;
		this.time = time;
		this.stime = stime;
		this.result = result;
		this.auto = auto;
	}
	///<summary>
	///复制构造函数
	///</summary>
	public WorkGSAttenceTimeEntity(WorkGSAttenceTimeEntity other)
	{
		this.id = other.id;
		this.type = other.type;
		this.time = other.time;
		this.stime = other.stime;
		this.result = other.result;
		this.auto = other.auto;
	}
}
