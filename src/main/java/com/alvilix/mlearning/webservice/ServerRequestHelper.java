/*
 * Turns a response string into a ServerRequestResult, returning null rather than throwing when
 * parsing fails.
 */
package com.alvilix.mlearning.webservice;

import org.json.JSONObject;

public class ServerRequestHelper {
	/**
	 * 分析服务端回传的JSON数据，生成请求数据集结构
	 * @param datastr
	 * @return
	 */
	public static final ServerRequestResult parse_result(String datastr){
		try{
			JSONObject jsonObject = new JSONObject(datastr);
			return ServerRequestResult.CreateFromJson(jsonObject);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
}
