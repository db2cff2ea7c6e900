/*
 * Holds one playable or viewable resource: its id, media category, profile codes, progress and
 * coverage fields, course and class ids, and its access link and local cache path. It is
 * Serializable so it can travel whole, as PlayerPDFActivity reads it with
 * getSerializable("param"). The static helpers share no state with instances: one maps raw numeric
 * type codes onto the MEDIATYPE constants, two test profile codes, and one turns a profile code
 * into a display label.
 */
package com.alvilix.player;

import java.io.Serializable;
import java.util.HashMap;

public class PlayerEntity implements Serializable
{
    /**
     * Fixed so that serialized instances read back into this class still match; changing it makes
     * previously serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;

    //资源类型定义
    public static final int MEDIATYPE_UNKNOWN	= 0;
    /**
     * translateType only ever yields UNKNOWN, VIDEO, IMAGE, DOCUMENT or WEB, so AUDIO and CLIENT
     * must be set directly by whoever builds the entity.
     */
    public static final int MEDIATYPE_VIDEO		= 1;
    public static final int MEDIATYPE_AUDIO		= 2;
    public static final int MEDIATYPE_DOCUMENT	= 3;
    public static final int MEDIATYPE_IMAGE		= 4;
    public static final int MEDIATYPE_WEB		= 5;	//网页类型
    public static final int MEDIATYPE_CLIENT	= 6;	//应用类型




    //数据属性
    public int rid;								//资源的编号
    public int type;							//资源类型
    public String profile;						//视频规格代号
    public String profiles;						//视频规格代号集合
    public String name;							//资源的显示名称
    public int position;						//获取当前资源的播放进度
    public int totaltime;						//既定效率课程视频总时长
    public int coveragecount;					//覆盖度的最大基数
    public String coverage;						//覆盖度标记字串
    public String courseid;						//课程rid
    public String classid;						//班级id
    public String coverurl;						//资源封面图片
    
    
    /**
     * May be null; the default constructor leaves it null, and PlayerPDFActivity creates a
     * learning log only when it is non-null.
     */
    public HashMap<String,Object> external;		//扩展信息
    
    
    /* 用于音视频播放的参数
     * APPLICATION / CLIENT：CLIENT as url, EXT as StartupClass 
     * WEB：WEB as url
     * AUDIO/VIDEO/IMAGE/DOCUMENT：URL as Playable Link, PATH as Local Cache File Path
     */
    public String url;							//资源的播放或访问链接
    public String path;							//本地缓存文件的路径

    public String extname;						//扩展格式,CLIENT相关的扩展信息，例如：启动类名


    /**
     * Uses sentinel values: rid and position are -1 and coveragecount is 100, while profiles stays
     * null even though the other strings start empty.
     */
    public PlayerEntity()
    {
    	rid =-1;
    	courseid ="";
    	classid ="";
    	type =MEDIATYPE_UNKNOWN;
    	name ="UNKNOWN";
    	position =-1;
    	totaltime =0;
    	coveragecount =100;
    	coverage ="";
    	external =null;
    	url ="";
    	path ="";
    	profile ="";
    	extname ="";
    	coverurl ="";
    }
    
    
    /**
     * Assigns only the listed fields, so totaltime, coveragecount and coverage keep the Java
     * defaults 0, 0 and null rather than the no-argument constructor's values.
     */
    public PlayerEntity(int id,String cid, int type,String name,int position,HashMap<String,Object> ext,String url,String path,String extname,String profile,String profiles,String classid,String coverurl)
    {
    	rid =id;
    	courseid =cid;
    	this.type =type;
    	this.name =name;
    	this.classid =classid;
    	this.position =position;
    	this.external =ext;
    	this.url =url;
    	this.path =path;
    	this.profile =profile;
    	this.profiles =profiles;
    	this.extname =extname;
    	this.coverurl =coverurl;
    }
    
    
    /**
     * Matches a fixed set of codes, and any other code gives UNKNOWN; for example 335 gives IMAGE,
     * 2 gives WEB and 331 gives UNKNOWN.
     */
    public static int translateType(int typecode)
    {
    	int type =MEDIATYPE_UNKNOWN;
    	if(typecode == 32 || typecode == 325 || typecode == 327 || typecode == 337 || typecode == 332)
    	{
    		type =PlayerEntity.MEDIATYPE_VIDEO;
    	}
    	else if(typecode == 335)
    	{
    		type =PlayerEntity.MEDIATYPE_IMAGE;
    	}
    	else if(typecode == 329 || typecode == 330 || typecode == 339 || typecode == 340)
    	{
    		type =PlayerEntity.MEDIATYPE_DOCUMENT;
    	}
    	else if(typecode == 2)
    	{
    		type =PlayerEntity.MEDIATYPE_WEB;
    	}
		
    	return type;
    }
    
    
    /**
     * 检查是否是音频规格
     * @param profile 规格代号
     * @return 如果是音频规格返回true
     */
    public static boolean isAudioProfile(String profile)
	{
		// The literal is the receiver, so a null profile returns false instead of throwing, and
		// the match ignores case, so "mp3" counts.
		if("AAC".equalsIgnoreCase(profile))
			return true;
		else if("MP3".equalsIgnoreCase(profile))
			return true;
		else
			return false;
	}
	
	
    /**
     * 检查是否是视频规格
     * @param profile 规格代号
     * @return 如果是视频规格返回true
     */
	public static boolean isVideoProfile(String profile)
	{
		// Only these six codes count, compared without case; null gives false.
		if("SD".equalsIgnoreCase(profile))
			return true;
		else if("MD".equalsIgnoreCase(profile))
			return true;
		else if("HD".equalsIgnoreCase(profile))
			return true;
		else if("BD".equalsIgnoreCase(profile))
			return true;
		else if("2K".equalsIgnoreCase(profile))
			return true;
		else if("4K".equalsIgnoreCase(profile))
			return true;
		else
			return false;
	}
	
	
	/**
	 * 转换至清晰度标记名称
	 * @param name 代号
	 * @return 清晰度的标记名称
	 */
	public static String translateResolutionName(String name)
	{
		// The starting label equals the one for MD, so null or unrecognised names get the MD
		// label, while "hd" gets the HD label.
		String resName ="标清";
		if("SD".equalsIgnoreCase(name))
		{
			resName ="流畅";
		}
		else if("MD".equalsIgnoreCase(name))
		{
			resName ="标清";
		}
		else if("HD".equalsIgnoreCase(name))
		{
			resName ="高清";
		}
		else if("BD".equalsIgnoreCase(name))
		{
			resName ="超清";
		}
		else if("2K".equalsIgnoreCase(name))
		{
			resName ="超清（2K）";
		}
		else if("4K".equalsIgnoreCase(name))
		{
			resName ="超清（4K）";
		}
		
		return resName;
	}
}
