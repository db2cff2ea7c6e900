/*
 * Turns a special-event and showcase response into a list of indexInfo entries, one per element of
 * the indexInfo array. Each entry copies thirteen string fields from its JSON object. Any missing
 * key keeps an empty string, so callers can read every field without a null check.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 专场和展示,界面传递实体
 * 
 * 
 */
public class ResultSpecialInfo extends ResultViewModle {

	public ArrayList<indexInfo> indexArray = new ArrayList<ResultSpecialInfo.indexInfo>();

	public ResultSpecialInfo(JSONObject obj) throws JSONException {
		super(obj);
		// Without an indexInfo key the list stays empty. A non-object element makes getJSONObject
		// throw, and nothing here catches it, so the constructor exits.
		if (obj.has("indexInfo")) {
			JSONArray tempArray = obj.getJSONArray("indexInfo");
			for (int i = 0; i < tempArray.length(); i++)
				indexArray.add(new indexInfo(tempArray.getJSONObject(i)));
		}

	}

	/**
	 * Declared as an inner, non-static class. Each instance holds a reference to its enclosing
	 * ResultSpecialInfo and can only be created through one.
	 */
	public class indexInfo {
		public String link = "";
		public String actDesc = "";
		public String listings = "";
		public String actPic2 = "";
		public String actPic1 = "";
		public String id = "";
		public String imgUrl = "";
		public String sectionId = "";
		public String title = "";
		public String priority = "";
		public String actTitle = "";
		public String actTime = "";
		public String key = "";

		/**
		 * A has() check guards every getString, because getString throws on a missing key.
		 */
		public indexInfo(JSONObject obj) throws JSONException {
			if (obj.has("link"))
				link = obj.getString("link");
			if (obj.has("actDesc"))
				actDesc = obj.getString("actDesc");
			if (obj.has("listings"))
				listings = obj.getString("listings");
			if (obj.has("actPic2"))
				actPic2 = obj.getString("actPic2");
			if (obj.has("actPic1"))
				actPic1 = obj.getString("actPic1");
			if (obj.has("id"))
				id = obj.getString("id");
			if (obj.has("imgUrl"))
				imgUrl = obj.getString("imgUrl");
			if (obj.has("sectionId"))
				sectionId = obj.getString("sectionId");
			if (obj.has("title"))
				title = obj.getString("title");
			if (obj.has("priority"))
				priority = obj.getString("priority");
			if (obj.has("actTitle"))
				actTitle = obj.getString("actTitle");
			if (obj.has("actTime"))
				actTime = obj.getString("actTime");
			if (obj.has("key"))
				key = obj.getString("key");

		}
	}

	private static final long serialVersionUID = 1L;

}
