/*
 * Refreshes the emoticon configuration at most once every five days. On the first start it records
 * the start time and checks the last refresh time in the ulePreferences store. If the data is
 * stale, LoadIconsTask fetches the config on its own thread. Handler message 1 then stamps the
 * refresh time and starts DownloadExpressionTask. Message 2 or 1000 stops the service.
 */
package com.norvavel.ule.lifepay.ule.xmpp;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.norvavel.ule.lifepay.ule.xmpp.icon.DownloadExpressionTask;
import com.norvavel.ule.lifepay.ule.xmpp.icon.LoadIconsTask;

public class XMPPRefeshIconConfigService extends Service {
	/**
	 * Blocks overlapping runs. It is reset only in onCreate, so it stays true until the service is
	 * destroyed.
	 */
	private boolean isWorking = false;
	private static final String EXPRESSION_CONFIG_FILE_URL = com.norvavel.ule.api.base.Configor.applyServer("http://cdn.example/app/emoticon/emoticons.js");
	private Thread loadConfigThread;
	private Thread downloadExpressionThread;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages come from the task threads. The refresh time is recorded as soon as the
			// config load reports what 1, before the expressions are downloaded.
			switch (msg.what) {
			case 1:
				updateExpressionCacheTime();
				downloadExpressions();
				break;
			case 2:
				XMPPRefeshIconConfigService.this.stopSelf();
				break;
			case 1000:
				XMPPRefeshIconConfigService.this.stopSelf();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		isWorking = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start during a run does not start new work. It only stops the service if the
		// recorded start was more than 3600000 ms (one hour) ago.
		if (isWorking) {
			long time = getSharedPreferences("ulePreferences", MODE_PRIVATE).getLong("emoji_start_time", 0);
			long now = System.currentTimeMillis();
			if (now - time > 3600000L) {
				stopSelf();
			}
			return super.onStartCommand(intent, flags, startId);
		}
		isWorking = true;
		long now = System.currentTimeMillis();
		// commit writes synchronously, so the start time is stored before any task runs.
		getSharedPreferences("ulePreferences", MODE_PRIVATE).edit().putLong("emoji_start_time", now).commit();
		if (checkExpressionDprecated()) {
			loadExpressionFile();
		} else {
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	// 检查Expression Config文件是否过期，需要刷新
	private boolean checkExpressionDprecated() {
		long current = System.currentTimeMillis();
		long cacheTime = getSharedPreferences("ulePreferences", MODE_PRIVATE).getLong("emoji_time", 0);
		// 432000000 ms is five days. With no stored value the default 0 makes the difference huge,
		// so a first run always refreshes.
		return current - cacheTime > 432000000L;
	}

	// 更新Expression Config文件缓存时间
	private void updateExpressionCacheTime() {
		long current = System.currentTimeMillis();
		getSharedPreferences("ulePreferences", MODE_PRIVATE).edit().putLong("emoji_time", current).commit();
	}

	// 拉取Expression Config文件
	private void loadExpressionFile() {
		loadConfigThread = new Thread(new LoadIconsTask(EXPRESSION_CONFIG_FILE_URL, mHandler));
		loadConfigThread.start();
	}

	// 下载Expressions
	private void downloadExpressions() {
		downloadExpressionThread = new Thread(new DownloadExpressionTask(mHandler, this));
		downloadExpressionThread.start();
	}
}
