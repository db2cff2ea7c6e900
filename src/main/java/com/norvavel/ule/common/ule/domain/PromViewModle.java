/*
 * Parses the base result fields and an "indexInfo" array into PromInfo entries.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromViewModle extends ResultViewModle {
	
	private static final long serialVersionUID = -5506663210193133541L;
	
	public List<PromInfo> indexInfo=new ArrayList<PromInfo>();
	
	public PromViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// The array and each entry's title and content are required; any gap makes the whole
		// constructor throw, so no partial list is kept.
		JSONArray data=jsn.getJSONArray("indexInfo");
		for(int i=0;i<data.length();i++){
			indexInfo.add(new PromInfo(data.getJSONObject(i)));
		}
	}	
}
