// Stand-in for Huawei HMS push's HmsInstanceId (not served by any registry). There is no HMS core here: the
// push token is made once per install and app id (a random value) and kept in the app's SharedPreferences
// ("hms_push_stub"), so the same token comes back until deleteToken.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class HmsInstanceId {
	static final String PREFS = "hms_push_stub";
	private final Context context;

	private HmsInstanceId(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static HmsInstanceId getInstance(Context context) {
		return new HmsInstanceId(context);
	}

	/** Returns this install's token for the app id (made on first use). */
	public String getToken(String appId, String scope) throws Exception {
		if (appId == null || appId.length() == 0)
			throw new IllegalArgumentException("907135000: app id is empty");
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String key = "token_" + appId + "_" + scope;
		String token = sp.getString(key, null);
		if (token == null) {
			byte[] b = new byte[32];
			new SecureRandom().nextBytes(b);
			StringBuilder sb = new StringBuilder();
			for (byte x : b)
				sb.append(String.format("%02x", x));
			token = sb.toString();
			sp.edit().putString(key, token).commit();
		}
		return token;
	}
}
