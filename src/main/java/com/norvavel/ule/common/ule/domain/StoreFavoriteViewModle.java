/*
 * Parses a favorite-stores response into a totalCount string and a list of FavoriteStoreItem
 * entries built from the favoriteInfo array. Absent keys leave fields null. An array element that
 * throws while being built is skipped and its stack trace printed, so favoriteInfo may be shorter
 * than the array.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreFavoriteViewModle extends ResultViewModle {
	private static final long serialVersionUID = 6507632212788299677L;

	/**
	 * Null when the response has no totalCount. It is read as given, not derived from the size of
	 * favoriteInfo.
	 */
	public String totalCount;
	public List<FavoriteStoreItem>  favoriteInfo = new ArrayList<FavoriteStoreItem>();

	public StoreFavoriteViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if(jsn.has("totalCount")){
			totalCount = jsn.getString("totalCount");
		}
		if(jsn.has("favoriteInfo")){
			JSONArray favoriteInfos=jsn.getJSONArray("favoriteInfo");
			for (int i = 0; i < favoriteInfos.length(); i++) {
				try {
					favoriteInfo.add(new FavoriteStoreItem(favoriteInfos.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * An inner class, so instances need an enclosing StoreFavoriteViewModle. Each field is set
	 * only when its key is present and is otherwise left null.
	 */
	public class FavoriteStoreItem{
		public FavoriteStoreItem(JSONObject jsn)throws JSONException{
			if(jsn.has("storeId")){
				storeId=jsn.getString("storeId");
			}
			if(jsn.has("storeName")){
				storeName=jsn.getString("storeName");
			}
			if(jsn.has("createTime")){
				createTime=jsn.getString("createTime");
			}
			if(jsn.has("popularity")){
				popularity=jsn.getString("popularity");
			}
			if(jsn.has("usrOnlyid")){
				usrOnlyid=jsn.getString("usrOnlyid");
			}
			if(jsn.has("storeLogo")){
				storeLogo=jsn.optString("storeLogo");
			}
		}
		public  String storeId;
		public  String storeName;
		public  String createTime;
		public  String popularity;
		public  String usrOnlyid;
		public  String storeLogo;
	}
}
