/*
 * Holds the common fields of a server reply, which are an error code, a message, the server time
 * and a key, either read from JSON or built directly as a placeholder.
 */
package com.alvilix.mlearning.webservice;

import org.json.JSONObject;

public class ServerRequestResult {
	
	/**
	 * 错误码
	 */
	public int code = ServerRequestAsync.SERVICE_ERROR_FAILED;

	/**
	 * 错误信息
	 */
	public String message = "";
	
	/**
	 * 服务器端时间
	 */
	public long servertime = 0;

	/**
	 * 服务器结果签名
	 */
	public String key = "";

	/**
	 * 默认构造函数
	 */
	public ServerRequestResult(){
		
	}

	/**
	 * 自定义构造函数
	 * @param code
	 */
	public ServerRequestResult(int code, String message){
		this.code = code;
		this.message = message;
	}

	/**
	 * 从JSON串中解析数据
	 * @param json
	 * @return
	 */
	public static ServerRequestResult CreateFromJson(JSONObject json){
		ServerRequestResult entity = new ServerRequestResult();
		entity.code = json.optInt("errcode", 0);
		entity.message = json.optString("errmsg", "");
		// servertime is read as a string and then converted; a non-numeric value throws, so
		// parse_result returns null.
		entity.servertime = Long.valueOf(json.optString("servertime", "0"));
		entity.key = json.optString("key", "");
		return entity;
	}

}
