/*
 * Turns DownloadManager completion broadcasts into one listener call carrying the event name, the
 * download id, and the remote and local URIs looked up by that id. The owner has to register the
 * receiver for the completion action. Without dm, both URIs go out as empty strings.
 */
package com.norvavel.ule.lifepay.ui.appmore.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

/**
 * Hears the system DownloadManager's "download complete" broadcast and tells the listener the
 * download's id, its remote url and its local file.
 */
public class DownloadEventBroadcastReceiver extends BroadcastReceiver {

	public static final String EVENT_COMPLETE = "complete";

	public abstract class DownloadEventListener {
		public abstract void OnDownloadEvent(String event, long downloadid, String RemotUrl, String localUrl);
	}

	private final DownloadManager dm;
	private DownloadEventListener listener;

	public DownloadEventBroadcastReceiver(DownloadManager dm) {
		this.dm = dm;
	}

	public void setOnDownloadEventListener(DownloadEventListener l) {
		this.listener = l;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			return;
		}
		// A missing id extra yields -1, and such broadcasts are dropped.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		if (id < 0) {
			return;
		}
		String remote = "";
		String local = "";
		if (dm != null) {
			Cursor c = null;
			try {
				c = dm.query(new DownloadManager.Query().setFilterById(id));
				if (c != null && c.moveToFirst()) {
					// A missing column gives index -1, which maps to an empty string instead of a
					// read.
					int ri = c.getColumnIndex(DownloadManager.COLUMN_URI);
					int li = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
					remote = ri >= 0 ? c.getString(ri) : "";
					local = li >= 0 ? c.getString(li) : "";
				}
			} catch (Exception e) {
				// Query errors are only logged; the listener is still called with whatever was
				// read, possibly empty strings.
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		if (listener != null) {
			listener.OnDownloadEvent(EVENT_COMPLETE, id, remote, local);
		}
	}
}
