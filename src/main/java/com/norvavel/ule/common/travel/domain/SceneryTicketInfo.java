package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The field comments read "ticket id" and "ticket name". The policy list starts empty.
 */
public class SceneryTicketInfo implements Serializable {
private static final long serialVersionUID = 1L;
public String ticketId;//门票id
public String ticketName;//门票名称

public ArrayList<SceneryPolicyInfo> policyList = new ArrayList<SceneryPolicyInfo>();



public SceneryTicketInfo(JSONObject jsn) {
	if (jsn.has("ticketId")) {
		this.ticketId = jsn.optString("ticketId");
	}
	if (jsn.has("ticketName")) {
		this.ticketName = jsn.optString("ticketName");
	}
	if (jsn.has("policyList")) {
		JSONArray js = jsn.optJSONArray("policyList");
		// A "policyList" that is not an array leaves js null and is skipped. A non-object element
		// gives a null from optJSONObject and is skipped.
		if (js != null) {
			for (int i = 0; i < js.length(); i++) {
				JSONObject item = js.optJSONObject(i);
				if (item != null)
					policyList.add(new SceneryPolicyInfo(item));
			}
		}
	}

}
}
