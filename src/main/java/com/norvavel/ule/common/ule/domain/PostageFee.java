/*
 * Parses a postage quote made of per-store freight entries, each with an optional list of
 * activities, plus an overall activity name. Missing keys become empty strings rather than nulls.
 * A malformed freight or activity entry still makes the whole constructor throw.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostageFee  extends ResultViewModle {


	private static final long serialVersionUID = 1L;

	public ArrayList<freightInfo> freightArray;
	
	public String activityName;
	
	public PostageFee(JSONObject obj) throws JSONException {
		
		super(obj);
		
		// The defaults guarantee non-null values, so callers can use activityName and freightArray
		// directly when their keys are missing.
		activityName = "";
		freightArray = new ArrayList<freightInfo>();
		
		// There is no per-entry catch here, unlike in the post office list. A single freight entry
		// that is not an object throws JSONException out of this constructor.
		if (obj.has("freightInfo")){
			JSONArray freightInfo = obj.getJSONArray("freightInfo");
			for (int i = 0; i < freightInfo.length(); i++) {
				freightArray.add(new freightInfo(freightInfo.getJSONObject(i)));
			}
		}
		
		if (obj.has("activityName")){
			activityName = obj.optString("activityName");
		}


	}
	
	/**
	 * Holds one activity inside a freight entry. The JSON keys are activitytName and
	 * activitytDesc, spelled exactly as in the field names.
	 */
	public class activityInfo
	{
		public String activityId;
		public String activitytName;
		public String activitytDesc;
		
		public activityInfo(JSONObject obj) throws JSONException
		{
			activityId = "";
			activitytName = "";
			activitytDesc = "";
			
			if (obj.has("activityId")){
				activityId = obj.optString("activityId");
			}
			if (obj.has("activitytName")){
				activitytName = obj.optString("activitytName");
			}
			if (obj.has("activitytDesc")){
				activitytDesc = obj.optString("activitytDesc");
			}
			
		}
	}
	
	/**
	 * Holds one store's freight amounts. Each amount is kept as the raw string from the JSON, and
	 * absent keys default to empty strings.
	 */
	public class freightInfo
	{
		public String freeMoney;
		public String freightAmount;
		public String uleAmount;
		public String merchantAmount;
		public String storeId;

		public ArrayList<activityInfo> activity;
		
		public freightInfo(JSONObject obj) throws JSONException
		{
			freeMoney = "";
			freightAmount = "";
			uleAmount = "";
			merchantAmount = "";
			storeId = "";
			

			activity   = new ArrayList<activityInfo>();
			if (obj.has("freeMoney")){
				freeMoney = obj.optString("freeMoney");
			}
			if (obj.has("freightAmount")){
				// freightAmount and storeId use getString, so a key that is present but cannot be
				// read as a string throws. The other keys fall back through optString.
				freightAmount = obj.getString("freightAmount");
			}
			if (obj.has("uleAmount")){
				uleAmount = obj.optString("uleAmount");
			}
			if (obj.has("merchantAmount")){
				merchantAmount = obj.optString("merchantAmount");
			}
			if (obj.has("storeId")){
				storeId = obj.getString("storeId");
			}
			// Activities are parsed in array order. The list stays empty when the key is absent.
			if (obj.has("activity")){
				JSONArray activityinfo = obj.getJSONArray("activity");
				for (int i = 0; i < activityinfo.length(); i++) {
					activity.add(new activityInfo(activityinfo.getJSONObject(i)));
				}
			}

		}
	}

}
