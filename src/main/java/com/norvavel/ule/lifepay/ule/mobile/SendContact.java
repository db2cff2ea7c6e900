package com.norvavel.ule.lifepay.ule.mobile;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the module that the user's bound mobile changed, so the contact data is sent again.
 */
public class SendContact {

	public static final String ACTION_UPDATE_CONTACT = "com.norvavel.ule.lifepay.action.UPDATE_CONTACT";

	public static void sendUpdateBroadcastRepeat(Context context) {
		Intent intent = new Intent(ACTION_UPDATE_CONTACT);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
