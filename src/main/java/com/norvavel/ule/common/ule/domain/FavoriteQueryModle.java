/*
 * Parses a favourites query reply: totalCount as text and favoriteInfo as a list of FavoriteItem
 * in array order.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteQueryModle extends ResultViewModle {
	private static final long serialVersionUID = 8628613797672105091L;

	public String totalCount;
	public List<FavoriteItem> favoriteInfo = new ArrayList<FavoriteItem>();

	public class Favorite {

	}

	public FavoriteQueryModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// totalCount is read before the array, so it survives an error among the items; any
		// exception stops parsing, keeps items added so far, and is printed rather than rethrown.
		try {
			if (jsn.has("totalCount")) {
				totalCount = jsn.getString("totalCount");
			}

			if (jsn.has("favoriteInfo")) {
				JSONArray datas = jsn.getJSONArray("favoriteInfo");
				for (int i = 0; i < datas.length(); i++) {
					favoriteInfo.add(new FavoriteItem(datas.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
