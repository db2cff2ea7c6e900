package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an optional "cardsInfo" array into `Card` objects. Missing the key leaves an empty list.
 */
public class CardsViewModle extends ResultViewModle {

	private static final long serialVersionUID = 4197866231469370387L;

	public CardsViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// One try spans the whole loop, so the first bad card ends parsing. Cards before it stay
		// in the list. For example, with four cards where the third lacks "cardNum", the list
		// holds two.
		try {
			if (jsn.has("cardsInfo")) {
				JSONArray data = jsn.getJSONArray("cardsInfo");
				for (int i = 0; i < data.length(); i++) {
					cardsInfo.add(new Card(data.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Initialized before the constructor body runs, so `cardsInfo` is never null.
	 */
	public List<Card> cardsInfo = new ArrayList<Card>();
}
