// Stand-in for Meizu push's MzPushMessageReceiver (not served by any registry). Nothing in the app registers
// with Meizu's service; the receiver takes the platform's broadcasts (or a test's) in this form:
//   action "com.meizu.flyme.push.intent.REGISTER.FEEDBACK": extras "code", "pushId" -> onRegisterStatus
//   action "com.meizu.flyme.push.intent.UNREGISTER.FEEDBACK": "code" -> onUnRegisterStatus
//   action "com.meizu.flyme.push.intent.MESSAGE": extra "method" = "notification_arrived" / "notification_clicked"
//          (extras "title", "content", "selfDefineContent") / "push_status" / "sub_alias" ("code")
//          / "sub_tags" ("code", string list "tags")
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getAction() == null)
			return;
		String action = intent.getAction();
		String code = intent.getStringExtra("code");
		if ("com.meizu.flyme.push.intent.REGISTER.FEEDBACK".equals(action)) {
			onRegisterStatus(context, new RegisterStatus(code, intent.getStringExtra("pushId")));
		} else if ("com.meizu.flyme.push.intent.UNREGISTER.FEEDBACK".equals(action)) {
			onUnRegisterStatus(context, new UnRegisterStatus(code, intent.getStringExtra("message")));
		} else if ("com.meizu.flyme.push.intent.MESSAGE".equals(action)) {
			String method = intent.getStringExtra("method");
			MzPushMessage m = new MzPushMessage(intent.getStringExtra("title"), intent.getStringExtra("content"),
					intent.getStringExtra("selfDefineContent"));
			if ("notification_arrived".equals(method)) {
				onNotificationArrived(context, m);
			} else if ("notification_clicked".equals(method)) {
				onNotificationClicked(context, m);
			} else if ("push_status".equals(method)) {
				onPushStatus(context, new PushSwitchStatus(code, intent.getStringExtra("message")));
			} else if ("sub_alias".equals(method)) {
				onSubAliasStatus(context, new SubAliasStatus(code, intent.getStringExtra("message")));
			} else if ("sub_tags".equals(method)) {
				List<SubTagsStatus.Tag> tags = new ArrayList<SubTagsStatus.Tag>();
				ArrayList<String> names = intent.getStringArrayListExtra("tags");
				if (names != null)
					for (int i = 0; i < names.size(); i++)
						tags.add(new SubTagsStatus.Tag(i, names.get(i)));
				onSubTagsStatus(context, new SubTagsStatus(code, tags));
			}
		}
	}

	public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

	public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

	public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

	public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

	public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

	public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
	}

	public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
	}
}
