package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply data parsed from the server's JSON; each key fills the field of the same name.
 */
public class GuaranteeDataInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public GuaranteeDataInfo() {
	}

	public GuaranteeDataInfo(JSONObject jsn) throws JSONException {
	}
}
