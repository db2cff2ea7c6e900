package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the required "bannerInfos" array into `Banner` objects, in array order. A missing array or
 * a bad element throws out of the constructor.
 */
public class BannerListViewModle extends ResultViewModle {

	private static final long serialVersionUID = 8162588938568697373L;

	public BannerListViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		JSONArray data = jsn.getJSONArray("bannerInfos");
		for (int i = 0; i < data.length(); i++) {
			bannerInfos.add(new Banner(data.getJSONObject(i)));
		}
	}

	/**
	 * Initialized before the constructor body runs after `super`, so the loop can add to it.
	 */
	public List<Banner> bannerInfos = new ArrayList<Banner>();

}
