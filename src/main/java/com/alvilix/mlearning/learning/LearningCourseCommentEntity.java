/*
 * A single course comment read from a JSON object. CreateFromJson reads each key with
 * get().toString(), so numbers come out as their text form and a JSON null comes out as the string
 * "null". A missing key makes it return null rather than a partly filled entity.
 */
package com.alvilix.mlearning.learning;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningCourseCommentEntity 
{
	public String tid; 
	public String subject; 
	public String post;
	public String postuid;
	public String cname;
	public String ctime; 
	public String tviews; 
	public String treplies; 
	public String ipaddr; 
	public String emotid;
	
	public LearningCourseCommentEntity() 
	{
		tid = "";
	}
	
	public static LearningCourseCommentEntity CreateFromJson( int rid, JSONObject jobject ) 
	{
		// The rid argument is not read anywhere in the method.
		LearningCourseCommentEntity entity = new LearningCourseCommentEntity();
		try {
			entity.tid 		= jobject.get( "tid" ).toString(); 
			entity.subject 	= jobject.get( "subject" ).toString(); 
			entity.post 	= jobject.get( "post" ).toString(); 
			// postuid is filled from the "uid" key.
			entity.postuid  = jobject.get( "uid" ).toString(); 
			entity.cname 	= jobject.get( "cname" ).toString(); 
			entity.ctime 	= jobject.get( "ctime" ).toString(); 
			entity.tviews 	= jobject.get( "tviews" ).toString(); 
			entity.treplies = jobject.get( "treplies" ).toString(); 
			entity.ipaddr 	= jobject.get( "ipaddr" ).toString(); 
			entity.emotid 	= jobject.get( "emotid" ).toString(); 
		} 
		catch (JSONException e) 
		{
			entity = null;
			e.printStackTrace();
		} 
		catch (Exception e) 
		{
			entity = null;
			e.printStackTrace();
		}
		
		return entity;
	}
	
}
