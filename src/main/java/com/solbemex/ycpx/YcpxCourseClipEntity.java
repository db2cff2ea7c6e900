/*
 * Serializable record of one course clip. It is built from a server JSON object, from a player's
 * PlayerEntity, or from an id, name and numeric type code. The factories and the three-argument
 * constructor replace missing string values with empty strings. The static helpers turn a numeric
 * type code into a label such as "VIDEO".
 */
package com.solbemex.ycpx;

import com.alvilix.player.PlayerEntity;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YcpxCourseClipEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String couwareid;
	public String couwarename;
	public String picurl;
	public String xxjd;
	public String zjjs;
	public int kjsc;
	
	public int couwarelen;
	public int xxcs;
	public int xxsc;
	public int sfks;
	
	/**
	 * This label is produced by getTypeString. CreateFromJson does not set it, so clips parsed
	 * from JSON keep the "VIDEO" default from the no-argument constructor.
	 */
	public String type;
	
	public String academyid;  //分院id
	public String jobid;
	public String fromid;
	public String hgscore;
	public String proid;
	public String bk;
	public String rybs;
	public String params;
	
	/**
	 * The keys "couwareid", "couwarename", "xxjd", "xxcs" and "xxsc" are required. If any of them
	 * is absent, or either count is not a number, the exception is caught and null is returned.
	 * The value for params is read from the key "defparam".
	 */
	public static YcpxCourseClipEntity CreateFromJson(JSONObject json) {
		YcpxCourseClipEntity entity = new YcpxCourseClipEntity();
		try {
			entity.couwareid = json.getString("couwareid");
			entity.couwarename = json.getString("couwarename");
			entity.picurl = json.optString("picurl", "");
			entity.xxjd = json.getString("xxjd");
			entity.zjjs = json.optString("zjjs", "");
			entity.kjsc = json.optInt("kjsc", 0);
			entity.xxcs = json.getInt("xxcs");
			entity.xxsc = json.getInt("xxsc");
			entity.sfks = json.optInt("sfks", 0);
			entity.couwarelen = json.optInt("couwarelen", 0);
			
			entity.academyid = json.optString("academyid", "");
			entity.jobid = json.optString("jobid", "");
			entity.fromid = json.optString("fromid", "");
			entity.hgscore = json.optString("hgscore", "");
			entity.bk = json.optString("bk", "");
			entity.proid = json.optString("proid", "");
			entity.rybs = json.optString("rybs", "");
			entity.params = json.optString("defparam", "");
			
			return entity;
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static YcpxCourseClipEntity CreateFromPlayerEntity(PlayerEntity playerEntity) {
		YcpxCourseClipEntity entity = new YcpxCourseClipEntity();
		entity.couwareid = playerEntity.courseid;
		entity.couwarename = playerEntity.name;
		entity.picurl = "";
		entity.xxjd = "";
		entity.zjjs = "";
		entity.kjsc = 0;
		
		entity.xxcs = 0;
		entity.xxsc = 0;
		entity.sfks = 0;
		entity.couwarelen = 0;
		
		// Keys in the external map differ from the field names: "fenyuanid" fills academyid and
		// "fromcenter" fills fromid. A value that is not a String makes the cast throw
		// ClassCastException. Absent keys give null, which the checks below turn into empty
		// strings.
		HashMap<String, Object> map = playerEntity.external;
		if(map != null) {
			entity.academyid = (String)playerEntity.external.get("fenyuanid");
			entity.jobid = (String)playerEntity.external.get("jobid");
			entity.fromid = (String)playerEntity.external.get("fromcenter");
			entity.hgscore = (String)playerEntity.external.get("hgscore");
			entity.proid = (String)playerEntity.external.get("proid");
			entity.bk = (String)playerEntity.external.get("bk");
			entity.rybs = (String)playerEntity.external.get("rybs");
			entity.params = (String)playerEntity.external.get("params");
			
			if (entity.academyid == null) {
				entity.academyid = "";
			}
			
			if (entity.jobid == null) {
				entity.jobid = "";
			}
			
			if (entity.fromid == null) {
				entity.fromid = "";
			}
			
			if (entity.hgscore == null) {
				entity.hgscore = "";
			}
			
			if (entity.proid == null) {
				entity.proid = "";
			}
			
			if (entity.bk == null) {
				entity.bk = "";
			}
			
			if (entity.rybs == null) {
				entity.rybs = "";
			}
			
			if (entity.params == null) {
				entity.params = "";
			}
		}
		else {
			entity.academyid = "";
			entity.jobid = "";
			entity.fromid = "";
			entity.hgscore = "";
			entity.proid = "";
			entity.bk = "";
			entity.rybs = "";
			entity.params = "";
		}
		
		return entity;
	}
	
	/**
	 * Maps a fixed set of codes onto "VIDEO", "IMAGE" and "DOC"; any other code gives "UNKNOWN".
	 */
	public static String getTypeStringOld(int type) {
		switch(type) {
		case 325:
		case 327:
		case 337:
		case 332:
		case 32:
			return "VIDEO";
		case 335:
			return "IMAGE";
		case 340:
		case 339:
		case 330:
		case 329:
			return "DOC";
		default:
			return "UNKNOWN";
		}
	}
	
	/**
	 * Used by the three-argument constructor; for example, 3 gives "DOC" and 6 gives "UNKNOWN".
	 */
	public static String getTypeString(int type) {
		switch(type) {
		case 1:
			return "VIDEO";
		case 2:
			return "AUDIO";
		case 4:
			return "IMAGE";
		case 3:
			return "DOC";
		case 5:
			return "WEB";
		default:
			return "UNKNOWN";
		}
	}
	
	/**
	 * Sets only type; the other strings stay null and the numbers stay zero until a factory fills
	 * them.
	 */
	public YcpxCourseClipEntity() {
		type = "VIDEO";
	}
	
	public YcpxCourseClipEntity(String couwareid, String couwarename, int type) {
		this.couwareid = couwareid;
		this.couwarename = couwarename;
		this.type = getTypeString(type);
		picurl = "";
		xxjd = "";
		zjjs = "";
		kjsc = 0;
		
		couwarelen = 0;
		xxcs = 0;
		xxsc = 0;
		sfks = 0;
		
		academyid = "";
		jobid = "";
		fromid = "";
		hgscore = "";
		proid = "";
		bk = "";
		rybs = "";
		params = "";
	}
}
