/*
 * Wraps a result response whose lifeInfo array becomes a list of LifeService entries, kept in
 * array order after the whole object is passed to the ResultViewModle constructor.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeServiceViewModle extends ResultViewModle {

    /** 生活服务广告 */
    public List<LifeService> lifeInfo = new ArrayList<LifeService>();

    public LifeServiceViewModle(JSONObject jsn) throws JSONException {
	super(jsn);
	if (jsn.has("lifeInfo")) {
	    JSONArray ja = jsn.optJSONArray("lifeInfo");
	    for (int i = 0; i < ja.length(); i++) {
		// A non-object element gives null from optJSONObject, so the LifeService constructor
		// throws; the catch logs it and skips only that entry.
		try {
		    lifeInfo.add(new LifeService(ja.optJSONObject(i)));
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	}

    }
}
