/*
 * Reads one homepage activity record. Twenty-two optional string fields are copied from a JSON
 * object, and each stays null when its key is absent. The text held in attribute1 is then parsed
 * again as a nested JSON object, whose "activitylist" array becomes IndexActivity entries. The
 * nested list is therefore filled only when attribute1 holds JSON object text.
 */
package com.norvavel.ule.common.ule.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页活动信息
 */
public class IndexActivitiesItem {
	public String img1;
	public String img2;
	public String img3;
	public String img4;
	public String img5;
	public String img6;
	public String img7;
	public String img8;
	public String img9;
	public String img10;
	public String link;
	public String attribute1;
	public String attribute2;
	public String attribute3;
	public String attribute4;
	public String attribute5;
	public String title;
	public String sectionId;
	public String imgUrl;
	public String id;
	public String key;
	public String priority;

	public List<IndexActivity> activitylist = new ArrayList<IndexActivity>();
	
	/**
	 * There is no throws clause, so the checked JSONException from parsing attribute1 has to be
	 * caught inside the constructor.
	 */
	public IndexActivitiesItem (JSONObject jo){
		if (jo.has("img1"))
			this.img1 = jo.optString("img1");
		if (jo.has("img2"))
			this.img2 = jo.optString("img2");
		if (jo.has("img3"))
			this.img3 = jo.optString("img3");
		if (jo.has("img4"))
			this.img4 = jo.optString("img4");
		if (jo.has("img5"))
			this.img5 = jo.optString("img5");
		if (jo.has("img6"))
			this.img6 = jo.optString("img6");
		if (jo.has("img7"))
			this.img7 = jo.optString("img7");
		if (jo.has("img8"))
			this.img8 = jo.optString("img8");
		if (jo.has("img9"))
			this.img9 = jo.optString("img9");
		if (jo.has("img10"))
			this.img10 = jo.optString("img10");
		if (jo.has("link"))
			this.link = jo.optString("link");
		if (jo.has("attribute1"))
			this.attribute1 = jo.optString("attribute1");
		if (jo.has("attribute2"))
			this.attribute2 = jo.optString("attribute2");
		if (jo.has("attribute3"))
			this.attribute3 = jo.optString("attribute3");
		if (jo.has("attribute4"))
			this.attribute4 = jo.optString("attribute4");
		if (jo.has("attribute5"))
			this.attribute5 = jo.optString("attribute5");
		if (jo.has("title"))
			this.title = jo.optString("title");
		if (jo.has("sectionId"))
			this.sectionId = jo.optString("sectionId");
		if (jo.has("imgUrl"))
			this.imgUrl = jo.optString("imgUrl");
		if (jo.has("id"))
			this.id = jo.optString("id");
		if (jo.has("key"))
			this.key = jo.optString("key");
		if (jo.has("priority"))
			this.priority = jo.optString("priority");
		// If attribute1 is not object text, for example "" or a plain URL, new JSONObject throws,
		// the trace is printed, and activitylist stays empty.
		try {
			// attribute1 carries a JSON object holding the activity list
			if (this.attribute1 != null) {
				JSONObject jsonObject = new JSONObject(this.attribute1);

				// optJSONArray returns null when the key is missing or does not hold an array; the
				// loop condition tests for null, so the list then stays empty.
				JSONArray jsonArray = jsonObject.optJSONArray("activitylist");
				
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					JSONObject jobj = jsonArray.optJSONObject(i);
					activitylist.add(new IndexActivity(jobj));
				
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
