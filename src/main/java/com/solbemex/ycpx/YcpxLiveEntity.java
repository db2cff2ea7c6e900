/*
 * A serializable record of one live room's state, filled from a JSON item by CreateFromJson. The
 * activity compares its status with the LIVE_STATUS constants to decide between playing the stream
 * and showing the cover.
 */
package com.solbemex.ycpx;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 直播间实体
 * 
 */
public class YcpxLiveEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	//直播展示的状态
	public static final int LIVE_STATUS_NORMAL = 0;
	public static final int LIVE_STATUS_LIVING = 1;
	public static final int LIVE_STATUS_STOP = 2;
	public static final int LIVE_STATUS_DISABLE = 3;

	/**
	 * 直播间名称
	 */
	public String name = "";

	/**
	 * Holds one of the LIVE_STATUS constants and defaults to LIVE_STATUS_NORMAL when the JSON has
	 * no status.
	 */
	public int status;
	
	/**直播地址**/
	public String liveurl;

	/**直播缩略图*/
	public String picurl;

	/**
	 * 授课讲师
	 */
	public String teacher;
	
	/**开始时间**/
	public Date begintime;
	
	/**结束时间**/
	public Date endtime;
	
	public YcpxLiveEntity() {
		
		this.name = "";
		this.status = LIVE_STATUS_NORMAL;
		this.liveurl = "";
		this.picurl = "";
		this.teacher =""; 
		this.begintime = new Date();
		this.endtime = new Date();
		
	}
	
	/**
	 * Returns null when jsonItem is null or when a time string does not match "yyyy-MM-dd
	 * HH:mm:ss", because the parse exception is caught; a missing room name becomes the default
	 * room label.
	 */
	public static YcpxLiveEntity CreateFromJson(JSONObject jsonItem)
	{
		YcpxLiveEntity state = new YcpxLiveEntity();
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try
		{
		
			state.name = jsonItem.optString("roomname", "直播间");
			state.liveurl = jsonItem.optString("playurl", ""); //直播地址
			state.picurl = jsonItem.optString("pic_image", "");
			
			state.status = jsonItem.optInt("status", 0);
			
			state.teacher = jsonItem.optString("teacher", "");
			
			// A null fallback lets a missing key be told apart from an empty value; a missing key
			// sets the time to the moment of parsing.
			String startTime = jsonItem.optString("starttime",null);
			if(startTime == null)
				state.begintime = new Date();
			else 
				state.begintime = simpleDateFormat.parse(startTime);
			
			String endTime = jsonItem.optString("endtime",null);
			if(endTime == null)
				state.endtime = new Date();
			else 
				state.endtime = simpleDateFormat.parse(endTime);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
			
		}
		
		return state;
	}

	

}
