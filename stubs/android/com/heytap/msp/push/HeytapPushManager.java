// Stand-in for HeyTap (OPPO) push's HeytapPushManager (not served by any registry). Push is supported only
// on HeyTap devices (Build brand/manufacturer oppo, oneplus or realme), as the SDK reports; elsewhere the app
// falls back to its other channel. On a supported device register makes this install's register id once
// (random) and keeps it in the app's SharedPreferences ("heytap_push_stub"), and answers
// ICallBackResultService.onRegister(0, id) on the main thread.
package com.heytap.msp.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.security.SecureRandom;
import java.util.Locale;

public class HeytapPushManager {
	private static Context appContext;
	private static boolean debug;
	private static boolean notificationPermissionRequested;

	public static void init(Context context, boolean debugMode) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		debug = debugMode;
	}

	public static boolean isSupportPush(Context context) {
		String brand = (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase(Locale.ROOT);
		return brand.contains("oppo") || brand.contains("oneplus") || brand.contains("realme");
	}

	public static void register(Context context, String appKey, String appSecret, final ICallBackResultService callback) {
		final Context c = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (appContext == null)
			appContext = c;
		final int code;
		final String id;
		if (!isSupportPush(c)) {
			code = -2; // service not available
			id = null;
		} else if (appKey == null || appKey.length() == 0 || appSecret == null || appSecret.length() == 0) {
			code = 14; // app key / secret invalid
			id = null;
		} else {
			SharedPreferences sp = c.getSharedPreferences("heytap_push_stub", Context.MODE_PRIVATE);
			String stored = sp.getString("register_id_" + appKey, null);
			if (stored == null) {
				byte[] b = new byte[16];
				new SecureRandom().nextBytes(b);
				StringBuilder sb = new StringBuilder("OnePlus_CN_");
				for (byte x : b)
					sb.append(String.format("%02x", x));
				stored = sb.toString();
				sp.edit().putString("register_id_" + appKey, stored).commit();
			}
			code = 0;
			id = stored;
		}
		if (callback == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onRegister(code, id);
			}
		});
	}

	/** The SDK shows the system's notification-permission prompt; the stand-in only records the request. */
	public static void requestNotificationPermission() {
		notificationPermissionRequested = true;
	}

	public static void clearNotifications() {
		if (appContext == null)
			return;
		NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null)
			nm.cancelAll();
	}
}
