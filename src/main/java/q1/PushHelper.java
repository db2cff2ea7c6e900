/*
 * Creates the default notification channel when it is missing and, on Android 13 and later, asks
 * an Activity caller for the notification permission. The user's answer comes back through that
 * Activity's permission-result callback, tagged with REQUEST_NOTIFY.
 */
package q1;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * One-time set-up for showing push notifications (first start of the main screen): the default
 * notification channel (API 26+) and, from API 33, the user's notification permission.
 */
public class PushHelper {
	public static final String CHANNEL_ID = "default";
	/**
	 * The request code handed to requestPermissions; the Activity's result callback must compare
	 * against this value to recognise the answer.
	 */
	public static final int REQUEST_NOTIFY = 17;

	public static void register(Context context) {
		// Channels exist only from API 26; on older systems nothing has to be created.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// When a channel with this id already exists, the create is skipped, so repeated calls
			// leave it as it is.
			if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null)
				nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
		}
		// POST_NOTIFICATIONS is a runtime permission only from API 33, and requestPermissions
		// needs an Activity, so a plain application Context skips the request.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context instanceof Activity
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.POST_NOTIFICATIONS }, REQUEST_NOTIFY);
		}
	}
}
