/*
 * Parses the home-page response. After the base result fields, it requires a session_id string and
 * an indexInfo object; that object must hold a bannerInfo object and a listInfo object with a
 * product array.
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
public class IndexViewModle extends ResultViewModle
{
	private static final long serialVersionUID = -8473376263418619619L;
	
	public IndexInfo indexinfo;
	public String session_id;
	
	public IndexViewModle(JSONObject obj) throws JSONException {
		super(obj);
		// These reads use getString and getJSONObject with no has checks, so any missing key or
		// wrong type throws JSONException to the caller.
		this.session_id = obj.getString("session_id");
		this.indexinfo = new IndexInfo(obj.getJSONObject("indexInfo"));
	}

	public class IndexInfo{
		
		public Banner bannerInfo;
		public Productslist listInfo;
		
		public IndexInfo(JSONObject obj) throws JSONException 
		{
			this.bannerInfo = new Banner(obj.getJSONObject("bannerInfo"));
			this.listInfo = new Productslist(obj.getJSONObject("listInfo"));
		}
	}
	
	public class Productslist{
		
		public int totalCount;
		public List<Product> listInfos=new ArrayList<Product>();
		
		public Productslist(JSONObject obj) throws JSONException 
		{
			// totalCount is taken as sent and is not checked against how many listInfos entries
			// are parsed.
			this.totalCount = obj.getInt("totalCount");
			JSONArray list = obj.getJSONArray("listInfos");
			for (int i = 0; i < list.length(); i++) 
			{
				this.listInfos.add( new Product(list.getJSONObject(i)));	
			}
		}
	}
}
