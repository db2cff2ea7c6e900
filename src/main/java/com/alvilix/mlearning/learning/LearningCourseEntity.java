/*
 * A course record that is Serializable, so it can pass through Bundle arguments to the course
 * fragments. It is built from server JSON by CreateFromJson or from database rows by the full
 * constructor.
 */
package com.alvilix.mlearning.learning;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningCourseEntity implements Serializable 
{
	/**
	 * Fixed version id, so serialized copies stay readable as long as the class's fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	public String cid;
	public String name;
	public String desc;
	public String type;
	public String imgurl;
	public String path;
	public int dcount;
	public int cmtcount;
	public int lovecount;
	public int duration;
	public int created;

	/**
	 * Maps JSON keys onto fields: "courseid" goes to cid and "description" goes to desc. A missing
	 * or wrongly typed key makes it return null instead of a partly filled object.
	 */
	public static LearningCourseEntity CreateFromJson( JSONObject jobject ) 
	{
		LearningCourseEntity entity = new LearningCourseEntity();
		try {
			
			entity.cid 			= jobject.getString( "courseid" );
			entity.name 		= jobject.getString( "name" );
			entity.desc 		= jobject.getString( "description" );
			entity.type 		= jobject.getString( "type" );
			entity.imgurl		= jobject.getString( "imgurl" );
			entity.path 		= jobject.getString( "path" );
			entity.dcount 		= jobject.getInt( "dcount" );
			entity.cmtcount 	= jobject.getInt( "cmtcount" );
			entity.lovecount 	= jobject.getInt( "lovecount" );
			entity.duration 	= jobject.getInt( "duration" );
			entity.created 		= jobject.getInt( "created" );
			
		} catch (JSONException e) {
			entity = null;
			e.printStackTrace();
		} catch (Exception e) {
			entity = null;
			e.printStackTrace();
		}
		
		return entity;
	}
	
	/**
	 * Leaves strings null and counts at 0 until CreateFromJson fills them.
	 */
	public LearningCourseEntity() 
	{
	}	
	
	/**
	 * The parameter order matches the column order of LearningCourseDao's SELECT statements,
	 * starting at cid.
	 */
	public LearningCourseEntity( String cid, String name, String desc, String type, String imgurl, String path,
	 							 int dcount, int cmtcount, int lovecount, int duration, int created ) 
	{
		this.cid = cid;
		this.name = name;
		this.desc = desc;
		this.type = type;
		this.dcount = dcount;
		this.cmtcount = cmtcount;
		this.lovecount = lovecount;
		this.imgurl = imgurl;
		this.path = path;
		this.duration = duration;
		this.created = created;
	}

}
