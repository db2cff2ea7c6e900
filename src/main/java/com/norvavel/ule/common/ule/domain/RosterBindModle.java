/*
 * Reads a membership card binding response. bind and mobile are copied after the base class parses
 * the shared result, and each stays null when its key is absent.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员卡绑定关系接口
 * 
 * 显示当前是否为绑定状态。
 *
 */
public class RosterBindModle  extends ResultViewModle {
	
	/**
	 * 构造方法，解释接口
	 * @param jsn
	 * @throws JSONException
	 */
	public RosterBindModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if(jsn.has("bind"))
			bind = jsn.getString("bind");
		if(jsn.has("mobile"))
			mobile = jsn.getString("mobile");
	}


     private static final long serialVersionUID = 1L;
     
     public String bind;
     public String mobile;
}
