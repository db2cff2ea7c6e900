/*
 * Returns a per-installation device id that stays the same across calls. The id is the value
 * stored in preferences if there is one. Otherwise it is ANDROID_ID, unless that is empty or one
 * fixed rejected value, in which case a random 32-hex-digit UUID is used. The result is then
 * stored.
 */
package com.norvavel.ule.lifepay.ule.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A device id for this installation: the Android id, or a random UUID kept in the preferences.
 */
public class DIdUtil {

	private static DIdUtil instance;
	private final Context context;

	private DIdUtil(Context context) {
		// Keeps the application context when available, so the singleton does not hold an
		// activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Synchronized so concurrent first calls create one instance; the context passed to later
	 * calls is ignored.
	 */
	public static synchronized DIdUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DIdUtil(context);
		}
		return instance;
	}

	public String getDId() {
		SharedPreferences sp = context.getSharedPreferences("ulePreferences", Context.MODE_PRIVATE);
		String id = sp.getString("ule_device_did", "");
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
		}
		// apply() writes asynchronously; this call still returns the new id at once.
		sp.edit().putString("ule_device_did", id).apply();
		return id;
	}
}
