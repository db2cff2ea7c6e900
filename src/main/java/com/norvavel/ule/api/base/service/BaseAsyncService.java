/*
 * Holds the request settings shared by every service and the single main-thread Handler that
 * carries callbacks and resends. A caller constructs a subclass, may call setHttps, setRetryAble
 * and setonHeadParamsListener, then calls getData(); settings are read during that call, not in
 * the constructor. The retry fields live on across resends because subclasses decrement them from
 * Error and getData never resets them. request() runs on Configor's pool and throws for any
 * failure, and getData posts each outcome back to the main looper, so the callbacks it triggers
 * run on the main thread.
 */
package com.norvavel.ule.api.base.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.Configor;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.ConnectionChangeReceiver;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

/**
 * The base of every api service. getData() builds the request's Configitem (path, server, the form
 * initPostParams() returns, initQueryParams()), lets a HeadParamsListener add headers, POSTs the form
 * to ConstructURL's address on the pool Configor holds, and delivers Start, then Complete (body as a
 * String, or a Bitmap when the reply is an image) or Error (with Message set) on the main thread.
 * Message 2046 on getHttpTaskHandler() sends the same request again (the subclasses' retry).
 */
public abstract class BaseAsyncService {

	private static final String TAG = "BaseAsyncService";

	/** what the subclasses post to getHttpTaskHandler() to send the request again */
	public static final int MSG_RESEND = 2046;

	/**
	 * The api path, passed to Configitem as its url part; Server is the host part.
	 */
	protected String url;
	protected String Server;
	protected AppInfo App;
	protected UserInfo User;
	protected DeviceInfo Device;
	protected String clmID;
	protected String marketID;
	protected String baseInfo;

	/** read when the request is sent, so it may be set after the constructor */
	protected boolean isHttps = false;

	/** cache directive passed on as Configitem.cacheParam */
	protected String cache = "";

	/**
	 * Written by setRetryAble and decremented by subclasses on each resend; getData leaves them
	 * unchanged.
	 */
	protected boolean _retryAble = false;
	protected int _count = 0;
	protected long _delay = 0;

	private HeadParamsListener headParamsListener;

	/**
	 * Created lazily by getHttpTaskHandler and reused for every attempt of this instance.
	 */
	private Handler httpTaskHandler;

	/**
	 * Only stores the arguments; no request and no Handler are created here.
	 */
	public BaseAsyncService(String url, String server, AppInfo app, UserInfo user, DeviceInfo device,
			String clmID, String marketID, String baseInfo) {
		this.url = url;
		this.Server = server;
		this.App = app;
		this.User = user;
		this.Device = device;
		this.clmID = clmID;
		this.marketID = marketID;
		this.baseInfo = baseInfo;
	}

	/**
	 * Posted by getData to the main thread before the request is queued.
	 */
	public abstract void Start(httptaskresult result);

	/**
	 * getData posts no Progress.
	 */
	public abstract void Progress(httptaskresult result);

	/**
	 * Posted with result.Message set when request() throws, including non-2xx statuses and
	 * undecodable images.
	 */
	public abstract void Error(httptaskresult result);

	/**
	 * Posted with result.Response holding a String, or a Bitmap for image replies.
	 */
	public abstract void Complete(httptaskresult result);

	/**
	 * Called on every getData(), so field changes made before a resend are picked up.
	 */
	protected abstract String initPostParams();

	protected abstract String initQueryParams();

	/**
	 * Read by getData, so it affects the next request only.
	 */
	public void setHttps(boolean https) {
		this.isHttps = https;
	}

	/**
	 * With retryAble, an Error is followed by up to count resends, each after delay ms.
	 */
	public void setRetryAble(boolean retryAble, int count, long delay) {
		// E.g. (true, 3, 1000) allows three resends, each one second after an Error.
		this._retryAble = retryAble;
		this._count = count;
		this._delay = delay;
	}

	public void setonHeadParamsListener(HeadParamsListener listener) {
		this.headParamsListener = listener;
	}

	/**
	 * Called during getData on the caller's thread, after Device and cacheParam are set and before
	 * the address is built; request() sends every headMap entry whose key and value are both
	 * non-null.
	 */
	public interface HeadParamsListener {
		void setHeadParams(Configitem config);
	}

