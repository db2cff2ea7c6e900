/*
 * Holds one product specification's id, name, storage string and hasStorage flag.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply data parsed from the server's JSON; each key fills the field of the same name.
 */
public class PrdSpecification implements Serializable {

	private static final long serialVersionUID = 1L;

	public String specificationId = "";
	public String specificationName = "";
	public String storage = "";
	/**
	 * Parsed on its own, independent of storage. Nothing here keeps hasStorage and storage
	 * consistent.
	 */
	public boolean hasStorage = false;

	public PrdSpecification() {
	}

	public PrdSpecification(JSONObject jsn) throws JSONException {
		if (jsn.has("specificationId")) {
			specificationId = jsn.optString("specificationId");
		}
		if (jsn.has("specificationName")) {
			specificationName = jsn.optString("specificationName");
		}
		if (jsn.has("storage")) {
			storage = jsn.optString("storage");
		}
		if (jsn.has("hasStorage")) {
			// optBoolean gives true only for a JSON true or the string "true". Any other value
			// gives false, as does an absent key.
			hasStorage = jsn.optBoolean("hasStorage");
		}
	}
}
