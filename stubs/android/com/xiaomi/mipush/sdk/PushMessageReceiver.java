// Stand-in for Xiaomi push's PushMessageReceiver (not served by any registry). The stand-in MiPushClient (or a
// test) sends it broadcasts of action "com.xiaomi.mipush.RECEIVE_MESSAGE" within the app's package (so the
// app's receiver must be declared with that action in the manifest), carrying:
//   extra "mipush_type": "command" / "register" (extras "command", "result_code" long, "reason",
//                         "args" string list) or "message" (extras "content", "pass_through" int 1/0,
//                         "topic", "event": "arrived" / "clicked" for notification messages).
// Action "com.xiaomi.mipush.MESSAGE_ARRIVED" (extra "content") is a notification that arrived.
// onReceive turns them into the callbacks below.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String ACTION_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null)
			return;
		if (ACTION_ARRIVED.equals(intent.getAction())) {
			onNotificationMessageArrived(context, new MiPushMessage(intent.getStringExtra("content"), 0,
					intent.getStringExtra("topic")));
			return;
		}
		if (!ACTION.equals(intent.getAction()))
			return;
		String type = intent.getStringExtra("mipush_type");
		if ("command".equals(type) || "register".equals(type)) {
			MiPushCommandMessage m = new MiPushCommandMessage(intent.getStringExtra("command"),
					intent.getStringArrayListExtra("args"), intent.getLongExtra("result_code", 0),
					intent.getStringExtra("reason"));
			if ("register".equals(type))
				onReceiveRegisterResult(context, m);
			onCommandResult(context, m);
		} else if ("message".equals(type)) {
			int passThrough = intent.getIntExtra("pass_through", 1);
			MiPushMessage m = new MiPushMessage(intent.getStringExtra("content"), passThrough,
					intent.getStringExtra("topic"));
			if (passThrough == 1)
				onReceivePassThroughMessage(context, m);
			else if ("clicked".equals(intent.getStringExtra("event")))
				onNotificationMessageClicked(context, m);
			else
				onNotificationMessageArrived(context, m);
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}

	public void onRequirePermissions(Context context, String[] permissions) {
	}
}
