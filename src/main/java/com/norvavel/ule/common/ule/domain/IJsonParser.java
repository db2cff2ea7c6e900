/*
 * Declares one conversion from raw text to a JSONObject.
 */
package com.norvavel.ule.common.ule.domain;

import org.json.JSONObject;

public interface IJsonParser {
	
	public JSONObject parse(String data);
}
