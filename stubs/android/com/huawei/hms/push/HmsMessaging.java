// Stand-in for Huawei HMS push's HmsMessaging (not served by any registry): topic subscriptions of this
// install, kept in the app's SharedPreferences ("hms_push_stub", key "topics"). A topic must match HMS's
// rule ([\u4e00-\u9fa5\w-_.~%]{1,900}) or the task fails.
package com.huawei.hms.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;

import java.util.HashSet;
import java.util.Set;

public class HmsMessaging {
	private static final String PREFS = "hms_push_stub";
	private static final String TOPIC_RULE = "[\\u4e00-\\u9fa5\\w\\-_.~%]{1,900}";
	private final Context context;

	private HmsMessaging(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static HmsMessaging getInstance(Context context) {
		return new HmsMessaging(context);
	}

	public Task<Void> subscribe(String topic) {
		return change(topic, true);
	}

	public Task<Void> unsubscribe(String topic) {
		return change(topic, false);
	}

	private Task<Void> change(String topic, boolean add) {
		if (topic == null || !topic.matches(TOPIC_RULE))
			return Task.failure(new IllegalArgumentException("topic is invalid"));
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Set<String> topics = new HashSet<String>(sp.getStringSet("topics", new HashSet<String>()));
		if (add)
			topics.add(topic);
		else
			topics.remove(topic);
		sp.edit().putStringSet("topics", topics).commit();
		return Task.success(null);
	}
}
