/*
 * Builds one attendance time section from a JSON record and a reference day. The constructor picks
 * a base day from sfzt (1 gives the day before, 2 the day after, anything else the given day) and
 * parses both clock times on it. If the end falls before the begin, the end is rolled forward a
 * day. The two getters render those dates as HH:mm with a day prefix chosen by the same sfzt
 * value.
 */
package com.meldabex.attendance;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class WorkGSAttenceSectionEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	///<summary>
	///获取班次开始时间字符串
	///</summary>
	public String getBeginTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String beginTime = sdf.format(begintime);
		// sfzt 1 prefixes the begin time with yesterday and 2 with tomorrow; any other value
		// returns the bare time, e.g. "08:30".
		if(sfzt == 1){
			beginTime = "昨天 " + beginTime;
		}
		else if(sfzt == 2){
			beginTime = "明天 " + beginTime;
		}
		return beginTime;
	}
	///<summary>
	///获取班次结束时间字符串
	///</summary>
	public String getEndTime()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String endTime = sdf.format(endtime);
		// For sfzt 1 the end is labelled today, since such a section starts on the previous day;
		// sfzt 2 labels it tomorrow.
		if(sfzt == 1){
			endTime = "今天 " + endTime;
		}
		else if(sfzt == 2){
			endTime = "明天 " + endTime;
		}
		return endTime;
	}
	///<summary>
	///通过班制数据初始化对象
	///</summary>
	public WorkGSAttenceSectionEntity(Date date, String bzid, JSONObject bcdata)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdftime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// dt0 and dt1 lie exactly 24 hours either side of date, and only their yyyy-MM-dd part is
		// used.
		Date dt0 = new Date(date.getTime() - 24L * 60L * 60L * 1000L);
		Date dt1 = new Date(date.getTime() + 24L * 60L * 60L * 1000L);
		String date0 = sdf.format(dt0);
		String date1 = sdf.format(dt1);
		String today = sdf.format(date);
		String today1 = today;
		// Integer.valueOf throws NumberFormatException on a non-numeric sfzt, and Double.valueOf
		// or Integer.valueOf do the same for jd, wd, bj, kgqdjg and kgqtjg below; none of these
		// are caught.
		this.sfzt = Integer.valueOf(bcdata.optString("sfzt", "0"));
		String qd = bcdata.optString("qdsj", "00:00:00");
		String qt = bcdata.optString("qtsj", "00:00:00");
		if(this.sfzt == 1){
			today1 = date0;
		}
		else if(this.sfzt == 2){
			today1 = date1;
		}
		try{
			this.begintime = sdftime.parse(today1 + " " + qd);
			this.endtime = sdftime.parse(today1 + " " + qt);
			// Example: qdsj 22:00:00 and qtsj 06:00:00 parse to 22:00 and 06:00 on the same day,
			// so 24 hours are added and the section runs until 06:00 next morning; equal times are
			// not rolled.
			if(this.endtime.before(this.begintime)){
				this.endtime.setTime(this.endtime.getTime() + 24L * 60L * 60L * 1000L);
			}
		}
		catch (ParseException e) {
			// A malformed time string sets both dates to the epoch, so begin and end are equal.
			this.begintime = new Date(0L);
			this.endtime = new Date(0L);
		}
		this.jd = Double.valueOf(bcdata.optString("jd", "0.0"));
		this.wd = Double.valueOf(bcdata.optString("wd", "0.0"));
		this.bj = Integer.valueOf(bcdata.optString("bj", "300"));
		this.address = bcdata.optString("address", "");
		this.qdresult = Integer.valueOf(bcdata.optString("kgqdjg", "0"));
		this.qtresult = Integer.valueOf(bcdata.optString("kgqtjg", "0"));
		this.sfqdmg = bcdata.optInt("sfqdmg", 0);
		this.sfqtmg = bcdata.optInt("sfqtmg", 0);
		// The record's bzid wins, and the argument is used only when the key is absent.
		this.bzid = bcdata.optString("bzid", bzid);
		this.bcid = bcdata.optString("bcid", "");
		this.wdid = bcdata.optString("wdid", "");
		this.bztype = bcdata.optString("bztype", "0");
		this.sjdbs = bcdata.optString("sjdbs", "0");
		this.sjdmc = bcdata.optString("sjdmc", "0");
		this.sxbsjid = bcdata.optString("sxbsjid", "0");
		// The id joins the base day, an underscore, and then bcid, sxbsjid and sjdbs with no
		// separators, so it changes with sfzt as well as with the section keys.
		this.id = today1 + "_" + this.bcid + this.sxbsjid + this.sjdbs;
	}
	///<summary>
	///数据ID
	///</summary>
	public String id;
	///<summary>
	///开始时间
	///</summary>
	public Date begintime;
	///<summary>
	///结束时间
	///</summary>
	public Date endtime;
	///<summary>
	///班制ID
	///</summary>
	public String bzid;
	///<summary>
	///班次ID
	///</summary>
	public String bcid;
	///<summary>
	///班次类型
	///</summary>
	public String bztype;
	///<summary>
	///时间段标识
	///</summary>
	public String sjdbs;
	///<summary>
	///时间段名称
	///</summary>
	public String sjdmc;
	///<summary>
	///顺序号，时间段ID
	///</summary>
	public String sxbsjid;
	///<summary>
	///经度
	///</summary>
	public double jd;
	///<summary>
	///纬度
	///</summary>
	public double wd;
	///<summary>
	///有效范围
	///</summary>
	public int bj;
	///<summary>
	///是否有效跨天
	///</summary>
	public int sfzt;
	///<summary>
	///上班定位结果
	///</summary>
	public int qdresult;
	///<summary>
	///下班定位结构
	///</summary>
	public int qtresult;
	///<summary>
	///位置名称
	///</summary>
	public String address;
	///<summary>
	///是否弥光上班打卡
	///</summary>
	public int sfqdmg;
	///<summary>
	///是否弥光下班打卡
	///</summary>
	public int sfqtmg;
	///<summary>
	///外地ID
	///</summary>
	public String wdid;
	///<summary>
	///缺省构造函数
	///</summary>
	public WorkGSAttenceSectionEntity()
	{	
	}
	///<summary>
	///复制构造函数
	///</summary>
	public WorkGSAttenceSectionEntity(WorkGSAttenceSectionEntity other)
	{
		this.id = other.id;
		// The Date objects are shared with other, not cloned, so a later setTime on either
		// instance changes both.
		this.begintime = other.begintime;
		this.endtime = other.endtime;
		this.bzid = other.bzid;
		this.bcid = other.bcid;
		this.bztype = other.bztype;
		this.sjdbs = other.sjdbs;
		this.sjdmc = other.sjdmc;
		this.sxbsjid = other.sxbsjid;
		this.jd = other.jd;
		this.wd = other.wd;
		this.bj = other.bj;
		this.sfzt = other.sfzt;
		// The location results are reset rather than copied.
		this.qdresult = 0;
		this.qtresult = 0;
		this.address = other.address;
		this.sfqdmg = other.sfqdmg;
		this.sfqtmg = other.sfqtmg;
		this.wdid = other.wdid;
	}
}
