/*
 * Builds a list of Keyword entries from the "keyWordInfo" array of a result response. The base
 * result model parses the common fields first.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordViewModle extends ResultViewModle {
	private static final long serialVersionUID = -4908847732616225256L;
	public List<Keyword> keyWordInfo = new ArrayList<Keyword>();

	public KeywordViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		JSONArray data;
		try {
			// A missing "keyWordInfo" key makes getJSONArray throw. The catch below prints it and
			// leaves the list empty. If a later element fails, the entries added before it are
			// kept.
			data = jsn.getJSONArray("keyWordInfo");
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					keyWordInfo.add(new Keyword(data.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
