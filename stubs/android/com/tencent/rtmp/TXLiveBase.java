// Stand-in for Tencent LiteAV's TXLiveBase (not served by any registry): keeps the licence app id the app
// sets; the stand-in player needs no licence.
package com.tencent.rtmp;

public class TXLiveBase {
	private static String appId;

	public static void setAppID(String id) {
		appId = id;
	}
}
