package com.norvavel.ule.lifepay.ule.net;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.Configor;
import com.norvavel.ule.lifepay.PostLifeApplication;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the current time from the Date header of the shop server. Sends 1 with the time (Long, ms)
 * to the handler, or 0 when it could not be read.
 */
public class GetCurrentNetworkTimeTask extends Thread {

	private final Handler handler;

	public GetCurrentNetworkTimeTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		long time = 0;
		try {
			String server = PostLifeApplication.config != null ? PostLifeApplication.config.SERVER_ULE : null;
			if (server != null && server.length() > 0) {
				HttpURLConnection conn = (HttpURLConnection) new URL(Configor.applyServer(server.contains("://") ? server : "http://" + server)).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setRequestMethod("HEAD");
				conn.connect();
				time = conn.getDate();
				conn.disconnect();
			}
		} catch (Exception e) {
			time = 0;
		}
		Message msg = Message.obtain();
		if (time > 0) {
			msg.what = 1;
			msg.obj = Long.valueOf(time);
		} else {
			msg.what = 0;
		}
		handler.sendMessage(msg);
	}
}
