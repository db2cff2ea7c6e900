/*
 * Parses the response for a scanned code into flags and action data: whether login is needed, an
 * Android action, a version range, and an action type and name. Every field starts as an empty
 * string and is read with optString, so missing keys leave empty strings rather than null.
 */
package com.norvavel.ule.common.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodeCommonModel  extends ResultViewModle{
	private static final long serialVersionUID = 1L;
	
	public String needlogin = "";
	public String android_action = "";
	/**
	 * Version bounds are kept as raw text; nothing here compares them with any version.
	 */
	public String maxversion = "";
	public String minversion = "";
	public String action_type = "";
	public String action_name = "";
	public ScanCodeCommonModel(JSONObject jsn) throws JSONException {
        super(jsn);
        if (jsn.has("needlogin")) {
            this.needlogin = jsn.optString("needlogin");
        }
        if (jsn.has("android_action")) {
            this.android_action = jsn.optString("android_action");
        }
        if (jsn.has("maxversion")) {
            this.maxversion = jsn.optString("maxversion");
        }
        if (jsn.has("minversion")) {
            this.minversion = jsn.optString("minversion");
        }
        if (jsn.has("action_type")) {
            this.action_type = jsn.optString("action_type");
        }
        if (jsn.has("action_name")) {
            this.action_name = jsn.optString("action_name");
        }
       
    }
}
