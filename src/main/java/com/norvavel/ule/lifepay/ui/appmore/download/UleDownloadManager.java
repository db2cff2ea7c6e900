/*
 * Keeps a static map from download id to handler and turns download-complete broadcasts into
 * messages for those handlers. Init stores the thread pool, device info and the system
 * DownloadManager. download posts a runnable to the caller's Handler. That runnable builds a
 * DownloadTask with a file cache and pushes it to the pool. The receiver from
 * createDownloadReceiver removes the handler for a finished id from the shared map and sends it a
 * complete state.
 */
package com.norvavel.ule.lifepay.ui.appmore.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvavel.ule.api.base.ThreadsPool;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.ule.device.ulifeandroiddevice;

import java.util.HashMap;
import java.util.Map;

public class UleDownloadManager {

	private static boolean isSupportDownloadManager = true;
	private static Map<Long, IDownloadHandler> tasks;
	private static DownloadManager dm;
	private static ulifeandroiddevice dev = null;
	private static ThreadsPool executor = null;
	static {

		try {
			// Probes for the class; any exception here marks the platform as unsupported.
			Class.forName("android.app.DownloadManager");
		} catch (Exception e) {
			isSupportDownloadManager = false;
			Log.e(UleDownloadManager.class.toString(), "unSupportDownloadManager!!");
		}
		tasks = new HashMap<Long, IDownloadHandler>();
	}

	public static boolean isSupportDownloadManager() {
		return isSupportDownloadManager;
	}

	private static DownloadEventBroadcastReceiver myinstanse = null;

	public static void Init(ThreadsPool pool, ulifeandroiddevice deviceinfo, Context context) {
		dev = deviceinfo;
		executor = pool;
		// The manager is fetched only once, but pool and device info are replaced on every call;
		// if the lookup throws, dm stays null and a later Init tries again.
		if (dm == null) {
			try {
				dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			} catch (Throwable e) {
				Log.e(UleDownloadManager.class.toString(), e.getMessage()
						+ "," + "your's android don't support DownloadManagerService!!");
			}
		}
	}

	public static void release() {
		// Events for ids cleared here are dropped, because remove then returns null.
		tasks.clear();
	}

	/**
	 * Synchronized so each id's handler is taken by one caller only; a second remove for the same
	 * id returns null.
	 */
	public static synchronized IDownloadHandler remove(long downloadid) {
		return tasks.remove(downloadid);
	}

	private void adddownloadTask(final String url,
			final IDownloadHandler handler) {
		UleLog.debug("adddownloadTask", "url" + url);
		Handler downloadHandler = handler.GetDownloadHandler();
		try {
			final Handler hd = downloadHandler;
			UleLog.debug("adddownloadTask","executor!=null"+(executor!=null));
			// Without Init having supplied a pool, the request is dropped with nothing sent to the
			// handler.
			if (executor != null) {
				// The cache provider and task are built on the handler's thread, not the caller's.
				hd.post(new Runnable() {
					public void run() {
						try {

							FilePermanentCacheProvider cacher = new FilePermanentCacheProvider(
									dev);
							DownloadTask t = new DownloadTask(cacher, url, hd);
							executor.push(t);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(UleDownloadManager.class.toString(),
									e.getMessage());
						}
					}
				});

			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	public void download(String url, IDownloadHandler handler) {
		adddownloadTask(url, handler);
	}

	public final static BroadcastReceiver createDownloadReceiver() {
		// Each call builds a new receiver around whatever manager Init stored.
		DownloadEventBroadcastReceiver myinstanse = new DownloadEventBroadcastReceiver(dm);
		myinstanse
				.setOnDownloadEventListener(myinstanse.new DownloadEventListener() {
					@Override
					public void OnDownloadEvent(String event, long downloadid,
							String RemotUrl, String localUrl) {
						IDownloadHandler task = UleDownloadManager
								.remove(downloadid);
						// Ids with no registered handler are ignored.
						if (task != null) {
							DownloadState state = new DownloadState();
							state.setState(DownloadState.TASK_STATE_COMPLETE);
							state.setOrgURL(RemotUrl);
							state.setPath(localUrl);
							Handler hd = task.GetDownloadHandler();
							// Message what is 0 and obj is the state holding remote URL and local
							// path.
							Message m = hd.obtainMessage(0, state);
							hd.sendMessage(m);
						}
					}
				});

		return myinstanse;
	}

	public static void regDownloadReceiver(Context context) {

		// 为downloadManager的下载完成广播注册监听事件
		try {
			// Registers only when supported and the static receiver is set; failures are
			// swallowed.
			if (isSupportDownloadManager() && myinstanse != null) {
				IntentFilter intentf = new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE);
				context.registerReceiver(
						myinstanse,
						intentf);
			}
		} catch (Exception e) {
		}
	}

	public static void unRegDownloadReceiver(Context context) {

		// 解除download的监听事件
		try {
			// Exceptions, such as unregistering a receiver that was not registered, are swallowed.
			if (isSupportDownloadManager() && myinstanse != null) {
				context.unregisterReceiver(myinstanse);
			}
		} catch (Exception e) {
		}
	}
}
