/*
 * Turns a contacts reply into a list of PersonInfo: the base class reads the reply first, then
 * each object of the personInfo array is added in order.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's contacts (linkmen).
 */
public class ContactViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public List<PersonInfo> personInfo = new ArrayList<PersonInfo>();

	public ContactViewModle() {
	}

	/**
	 * The list stays empty when the key is absent or its value is not an array.
	 */
	public ContactViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("personInfo")) {
			JSONArray ja = jsn.optJSONArray("personInfo");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					personInfo.add(new PersonInfo(ja.getJSONObject(i)));
				}
			}
		}
	}
}
