// Stand-in for HeyTap push's CompatibleDataMessageCallbackService (not served by any registry): the same
// service for older ColorOS pushes; extras "messageID", "title", "content" reach processMessage.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class CompatibleDataMessageCallbackService extends Service {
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
