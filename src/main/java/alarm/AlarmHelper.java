package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.meldabex.service.MessageService;

/**
 * 定时提醒：到点唤起 MessageService（command 2），由它检查并发出签到/签退提醒。
 */
public class AlarmHelper {

	/**
	 * @param context     上下文
	 * @param triggerAt   提醒时间（毫秒）
	 * @param type        AlarmManager 的闹钟类型，0 为 RTC_WAKEUP
	 * @param action      Intent 的 action
	 * @param requestCode PendingIntent 的请求码
	 */
	public static void schedule(Context context, long triggerAt, int type, String action, int requestCode) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager == null) {
			return;
		}
		Intent intent = new Intent(context, MessageService.class);
		intent.setAction(action);
		// 每个时间点一个独立的 PendingIntent，后设的提醒不会顶掉先设的
		intent.setData(Uri.parse("alarm://" + action + "/" + triggerAt));
		intent.putExtra("command", 2);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent pi = PendingIntent.getService(context, requestCode, intent, flags);
		alarmManager.set(type, triggerAt, pi);
	}
}
