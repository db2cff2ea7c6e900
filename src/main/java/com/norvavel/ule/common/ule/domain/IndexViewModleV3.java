/*
 * Same layout as IndexViewModleV2: a required indexInfo array whose objects become BannerV2
 * entries in order. A missing array or a non-object element throws JSONException to the caller.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页接口信息
 *
 */
public class IndexViewModleV3 extends ResultViewModle
{
	private static final long serialVersionUID = 227072706174120612L;
	public List<BannerV2> indexInfo=new ArrayList<BannerV2>();
	
	public IndexViewModleV3(JSONObject obj) throws JSONException {
		super(obj);
		JSONArray list = obj.getJSONArray("indexInfo");
		for (int i = 0; i < list.length(); i++) 
		{
			this.indexInfo.add( new BannerV2(list.getJSONObject(i)));	
		}
	}
}
