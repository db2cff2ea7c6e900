/*
 * A single course clip read from a JSON object. CreateFromJson fills every field except mediatype
 * from fixed keys. It returns null if any key is missing or has the wrong type, so callers get
 * either a complete entity or null, never a partial one.
 */
package com.alvilix.mlearning.learning;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningCourseClipEntity 
{
	public int cid;
	public String clipid;
	public String courseid;
	public String ctime;
	public String savename;
	public String cname;
	public String type;
	public int duration;
	public int nodeid;
	public int dcount;
	public int dlcount;
	public int courseorder;
	public int ctype;
	
	public String url;
	public String mediatype;
	
	public LearningCourseClipEntity() 
	{
		// cid starts at -1 for an entity that was not built by CreateFromJson.
		cid = -1;
	}
	
	public static LearningCourseClipEntity CreateFromJson( JSONObject jobject ) 
	{
		LearningCourseClipEntity entity = new LearningCourseClipEntity();
		try {
			entity.cid = jobject.getInt( "cid" );
			entity.clipid = jobject.getString( "clipid" );
			entity.courseid = jobject.getString( "courseid" );
			entity.ctime = jobject.getString( "ctime" );
			entity.savename = jobject.getString( "savename" );
			entity.cname = jobject.getString( "cname" );
			// Two fields take keys under other names: url reads "path", and ctype reads "webtype".
			entity.url	 = jobject.getString( "path" );
			entity.type  = jobject.getString( "type" );
			entity.duration = jobject.getInt( "duration" );
			entity.nodeid = jobject.getInt( "nodeid" );
			entity.dcount = jobject.getInt( "dcount" );
			entity.dlcount = jobject.getInt( "dlcount" );			
			entity.courseorder = jobject.getInt( "courseorder" );
			entity.ctype = jobject.getInt( "webtype" );
			
		} catch (JSONException e) {
			// On any parsing error the half-filled entity is thrown away and null is returned.
			entity = null;
			e.printStackTrace();
		} catch (Exception e) {
			entity = null;
			e.printStackTrace();
		}
		
		return entity;
	}
	
}
