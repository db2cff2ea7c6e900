/*
 * Turns a reply's cardsInfo array into PostCard objects, in array order, on top of the
 * ResultViewModle envelope.
 */
package com.norvavel.ule.common.base.domain;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's bound postal bank cards (cardsInfo).
 */
public class PostCardsViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public List<PostCard> cardsInfo = new ArrayList<PostCard>();

	public PostCardsViewModle() {
	}

	public PostCardsViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("cardsInfo")) {
			// A missing key, or a value that is not an array, leaves cardsInfo empty. A non-object
			// element makes getJSONObject throw JSONException.
			JSONArray ja = jsn.optJSONArray("cardsInfo");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					cardsInfo.add(new PostCard(ja.getJSONObject(i)));
				}
			}
		}
	}
}