	/** The main-thread handler that delivers results; message 2046 sends the request again. */
	protected synchronized Handler getHttpTaskHandler() {
		// Synchronized because the subclasses' Timer threads call this too, and two threads must
		// not each create their own handler.
		if (httpTaskHandler == null) {
			// Bound to the main looper, so callbacks land on the main thread whichever thread
			// called getData.
			httpTaskHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Other message codes are ignored.
					if (msg.what == MSG_RESEND) {
						getData();
					}
				}
			};
		}
		return httpTaskHandler;
	}

	public void getData() {
		// Both strings are rebuilt on each call, so a resend uses current field values.
		String post = initPostParams();
		String query = initQueryParams();
		// Null parts become empty strings before Configitem sees them.
		final Configitem config = new Configitem(Server == null ? "" : Server, url == null ? "" : url,
				post == null ? "" : post, query == null ? "" : query, App, User);
		config.Device = Device;
		config.cacheParam = cache == null ? "" : cache;
		// Runs before ConstructURL so anything the listener changes on config is reflected in the
		// address.
		if (headParamsListener != null) {
			headParamsListener.setHeadParams(config);
		}
		// HTTPS is chosen per call from isHttps; the constructed URL is passed through
		// Configor.applyServer before use.
		final String address = Configor.applyServer(config.ConstructURL(isHttps ? config.PROTOCOL_HTTPS
				: config.PROTOCOL));
		final Handler handler = getHttpTaskHandler();
		// A separate result object for Start; the outcome gets its own one in the worker.
		final httptaskresult start = new httptaskresult(config);
		// Posting Start before queuing the task keeps it ahead of this attempt's outcome, since
		// the outcome is posted to the same handler later.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Start(start);
			}
		});
		Runnable task = new Runnable() {
			@Override
			public void run() {
				// Created per attempt on the worker thread, so earlier results are not
				// overwritten.
				final httptaskresult result = new httptaskresult(config);
				boolean ok;
				try {
					result.Response = request(config, address);
					ok = true;
				} catch (Exception e) {
					UleLog.error(TAG, address + ": " + e);
					// Falls back to toString so Message is never null even for exceptions without
					// a message.
					result.Message = e.getMessage() != null ? e.getMessage() : e.toString();
					ok = false;
				}
				// A final copy is needed for the inner Runnable to read the outcome.
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							Complete(result);
						} else {
							Error(result);
						}
					}
				});
			}
		};
		// The request runs on Configor's shared pool; getData returns at once.
		Configor.getThreadsPool().push(task);
	}

	/**
	 * Returns the body as a String or Bitmap, or throws; callers only see success or an exception.
	 */
	private Object request(Configitem config, String address) throws Exception {
		UleLog.debug(TAG, config.Method + " " + address + " " + config.PostParams);
		URL target = new URL(address);
		HttpURLConnection conn;
		// With ConnectionChangeReceiver.isProxy set, traffic goes through an HTTP proxy at
		// config.PROXY on port 80.
		if (ConnectionChangeReceiver.isProxy) {
			conn = (HttpURLConnection) target.openConnection(new Proxy(Proxy.Type.HTTP,
					new InetSocketAddress(config.PROXY, 80)));
		} else {
			conn = (HttpURLConnection) target.openConnection();
		}
		try {
			conn.setConnectTimeout(config.C_TIMEOUT);
			conn.setReadTimeout(config.R_TIMEOUT);
			conn.setRequestMethod(config.Method);
			// Every reply comes from the network, not the connection cache.
			conn.setUseCaches(false);
			for (Map.Entry<String, String> h : config.headMap.entrySet()) {
				if (h.getKey() != null && h.getValue() != null) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			// Only POST writes a body; other methods send the form nowhere.
			if (Configitem.HTTP_METHOD_POST.equalsIgnoreCase(config.Method)) {
				byte[] body = config.PostParams.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The exact length lets the body stream without buffering and sets Content-Length.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			// Any status outside 200 to 299, e.g. 304 or 500, becomes an exception with text like
			// HTTP 500 followed by the reason.
			if (code < 200 || code >= 300) {
				throw new Exception("HTTP " + code + " " + (conn.getResponseMessage() == null ? "" : conn.getResponseMessage()));
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try {
				// Reads the whole reply into memory in chunks of config.BUFFER_IO_SIZE bytes.
				byte[] b = new byte[config.BUFFER_IO_SIZE];
				int n;
				while ((n = in.read(b)) != -1) {
					buf.write(b, 0, n);
				}
			} finally {
				in.close();
			}
			byte[] data = buf.toByteArray();
			String type = conn.getContentType();
			// An image/ content type makes the reply a Bitmap; a body BitmapFactory cannot decode
			// becomes an error rather than a null.
			if (type != null && type.toLowerCase().startsWith("image/")) {
				Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bmp == null) {
					throw new Exception("image could not be decoded");
				}
				return bmp;
			}
			// The charset parameter wins if present, the last one if several; e.g. text/html;
			// charset=GBK decodes with GBK. An unknown name throws, which ends in Error.
			String charset = "UTF-8";
			if (type != null) {
				for (String part : type.split(";")) {
					part = part.trim();
					if (part.toLowerCase().startsWith("charset=")) {
						charset = part.substring(8).trim();
					}
				}
			}
			String text = new String(data, charset);
			UleLog.debug(TAG, "reply " + address + " " + text);
			return text;
		} finally {
			// Runs on every path, including thrown errors.
			conn.disconnect();
		}
	}
}
