/*
 * Holds one life-service advertisement parsed from a JSON object. Each of its string fields is
 * copied only when its key is present, so absent keys leave it null.
 */
package com.norvavel.ule.common.life.domain;

import org.json.JSONObject;

/**
 * 生活服务广告
 * 
 */
public class LifeService {

    public String subType;

    public String companyId;

    public String companyName;

    public String flag;

    public String desc2;

    public LifeService() {
    }

    /**
     * optString turns a non-string JSON value into its string form.
     */
    public LifeService(JSONObject jsn) {
	if (jsn.has("subType")) {
	    subType = jsn.optString("subType");
	}
	if (jsn.has("companyId")) {
	    companyId = jsn.optString("companyId");
	}

	if (jsn.has("companyName")) {
	    companyName = jsn.optString("companyName");
	}

	if (jsn.has("flag")) {
	    flag = jsn.optString("flag");
	}

	if (jsn.has("desc2")) {
	    desc2 = jsn.optString("desc2");
	}

    }
}
