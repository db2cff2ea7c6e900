/*
 * Extends the shared result model with status, msg and data strings, which are read after the
 * superclass constructor. Each one stays null when its key is missing.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车险购买接口返回的支付链接信息
 */
public class CarPayUrlInfo extends ResultViewModle {
	public String status;
	public String msg;
	public String data;		//返回界面Url
	public CarPayUrlInfo(JSONObject jsn) throws JSONException{
		 super(jsn);
         if(jsn.has("status")){
        	 status = jsn.optString("status");
 		}
         if(jsn.has("msg")){
        	 msg = jsn.optString("msg");
 		}
         if(jsn.has("data")){
        	data = jsn.optString("data");
 		}
	}

}
