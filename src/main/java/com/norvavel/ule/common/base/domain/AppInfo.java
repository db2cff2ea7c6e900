/*
 * Carries the app's version, session, uuid, key pair, market and gateway version as public
 * strings, all filled in one step by the constructor.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;

/**
 * The application's identity sent with every request: version, session, uuid, key pair and market.
 */
public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String versionCode = "";
	public String versionName = "";
	public String sessionID = "";
	public String UUID = "";
	public String Appkey = "";
	public String Appsec = "";
	public String android_market = "";
	public String API_GATEWAY_version_no = "";

	/**
	 * Copies each argument as given, so the "" defaults are overwritten and a null argument leaves
	 * its field null. appsecret lands in Appsec, marketId in android_market and gatewayVersionNo
	 * in API_GATEWAY_version_no.
	 */
	public AppInfo(String versionCode, String versionName, String sessionID, String uuid, String appkey,
			String appsecret, String marketId, String gatewayVersionNo) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.sessionID = sessionID;
		this.UUID = uuid;
		this.Appkey = appkey;
		this.Appsec = appsecret;
		this.android_market = marketId;
		this.API_GATEWAY_version_no = gatewayVersionNo;
	}
}
