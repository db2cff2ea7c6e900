/*
 * Handles taps on push notifications by parsing the message data as JSON into a PushMessage2 and
 * using the result to pick a screen. A message that cannot be parsed reopens the app at
 * WelcomeActivity. A parsed message is saved in BaseApplication for later when no user is logged
 * in or no activity is tracked. Otherwise its url routes it to a work-hours screen, an attendance
 * screen or a web view, while pass-through messages are only logged.
 */
package com.meldabex.cphr.pfpj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meldabex.attendance.WorkGSActivity;
import com.meldabex.attendance.WorkGSAttenceSectionActivity;
import com.meldabex.cphr.WelcomeActivity;
import com.meldabex.global.BaseApplication;
import com.veltalio.mobile.push.PFPJPushMessageReceiver;
import com.veltalio.mobile.push.PushMessage;
import com.alvilix.common.BaseWebViewActivity;

import app.support.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import push.PushMessage2;

public class PFPJPushManangerReceiver extends PFPJPushMessageReceiver {
	/**
	 * Returns null both for text that is not valid JSON and for any other exception thrown while
	 * building the message, so callers check a single failure value.
	 */
	PushMessage2 parseMessage(String pushMessage) {
		PushMessage2 message = null;
		try {
			message = PushMessage2.fromJson(new JSONObject(pushMessage));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		if(message == null) {
			return null;
		}
		
		return message;
	}

	@Override
	public void onNotificationMessageClicked(Context context, PushMessage message) {
		LogUtil.debugInfo("onNotificationMessageClicked == : " + message.getData());
		PushMessage2 msg = parseMessage(message.getData());
		if(msg == null) {
			// The context may not be an Activity, so FLAG_ACTIVITY_NEW_TASK is required; the
			// launcher category and main action make this behave like a launch from the home
			// screen.
			Intent launchIntent = new Intent(context, WelcomeActivity.class);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.setAction(Intent.ACTION_MAIN);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(launchIntent);
			return;
		}
		
		BaseApplication app = BaseApplication.getInstance();
		Activity currentParent = app.getTopActivity();
		
		if (!app.isLoggedIn() || currentParent == null) {
			// The saved message can be read back later through getUserMessage.
			app.saveUserMessage(msg);
			Intent launchIntent = new Intent(context, WelcomeActivity.class);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(launchIntent);
		}
		else {
			if(msg.url.compareToIgnoreCase("cphr://gsgl/entry") == 0) {
				Intent intent = new Intent(currentParent, WorkGSActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 0);
				bundle.putString("title", "工时管理");
				intent.putExtras(bundle);
				currentParent.startActivity(intent);
			}
			else if(msg.url.compareToIgnoreCase("cphr://gsgl/attendance") == 0) {
				Intent intent = new Intent(currentParent, WorkGSAttenceSectionActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle); 
				currentParent.startActivity(intent);
			}
			else {
				Intent intent = new Intent(currentParent, BaseWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", msg.title);
				bundle.putString("url", msg.url);
				bundle.putString("referer", "https://app.example");
				bundle.putString("param", msg.param);
				intent.putExtras(bundle); 
				currentParent.startActivity(intent);
			}
		}
	}

	@Override
	public void onReceivePassThroughMessage(Context context, PushMessage message) {
		LogUtil.debugInfo("onReceivePassThroughMessage == : " + message.getData());
	}

}
