/*
 * Holds whether the room-keeping choices are shown (persistShow) and the choices themselves, each
 * read from the JSON when present.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room-keeping choices of a hotel booking.
 */
public class GuaranteeDataInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean persistShow = false;
	public List<PersistInfo> persist = new ArrayList<PersistInfo>();

	public GuaranteeDataInfo() {
	}

	/**
	 * optBoolean also accepts the strings "true" and "false"; any other value gives false, the
	 * same as the default. persist stays empty if the array is absent.
	 */
	public GuaranteeDataInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("persistShow")) {
			persistShow = jsn.optBoolean("persistShow");
		}
		if (jsn.has("persist")) {
			JSONArray ja = jsn.optJSONArray("persist");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					persist.add(new PersistInfo(ja.getJSONObject(i)));
				}
			}
		}
	}
}
