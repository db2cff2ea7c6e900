/*
 * Holds the settings for one HTTP API request: the endpoint parts, the method, the parameters, the
 * client identity objects and the headers. It also holds per-instance timeout, buffer and retry
 * values, which start from the class constants. ConstructURL joins the endpoint parts into one
 * address string.
 */
package com.norvavel.ule.api.base;

import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.HashMap;

/**
 * API配置相关的参数
 * 
 */
public class Configitem {

	/** 缓冲池的大小 */
	public static final int HTTP_BUFFER_IO_SIZE = 2 * 1024;

	/** 连接超时 */
	public static final int HTTP_C_TIMEOUT = 150 * 1000;

	/** 读取超时 */
	public static final int HTTP_R_TIMEOUT = 150 * 1000;

	/** 重试次数 */
	public static final int HTTP_TRY_OUT = 0;

	/** GET */
	public static final String HTTP_METHOD_GET = "GET";

	/** POST */
	public static final String HTTP_METHOD_POST = "POST";

	/** 连接超时 */
	public int C_TIMEOUT = HTTP_C_TIMEOUT;

	/** 读取超时 */
	public int R_TIMEOUT = HTTP_R_TIMEOUT;

	/** 缓冲池的大小 */
	public int BUFFER_IO_SIZE = HTTP_BUFFER_IO_SIZE;

	/** HTTP重试次数 */
	public int TRY_OUT = HTTP_TRY_OUT;

	/** HTTP重试次数 **/
	public int TRY_OUT_http = 2;

	/** HTTP协议 */
	public String PROTOCOL = "http://";

	/** HTTPS协议 */
	public String PROTOCOL_HTTPS = "https://";

	/** 代理地址 */
	public String PROXY = "10.0.0.172";

	/** 方法名 */
	public String Method = HTTP_METHOD_POST;

	/** 服务器名 */
	public String Server;

	/** 传参相关 */
	public String URL = "";

	/** 传参提交内容 */
	public String PostParams = "";

	/** 传参查询字符串 */
	public String QueryParams = "";

	/** 传参缓存*/
	public String cacheParam = "";
	
	/** 应用相关信息 */
	public AppInfo App = null;

	/** 设备相关信息 */
	public DeviceInfo Device = null;

	/** 用户相关信息 */
	public UserInfo User = null;

	/**
	 * Starts empty for every instance; neither constructor fills it.
	 */
	public HashMap<String, String> headMap = new HashMap<String, String>();

	/**
	 * Device is not set here and stays null unless it is assigned directly.
	 */
	public Configitem(String server, String url, String method,
			String postParams, String queryParams, AppInfo app, UserInfo user) {
		this.Server = server;
		this.URL = url;
		this.Method = method;
		this.PostParams = postParams;
		this.QueryParams = queryParams;
		this.App = app;
		this.User = user;
	}

	/**
	 * Same as the full constructor with the method fixed to POST.
	 */
	public Configitem(String server, String url, String postParams,
			String queryParams, AppInfo app, UserInfo user) {
		this(server, url, HTTP_METHOD_POST, postParams, queryParams, app, user);
	}

	public String ConstructURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(PROTOCOL.trim()).append(Server.trim()).append(URL.trim())
				.append(QueryParams.trim());
		return sb.toString();
	}
	
	/**
	 * Same join, but the parameter shadows the PROTOCOL field, so a caller can pass PROTOCOL_HTTPS
	 * to build a secure address.
	 */
	public String ConstructURL(String PROTOCOL) {
		StringBuilder sb = new StringBuilder();
		sb.append(PROTOCOL.trim()).append(Server.trim()).append(URL.trim())
				.append(QueryParams.trim());
		return sb.toString();
	}
}
