// Stand-in for HeyTap push's DataMessageCallbackService (not served by any registry). The push platform starts
// this service with an intent carrying a data message; the stand-in reads extras "messageID", "title",
// "content" (a test can deliver a push with startService) and calls processMessage.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("content")) {
			processMessage(getApplicationContext(), new DataMessage(intent.getStringExtra("messageID"),
					intent.getStringExtra("title"), intent.getStringExtra("content")));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	public void processMessage(Context context, DataMessage message) {
	}
}
