/*
 * Holds per-instance client settings as public strings (server addresses, service keys, channel
 * and XMPP host data), plus two static paths shared by all instances.
 */
package com.norvavel.ule.lifepay.ule.config;

public class Config {

	public String marketId;
	/**
	 * 渠道
	 */
	public String CHANNEL;
	/**
	 * 客户端类型
	 */
	public String CLIENT_TYPE;
	/**
	 * ULE服务器地址
	 */
	public String SERVER_ULE;
	/**
	 * APP服务器地址
	 */
	public String SERVER_APP;
	/**
	 * 行程服务器地址
	 */
	public String SERVER_TRIP;
	public String UPDATE_KEY;
	public String QR_ACTION_KEY;
	/**
	 * 服务器的String key
	 */
	public String INDEX_KEY;
	/**
	 * 同上
	 */
	public String INDEX_KEY2;
	public String INDEX_PERSONAL_ORDERLIST_KEY;
	
	public String INDEX_PROD_LIST;
	
 
	/**
	 * 获取首页menu 最新的接口
	 */
	public String INDEX_FUNCTION_KEY;
	public String FAST_BAR;
	/**
	 * 首页推荐
	 */
	public String TUIJIAN;
	public String INVITE_FRIEND_PRODLIST;
	public String POSTLIFE_RECOMMEND_SHARE;
	public String ULE_CANCEL_RESON;
	public String LOGISTICS_KEY;
	public String PPJ_KEY;
	public String TRANS_BANNER;
	public String MIN_AUTUMN_SERVER_ULE;
	public String MIN_AUTUMN_CREATE_ORDER_SERVER_ULE;
	public String AREA_ACTIVITY_KEY;
	public String PUSHKEY;
	public String SHARESDK_WX_SECRETKEY;
	public String SHARESDK_WX_KEY;
	public String SHARESDK_QQZONE_KEY;
	
	/**
	 * Fixed client name; unlike the other instance fields it cannot be reassigned.
	 */
	public final String ClientName = "ysh";
	
	/**
	 * 启动页面
	 */
	public String START_PAGE;
	/**
	 * Static and non-final, so a change here is seen by every caller in the process.
	 */
	public static String ULE_CACHE_PATH="/PostLife/Cache";
	/**
	 * 下载文件存放地址
	 */
	public static String ULE_DOWNLOAD_PATH="/PostLife/download";
	
	public String XMPP_SERVER;
	/**
	 * Defaults to 0 until a value is assigned.
	 */
	public int XMPP_SERVER_PORT;
	public String XMPP_SERVER_DOMAIN;

}
