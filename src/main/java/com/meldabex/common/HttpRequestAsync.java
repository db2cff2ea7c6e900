/*
 * Runs one HTTP GET or form POST at a time on a background thread, retries failed attempts, and
 * reports the outcome as a Handler message or through a listener callback. An open method starts
 * the worker thread and fills the shared request fields while it holds this object's lock. The
 * worker takes the same lock first, so it reads those fields only after they are set. The thread
 * slot is cleared only by free(), so after a request ends isRequesting stays true and every open
 * call returns false until free() runs. GET and POST keep the body as text for getResponseText,
 * while openStream hands the response stream to the listener.
 */
package com.meldabex.common;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpRequestAsync {
	public final static int REQUEST_SUCCEED = 0;
	public final static int REQUEST_FAILED = 1;
	public final static int REQUEST_EXCEPTION = 2;
	/**
	 * Non-null from an accepted open call until free(); every open method checks it to tell
	 * whether a request is already held.
	 */
	private HttpRequest requestthread = null;
	private OnHttpRequestListener listener = null;
	private Handler handler = null;
	private int what = 0;
	// 请求数据
	private int id = 0;
	/**
	 * Extra attempts after the first: with retry 2 a request is tried at most three times.
	 */
	private int retry = 0;
	private boolean ispost = false;
	private String url;
	private List<NameValuePair> parameters;
	private int timeout_connect = 30000;
	private int timeout_read = 30000;
	private String responseText;

	public HttpRequestAsync() {
	}

	/**
	 * 设置连接超时时间(ms)(默认30秒)和读取超时时间(ms)(默认30秒)
	 * 
	 * @param timeout_connect
	 *            连接超时时间(ms)
	 * @param timeout_read
	 *            读取超时时间(ms)
	 * @param retry
	 *            重试次数
	 */
	synchronized public void setTimeout(int timeout_connect, int timeout_read,
			int retry) {
		this.timeout_connect = timeout_connect;
		this.timeout_read = timeout_read;
		this.retry = retry;
	}

	synchronized public boolean openGet(String url, int id, Handler handler,
			int what) {
		boolean busy = false;
		// Returns true when the request is accepted and started, and false when one is already
		// held or the thread fails to start. The fields are set after start(), but the new thread
		// cannot read them until this synchronized method returns.
		if (requestthread == null) {
			try {
				requestthread = new HttpRequest();
				requestthread.start();
			} catch (Exception e) {
				e.printStackTrace();
				return busy;
			}
			this.id = id;
			this.url = url;
			this.ispost = false;
			this.listener = null;
			this.parameters = null;
			this.handler = handler;
			this.what = what;
			busy = true;
		}
		return busy;
	}

	synchronized public boolean openPost(String url,
			List<NameValuePair> parameters, int id, Handler handler, int what) {
		boolean busy = false;
		if (requestthread == null) {
			try {
				requestthread = new HttpRequest();
				requestthread.start();
			} catch (Exception e) {
				e.printStackTrace();
				return busy;
			}
			this.id = id;
			this.url = url;
			this.ispost = true;
			this.listener = null;
			this.parameters = parameters;
			this.handler = handler;
			this.what = what;
			busy = true;
		}
		return busy;
	}

	synchronized public boolean openStream(String url, int id,
			OnHttpRequestListener listener) {
		boolean busy = false;
		if (requestthread == null) {
			try {
				requestthread = new HttpRequest();
				requestthread.start();
			} catch (Exception e) {
				e.printStackTrace();
				return busy;
			}
			this.id = id;
			this.url = url;
			this.ispost = false;
			// Stream mode clears handler, so sendMessage does nothing and the listener is the only
			// result channel.
			this.listener = listener;
			this.parameters = null;
			this.handler = null;
			this.what = 0;
			busy = true;
		}
		return busy;
	}

	synchronized public void free() {
		if (requestthread != null) {
			try {
				// Android does not support Thread.stop (it throws); the interrupt flag tells the
				// thread to deliver nothing more and not to try again.
				requestthread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The interrupted thread may still be inside execute; clearing the slot lets a new
			// open call start at once, while the worker's isInterrupted checks stop it from
			// delivering a result.
			url = null;
			parameters = null;
			what = 0;
			handler = null;
			responseText = null;
			requestthread = null;
		}
	}

	synchronized public boolean isRequesting() {
		boolean requesting = false;
		if (this.requestthread != null) {
			requesting = true;
		}
		return requesting;
	}

	synchronized public int getId() {
		return id;
	}

	synchronized public String getResponseText() {
		return responseText;
	}

	/**
	 * Only GET and POST set a handler; arg1 carries REQUEST_SUCCEED or REQUEST_EXCEPTION, and what
	 * is the caller's own code.
	 */
	synchronized private void sendMessage(int arg1) {
		if (handler != null) {
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = arg1;
			handler.sendMessage(msg);
		}
	}

	// thread
	private final class HttpRequest extends Thread {
		@Override
		public void run() {
			synchronized (HttpRequestAsync.this) { } // the open* method that started this thread sets url and listener first
			int errorcount = 0;
			while (!isInterrupted()) {
				try {
					HttpResponse requestResponse;
					// A new client is built on every attempt, so timeouts changed by setTimeout
					// also apply to later retries.
					HttpClient httClient = new DefaultHttpClient();
					httClient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							timeout_connect);
					httClient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, timeout_read);
					if (ispost) {
						HttpPost httpRequest = new HttpPost(url);
						HttpEntity httpEntity = new UrlEncodedFormEntity(
								parameters, HTTP.UTF_8);
						httpRequest.setEntity(httpEntity);
						httpRequest.setHeader(HTTP.CONTENT_TYPE,
								"application/x-www-form-urlencoded; charset=utf-8");
						requestResponse = httClient.execute(httpRequest);
					} else {
						HttpGet httpRequest = new HttpGet(url);
						requestResponse = httClient.execute(httpRequest);
					}
					if (isInterrupted()) // freed while the request ran: a later request owns the fields now
						break;
					// A status other than 200, a missing entity or an I/O error is thrown and
					// caught below, where it counts as one failed attempt.
					if (requestResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = requestResponse.getEntity();
						if (entity != null) {
							// The listener must read the stream within onCompletion. Otherwise the
							// body is decoded into responseText before the message is sent, so the
							// handler can call getResponseText.
							if (listener != null) {
								listener.onCompletion(id, REQUEST_SUCCEED,
										entity.getContent());
							} else {
								responseText = EntityUtils.toString(entity);
							}
							sendMessage(REQUEST_SUCCEED);
						} else {
							throw new Exception("HttpEntity.getEntity Error!");
						}
					} else {
						throw new Exception("Unknown Error!");
					}
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
				errorcount++;
				// With retry 1, the first failure makes errorcount 1, which is not above 1, so the
				// request is tried again. The second failure makes it 2, reports REQUEST_EXCEPTION
				// and stops. A freed thread reports nothing, and the while condition ends its
				// loop.
				if (errorcount > retry && !isInterrupted()) {
					if (listener != null) {
						listener.onCompletion(id, REQUEST_EXCEPTION, null);
					}
					sendMessage(REQUEST_EXCEPTION);
					break;
				}
			}
		}
	}

	/**
	 * mark is REQUEST_SUCCEED with the open response stream, or REQUEST_EXCEPTION with null after
	 * the last failed try.
	 */
	public interface OnHttpRequestListener {
		public void onCompletion(int id, int mark, InputStream response);
	}
}
