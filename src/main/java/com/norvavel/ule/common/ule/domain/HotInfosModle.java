/*
 * Collects HotInfos entries from the "hotInfos" array after the base class has read the response.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页热门商品的实体类
 *
 */
public class HotInfosModle extends ResultViewModle{
	private static final long serialVersionUID = 1L;
	
	public List<HotInfos> hotInfos = new ArrayList<HotInfos>();

	public HotInfosModle(JSONObject jo) throws JSONException {
		super(jo);
		// On failure the stack trace is printed, and entries read before the bad element are kept.
		try{
			if(jo.has("hotInfos")){
				JSONArray jsn = jo.getJSONArray("hotInfos");
				HotInfos h_none;
				for (int i = 0; i < jsn.length(); i++) {
					h_none = new HotInfos(jsn.getJSONObject(i));
					hotInfos.add(h_none);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
