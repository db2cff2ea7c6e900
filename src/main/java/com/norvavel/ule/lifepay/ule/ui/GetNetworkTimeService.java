/*
 * Fetches the network time once per start request and stops itself when the task reports back. The
 * handler stores a result sent as what 1 with a Long in obj through
 * PostLifeApplication.setTimeDiff; what 0 only stops the service. Binding is not supported.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.ule.net.GetCurrentNetworkTimeTask;

public class GetNetworkTimeService extends Service {
	private Handler _h = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				long t = (Long) msg.obj;
				PostLifeApplication.setTimeDiff(t);
				GetNetworkTimeService.this.stopSelf();
			} else if (msg.what == 0) {
				GetNetworkTimeService.this.stopSelf();
			}
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command launches a new task, and whichever reports first stops the service.
		new GetCurrentNetworkTimeTask(_h).start();
		return super.onStartCommand(intent, flags, startId);
	}
}
