/*
 * Holds the reply's ruleInfo object as a RuleInfo. After the base constructor runs, ruleInfo stays
 * null unless the key holds a JSON object, so readers must check it.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fare's refund and change rules.
 */
public class RuleViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public RuleInfo ruleInfo;

	public RuleViewModle() {
	}

	public RuleViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.optJSONObject("ruleInfo") != null) {
			ruleInfo = new RuleInfo(jsn.getJSONObject("ruleInfo"));
		}
	}
}
