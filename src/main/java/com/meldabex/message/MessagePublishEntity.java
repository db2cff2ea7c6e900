/*
 * Holds one published channel item read from JSON: cid, channelid, title and the image, live, face
 * and home URLs, plus a display window that isshow checks against the current time.
 */
package com.meldabex.message;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class MessagePublishEntity implements Serializable
{

	public String id;
	public String name;
	public String title;
	public String image;
	public String live;
	public String face;
	public String home;
	/**
	 * Null after the no-arg constructor, so isshow throws on such an object. Only the JSON and
	 * copy constructors set it.
	 */
	Date bdate;
	Date edate;
	/**
	 * True only strictly between bdate and edate; the copy constructor copies both dates.
	 */
	public boolean isshow(){
		Date now=new Date();
		return now.after(bdate)&&now.before(edate);
	}

	public MessagePublishEntity()
	{
		id = "";
		name = "";
		title = "";
		image = "";
		live = "";
		face = "";
		home = "";

	}
	public MessagePublishEntity(JSONObject j)
	{
		id = j.optString("cid", "");
		name = j.optString("channelid", "");
		title = j.optString("title", "");
		image = j.optString("imgurl", "");
		live = j.optString("liveurl", "");
		face = j.optString("faceurl", "");
		home = j.optString("homeurl", "");
		// Times are parsed as yyyy-MM-dd HH:mm:ss at a fixed GMT+08:00 offset. Any value not in
		// that form, including the built-in defaults, throws, and the catch then sets both dates
		// to fixed values.
		SimpleDateFormat fdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		fdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		try {
		bdate=fdf.parse(j.optString("showbtime", "2017/7/26 00:00:00"));
		edate=fdf.parse(j.optString("showetime", "2017/8/3 00:00:00"));
		} catch (Exception e) {
			bdate=new Date(2017, 6, 26);
			edate=new Date(2017, 7, 3);
		}
	}
	
	public MessagePublishEntity(MessagePublishEntity e)
	{
		id = e.id;
		name = e.name;
		title = e.title;
		image = e.image;
		live = e.live;
		face = e.face;
		home = e.home;
		bdate = e.bdate;
		edate = e.edate;

	}

}
