// Stand-in for Huawei HMS push's HmsMessageService (not served by any registry). HMS hands events to this
// service with intents of action "com.huawei.push.action.MESSAGING_EVENT"; the stand-in reads them the same
// way (so a test or tool can deliver a push with startService):
//   extra "message_type": "new_token" (extra "token"), "received_message" (extra "data"),
//                         "sent_message" (extra "message_id"), "send_error" (extras "message_id",
//                         "error_code", "error_message").
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
	public static final String ACTION = "com.huawei.push.action.MESSAGING_EVENT";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION.equals(intent.getAction())) {
			String type = intent.getStringExtra("message_type");
			if ("new_token".equals(type)) {
				onNewToken(intent.getStringExtra("token"));
			} else if ("received_message".equals(type)) {
				onMessageReceived(new RemoteMessage(intent.getStringExtra("data")));
			} else if ("sent_message".equals(type)) {
				onMessageSent(intent.getStringExtra("message_id"));
			} else if ("send_error".equals(type)) {
				onSendError(intent.getStringExtra("message_id"),
						new SendException(intent.getIntExtra("error_code", 0), intent.getStringExtra("error_message")));
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	public void onMessageReceived(RemoteMessage message) {
	}

	public void onMessageSent(String msgId) {
	}

	public void onNewToken(String token) {
	}

	public void onSendError(String msgId, Exception exception) {
	}
}
