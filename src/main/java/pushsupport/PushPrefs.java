package pushsupport;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldabex.global.BaseApplication;

/**
 * The push module's stored flags (whether the default notification channel was created), kept
 * in the application's "push_sdk" preferences.
 */
public class PushPrefs {
	private static PushPrefs instance;

	public static synchronized PushPrefs getInstance() {
		if (instance == null)
			instance = new PushPrefs();
		return instance;
	}

	private SharedPreferences prefs() {
		return BaseApplication.getInstance().getSharedPreferences("push_sdk", Context.MODE_PRIVATE);
	}

	public boolean isDefaultChannelCreated() {
		return prefs().getBoolean("default_channel_created", false);
	}

	public void setDefaultChannelCreated(boolean created) {
		prefs().edit().putBoolean("default_channel_created", created).apply();
	}
}
