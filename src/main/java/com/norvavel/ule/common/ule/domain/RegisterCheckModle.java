/*
 * Reads the hasRegist value after the base class parses the shared result fields. If the key is
 * absent, hasRegist stays null.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCheckModle extends ResultViewModle {
	/**
	 * 构造方法
	 * 
	 * @param jsn
	 * @throws JSONException
	 */
	public RegisterCheckModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("hasRegist"))
			hasRegist = jsn.getString("hasRegist");

	}

	private static final long serialVersionUID = 8794964780975589771L;
	public String hasRegist;
}
