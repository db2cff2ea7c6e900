/*
 * Reads the uuidSecret value from a signature response after the base class parses the shared
 * result. uuidSecret stays an empty string when the key is absent.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名信息Model
 * 
 * 
 */
public class SignAtureModel extends ResultViewModle {
	/**
	 * 构造方法
	 * 
	 * @param jsn
	 * @throws JSONException
	 */
	public SignAtureModel(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("uuidSecret")) {
			uuidSecret = jsn.optString("uuidSecret");
		}
	}

	/** uuidSecret **/
	public String uuidSecret = "";

	/** 序列化 **/
	private static final long serialVersionUID = 1L;

}
