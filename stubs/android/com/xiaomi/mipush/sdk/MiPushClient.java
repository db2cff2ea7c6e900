// Stand-in for Xiaomi push's MiPushClient (not served by any registry). There is no push service here: the
// registration id is made once per install and app id (random) and kept, with the subscribed topics, in the
// app's SharedPreferences ("mipush_stub"); each command answers the app's PushMessageReceiver with a broadcast
// (see PushMessageReceiver) as the SDK does, so the token and topic callbacks run.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {
	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";
	private static final String PREFS = "mipush_stub";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void registerPush(Context context, String appId, String appKey) {
		if (appId == null || appId.length() == 0 || appKey == null || appKey.length() == 0)
			throw new IllegalArgumentException("param error: appId and appKey must not be empty");
		SharedPreferences sp = prefs(context);
		String regId = sp.getString("regid_" + appId, null);
		// The id is made here from random bytes and kept per app id, whereas the SDK gets it from
		// Xiaomi's push service.
		if (regId == null) {
			byte[] b = new byte[24];
			new SecureRandom().nextBytes(b);
			regId = android.util.Base64.encodeToString(b, android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE);
			sp.edit().putString("regid_" + appId, regId).putString("appid", appId).commit();
		}
		sendCommand(context, "register", COMMAND_REGISTER, 0, regId);
	}

	public static void subscribe(Context context, String topic, String category) {
		Set<String> topics = new HashSet<String>(prefs(context).getStringSet("topics", new HashSet<String>()));
		topics.add(topic);
		prefs(context).edit().putStringSet("topics", topics).commit();
		sendCommand(context, "command", COMMAND_SUBSCRIBE_TOPIC, 0, topic, category);
	}

	public static void unsubscribe(Context context, String topic, String category) {
		Set<String> topics = new HashSet<String>(prefs(context).getStringSet("topics", new HashSet<String>()));
		topics.remove(topic);
		prefs(context).edit().putStringSet("topics", topics).commit();
		sendCommand(context, "command", COMMAND_UNSUBSCRIBE_TOPIC, 0, topic, category);
	}

	public static List<String> getAllTopic(Context context) {
		return new ArrayList<String>(prefs(context).getStringSet("topics", new HashSet<String>()));
	}

	public static void clearNotification(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll clears every notification the app shows, while the SDK's
		// clearNotification(Context) clears only those posted by the push service.
		if (nm != null)
			nm.cancelAll();
	}

	public static void clearNotification(Context context, int notifyId) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null)
			nm.cancel(notifyId);
	}

	private static void sendCommand(Context context, String type, String command, long code, String... args) {
		Intent intent = new Intent(PushMessageReceiver.ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("mipush_type", type);
		intent.putExtra("command", command);
		intent.putExtra("result_code", code);
		ArrayList<String> list = new ArrayList<String>();
		for (String a : args)
			list.add(a);
		intent.putStringArrayListExtra("args", list);
		context.sendBroadcast(intent);
	}
}
