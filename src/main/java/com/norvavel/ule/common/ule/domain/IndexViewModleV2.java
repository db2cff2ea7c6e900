/*
 * Parses a home-page response whose indexInfo is a required array of objects, each turned into a
 * BannerV2 in array order after the base result fields; a missing array throws JSONException.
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
public class IndexViewModleV2 extends ResultViewModle
{
	private static final long serialVersionUID = 6884921582081988325L;
	public List<BannerV2> indexInfo=new ArrayList<BannerV2>();
	
	public IndexViewModleV2(JSONObject obj) throws JSONException {
		super(obj);
		JSONArray list = obj.getJSONArray("indexInfo");
		for (int i = 0; i < list.length(); i++) 
		{
			this.indexInfo.add( new BannerV2(list.getJSONObject(i)));	
		}
	}
}
