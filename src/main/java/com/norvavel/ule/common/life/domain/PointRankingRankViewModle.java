/*
 * Wraps a result response that carries only a ranking string, which stays empty when the ranking
 * key is missing.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class PointRankingRankViewModle extends ResultViewModle {
    public String ranking = "";
    public PointRankingRankViewModle(JSONObject jsn) throws JSONException {
	super(jsn);
	if (jsn.has("ranking")) {
	    ranking = jsn.optString("ranking");
	}
    }
}
