/*
 * The static values set by init are stamped onto every upload. Events recorded before init stay
 * queued, because flush returns early until init has run with a non-empty server. Each on* method
 * turns its arguments into one JSON object in the shared pending array. Launch and device events
 * force a flush; the others flush only when the queue reaches BATCH. A flush moves the whole queue
 * into one batch under locks, builds the form body there and posts it on Configor's thread pool,
 * so the caller never waits on the network and a failed upload loses that batch.
 */
package com.norvavel.ule.log;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.norvavel.ule.api.base.Configor;
import com.norvavel.ule.api.base.ConstData;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The module's usage log: launches, device reports, clicks, page changes and pay actions. Events
 * are kept in order and sent in batches (on a launch or device report, or every BATCH events) to
 * the log endpoint of the server given to init, as the form field "logs" (a JSON array).
 */
public class UleMobileLog {

	private static final String TAG = "UleMobileLog";
	/**
	 * Queue length that makes add send. Example: when the twentieth click is queued, all twenty
	 * events go out in one request.
	 */
	private static final int BATCH = 20;

	/** also writes every event to logcat */
	public static boolean DEBUG = false;

	/**
	 * Values copied by init into the form fields of each upload; nz turns null arguments into "".
	 */
	private static String sessionId = "";
	private static String marketId = "";
	private static String versionCode = "";
	private static String logName = "";
	private static String platform = "android";
	private static String appkey = "";
	private static String server = "";
	/**
	 * False until init; while it is false, flush leaves events in the queue.
	 */
	private static boolean initialized = false;

	/**
	 * Events not yet sent, oldest first. The array is guarded by its own monitor, because add
	 * locks only the queue and not the class.
	 */
	private static final JSONArray pending = new JSONArray();

	public static synchronized void init(Application app, String session, String market, String version,
			String name, String os, String key, String serverHost, String secret) {
		sessionId = nz(session);
		marketId = nz(market);
		versionCode = nz(version);
		logName = nz(name);
		platform = nz(os);
		appkey = nz(key);
		server = nz(serverHost);
		initialized = true;
	}

	public static void onLaunch(Context context, String userId, String session, String latLon) {
		// The flush right after queuing sends this launch event together with any events queued
		// before it.
		add("launch", userId, new String[] { "sessionId", nz(session), "latLon", nz(latLon) });
		flush();
	}

	public static void onDevice(Context context, String userId, String session, String oldVersion, String latLon,
			String uuid) {
		add("device", userId, new String[] { "sessionId", nz(session), "oldVersion", nz(oldVersion), "latLon",
				nz(latLon), "uuid", nz(uuid) });
		flush();
	}

	public static void onClick(Context context, String id, String name, String value, String userId) {
		add("click", userId, new String[] { "id", nz(id), "name", nz(name), "value", nz(value) });
	}

	public static void onPageChange(Context context, String userId, String page, String msgId, String extra) {
		add("page", userId, new String[] { "page", nz(page), "msgId", nz(msgId), "extra", nz(extra) });
	}

	/**
	 * Pay actions carry no user id. This overload records value and ids; the one below records a
	 * name and a millisecond count.
	 */
	public static void onAction(Context context, String value, String payType, String step, String ids) {
		add("action", "", new String[] { "value", nz(value), "payType", nz(payType), "step", nz(step), "ids",
				nz(ids) });
	}

	public static void onAction(Context context, String payType, String name, String step, long millis) {
		add("action", "", new String[] { "payType", nz(payType), "name", nz(name), "step", nz(step), "time",
				String.valueOf(millis) });
	}

	private static void add(String type, String userId, String[] kv) {
		JSONObject ev = new JSONObject();
		try {
			ev.put("type", type);
			ev.put("time", System.currentTimeMillis());
			ev.put("userId", nz(userId));
			// Keys and values alternate in kv, and a trailing unpaired key is ignored. Example: a
			// length of 5 puts two pairs.
			for (int i = 0; i + 1 < kv.length; i += 2) {
				ev.put(kv[i], kv[i + 1]);
			}
		} catch (Exception e) {
			return;
		}
		if (DEBUG) {
			Log.d(TAG, ev.toString());
		}
		int size;
		synchronized (pending) {
			pending.put(ev);
			size = pending.length();
		}
		// The size read inside the lock decides. If another thread flushes in between, this flush
		// finds the queue empty and returns.
		if (size >= BATCH) {
			flush();
		}
	}

	private static void flush() {
		final String body;
		final String address;
		// The class lock keeps init from changing the fields while the body is built, and it runs
		// one flush at a time.
		synchronized (UleMobileLog.class) {
			if (!initialized || server.length() == 0) {
				return;
			}
			address = Configor.applyServer("http://" + server.trim() + ConstData.VPS_URL_pushUserLog);
			JSONArray batch;
			synchronized (pending) {
				if (pending.length() == 0) {
					return;
				}
				batch = new JSONArray();
				// The queue is copied, then emptied, under the same lock, so an event added
				// concurrently lands in this batch or in the next one.
				for (int i = 0; i < pending.length(); i++) {
					batch.put(pending.opt(i));
				}
				// Removing from the end avoids shifting the remaining elements on each remove.
				while (pending.length() > 0) {
					pending.remove(pending.length() - 1);
				}
			}
			try {
				// Every value is URL-encoded as UTF-8, so "&" or "=" inside the JSON cannot split
				// the form; logs carries the whole batch as one JSON array string.
				body = "appkey=" + URLEncoder.encode(appkey, "UTF-8") + "&sessionId="
						+ URLEncoder.encode(sessionId, "UTF-8") + "&marketId=" + URLEncoder.encode(marketId, "UTF-8")
						+ "&versionCode=" + URLEncoder.encode(versionCode, "UTF-8") + "&logName="
						+ URLEncoder.encode(logName, "UTF-8") + "&platform=" + URLEncoder.encode(platform, "UTF-8")
						+ "&logs=" + URLEncoder.encode(batch.toString(), "UTF-8");
			} catch (Exception e) {
				return;
			}
		}
		Configor.getThreadsPool().push(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
					try {
						conn.setConnectTimeout(15000);
						conn.setReadTimeout(15000);
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
						// Reading the response code completes the request; the answer itself is
						// not checked.
						conn.getResponseCode();
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					// Upload errors are swallowed, and the batch is not put back in the queue.
					if (DEBUG) {
						Log.d(TAG, "log upload failed: " + e);
					}
				}
			}
		});
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
