/*
 * Runs one HTTP GET or form POST at a time on a worker thread and delivers the outcome to a
 * listener on the thread that owns handler. openGet and openPost store the url, method and
 * parameters in shared fields, then start an HttpRequest thread that reads them, stores the body
 * in responseText and posts a REQUEST_WHAT message. The handler decrypts the body when
 * encrypt_data is set, parses it, shows toasts when verbose and calls onCompletion. It then clears
 * requestthread so the next request can start. free and close abort the worker and mark it to post
 * nothing, and an optional progress dialog lets the user cancel.
 */
package com.meldabex.webservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.meldabex.cphr.R;
import com.meldabex.global.BaseApplication;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ServerRequestAsync {
	public static final int REQUEST_WHAT = 1000;
	
	/**
	 * Values carried in arg1 and passed as the notify argument of onCompletion.
	 */
	public static final int REQUEST_SUCCEED = 0;
	public static final int REQUEST_FAILED = 1;
	public static final int REQUEST_EXCEPTION = 2;
	public static final int REQUEST_PARSE = 3;
	public static final int REQUEST_CANCEL = 4;
	
	/**
	 * Values of ServerRequestResult.code; the failed value also marks locally built results that
	 * carry "{}".
	 */
	public static final int SERVICE_ERROR_FAILED = -99999999;
	public static final int SERVICE_ERROR_SUCCEEDED = 0;
	public static final int SERVICE_ERROR_TOKEN = -4;
	
	/**
	 * Non-null while a request is in flight; both open methods refuse to start another until the
	 * handler, free or close clears it.
	 */
	private HttpRequest requestthread = null;
	private List<NameValuePair> parameters;
	private ServerRequestProgressDialog progress_dialog;
	private OnServiceRequestListener listener = null;
	private String url;
	private int id = 0;
	private int retry = 0;
	private boolean ispost = false;
	/**
	 * Milliseconds, applied when the worker runs, so a change through setTimeout takes effect from
	 * the next request.
	 */
	private int timeout_connect = 1000 * 30;
	private int timeout_read = 1000 * 30;
	private boolean verbose = true;

	/**
	 * When true, a successful body is read as JSON whose "result" field is AES-decrypted before
	 * parsing.
	 */
	private boolean encrypt_data = true;
	
	private String responseText;
	
	private Context context;
	
	/**
	 * Written by the worker around execute; getCallTime returns their difference.
	 */
	private long time_call_begin = 0;
	private long time_call_end = 0;

	public interface OnServiceRequestListener {
		public void onCompletion(int id, int notify, ServerRequestResult result, String jsonstring);
	}
	
	public synchronized void setTimeout(int timeout_connect,	int timeout_read, int retry) {
		this.timeout_connect = timeout_connect;
		this.timeout_read = timeout_read;
		this.retry = retry;
	}
	
	/**
	 * Must be set before any request that shows a dialog or toast, since both use this context;
	 * the token path also casts its application context to BaseApplication.
	 */
	public synchronized void setRequestListener(Context context,
			OnServiceRequestListener listener, boolean verbose) {
		this.context = context;
		this.listener = listener;
		this.verbose = verbose;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The requestthread check drops messages that arrive after free or close has cleared
			// it.
			if (requestthread != null && msg.what == REQUEST_WHAT) {
				if (listener != null) {
					// Failure paths pass a placeholder result (SERVICE_ERROR_FAILED, "{}")
					// together with the raw responseText.
					if (msg.arg1 != REQUEST_SUCCEED) {
						// request failed
						if (verbose) {
							// Only REQUEST_FAILED gets its own toast; every other failure code
							// shows the exception toast.
							if (msg.arg1 == REQUEST_FAILED)
								Toast.makeText(context, R.string.error_request_failed,
										Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(context,
										R.string.error_request_exception,
										Toast.LENGTH_SHORT).show();
						}
						listener.onCompletion(
								id,
								msg.arg1,
								new ServerRequestResult(
										SERVICE_ERROR_FAILED, "{}"),
								responseText);
					} else {
						String jsonString;
						if(encrypt_data)
							jsonString = ServerRequestHelper.decrypt_result(responseText);
						else
							jsonString = responseText;
						
						ServerRequestResult result = ServerRequestHelper
								.parse_result(jsonString);
						// parse_result yields null when the text lacks an integer "rtncode" and a
						// string "rtnmsg", for example after decryption has failed.
						if (result == null) {
							if (verbose)
								Toast.makeText(context,
										R.string.error_request_parse,
										Toast.LENGTH_SHORT).show();
							listener.onCompletion(
									id,
									REQUEST_PARSE,
									new ServerRequestResult(
											SERVICE_ERROR_FAILED, "{}"), jsonString);
						} else {
							if (verbose) {
								// A token error (-4) shows a toast and opens the login screen, and
								// any other nonzero code shows the server's message. In both cases
								// the listener still gets REQUEST_SUCCEED with the parsed result.
								if (result.code == SERVICE_ERROR_TOKEN) {
									Toast.makeText(context,
											R.string.error_request_token,
											Toast.LENGTH_SHORT).show();									
									BaseApplication baseapp = ((BaseApplication)context.getApplicationContext());
									baseapp.openLogin(context, false);
								} else if(result.code != SERVICE_ERROR_SUCCEEDED) {
									Toast.makeText(context,
											result.message, Toast.LENGTH_SHORT)
											.show();
								}
							}
							listener.onCompletion(id, REQUEST_SUCCEED,
									result, jsonString);
						}
					}
				}
				// Runs even without a listener, so the dialog closes and requestthread is reset
				// for the next request.
				showProcessDialog(false, null);

				responseText = null;
				requestthread = null;
			}
		}
	};

	public boolean openGet(String url, int id) {
		return openGet(url, id, null);
	}

	/**
	 * Returns false if a request is already running or the worker cannot be built; otherwise
	 * returns true, showing the dialog only when a message is given.
	 */
	public synchronized boolean openGet(String url, int id, String dialog) {
		boolean result = false;
		if (requestthread == null) {
			try {
				requestthread = new HttpRequest();
			} catch (Exception ex) {
				ex.printStackTrace();
				return result;
			}

			this.id = id;
			this.url = url;
			this.ispost = false;
			this.parameters = null;
			// started once the request is set: the thread reads url, ispost and parameters
			requestthread.start();
			if(dialog != null) {
				showProcessDialog(true, dialog);
			}
			result = true;
		}
		return result;
	}

	public boolean openPost(String url, List<NameValuePair> parameters, int id) {
		return openPost(url, parameters, id, null);
	}
	
	/**
	 * Same as openGet but marks the request as a POST; the worker form-encodes the parameters as
	 * UTF-8.
	 */
	public synchronized boolean openPost(String url,
			List<NameValuePair> parameters, int id, String dialog) {
		boolean result = false;
		if (requestthread == null) {
			try {
				requestthread = new HttpRequest();
			} catch (Exception ex) {
				ex.printStackTrace();
				return result;
			}
			this.id = id;
			this.url = url;
			this.ispost = true;
			this.parameters = parameters;
			// started once the request is set: the thread reads url, ispost and parameters
			requestthread.start();
			if(dialog != null) {
				showProcessDialog(true, dialog);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Detaches the worker before aborting it, so a message it posts afterwards fails the handler's
	 * check. The dialog's cancel path also calls this.
	 */
	public synchronized void free() {
		if (requestthread != null) {
			HttpRequest current_thread = requestthread;
			this.responseText = null;
			this.requestthread = null;
			try {
				current_thread.exit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (progress_dialog != null) {
				progress_dialog.dismiss();
				progress_dialog = null;
			}
			this.url = null;
			this.parameters = null;
			this.responseText = null;
			this.requestthread = null;
		}
	}

	/**
	 * Like free, but an exception from exit reaches the caller, and url and parameters are kept.
	 */
	public synchronized void close() {
		if (requestthread != null) {
			this.requestthread.exit();
			this.responseText = null;
			this.requestthread = null;
			if (progress_dialog != null) {
				progress_dialog.dismiss();
				progress_dialog = null;
			}
		}
	}

	public synchronized boolean isRequesting() {
		return (requestthread != null);
	}

	public synchronized int getId() {
		return this.id;
	}

	public synchronized String getResponseText() {
		return responseText;
	}
	
	/**
	 * Milliseconds from just before execute to just after the status code is read.
	 */
	public long getCallTime() {
		return time_call_end - time_call_begin;
	}

	/**
	 * Passing false dismisses any dialog, and true builds a new one each time. Cancelling it by
	 * the back key (outside touches are ignored) calls free and reports REQUEST_CANCEL with a null
	 * body.
	 */
	public void showProcessDialog(boolean showing, String msg) {
		if (!showing) {
			if (progress_dialog != null) {
				progress_dialog.dismiss();
				progress_dialog = null;
			}
		} else {
			progress_dialog = new ServerRequestProgressDialog(context, R.style.progressdialog);
			progress_dialog.setMessage(msg);
			progress_dialog.setIndeterminate(false);
			progress_dialog.setCancelable(true);
			progress_dialog.setCanceledOnTouchOutside(false);
			progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					free();
					if (listener != null) {
						listener.onCompletion(id, REQUEST_CANCEL,
								new ServerRequestResult(SERVICE_ERROR_FAILED, "{}"), null);
					}
				}
			});
			progress_dialog.show();
		}
	}

	/**
	 * Worker for a single request; each instance owns its own DefaultHttpClient, which is shut
	 * down when run ends.
	 */
	private final class HttpRequest extends Thread {
		private boolean exit_flag = false;
		private HttpClient httpClient;
		private HttpUriRequest httpUriRequtst;

		HttpRequest() {
			this.httpClient = new DefaultHttpClient();
			this.httpUriRequtst = null;
		}

		/**
		 * Setting exit_flag stops run from posting a result. Aborting the stored request makes a
		 * blocked execute throw, and that path then posts nothing either.
		 */
		public void exit() {
			try {
				this.exit_flag = true;
				if (httpUriRequtst != null) {
					httpUriRequtst.abort();
					this.httpUriRequtst = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public void run() {
			try {

				HttpParams httpparams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpparams, timeout_connect);
				HttpConnectionParams.setSoTimeout(httpparams, timeout_read);

				HttpResponse httpResponse;
				// The request is stored before execute so that exit can abort it mid-call.
				if (ispost) {
					HttpPost httpRequest = new HttpPost(url);
					httpRequest.setParams(httpparams);
					HttpEntity httpEntity = new UrlEncodedFormEntity(
							parameters, "UTF-8");
					httpRequest.setEntity(httpEntity);
					httpRequest.setHeader("Content-Type",
							"application/x-www-form-urlencoded; charset=utf-8");
					httpUriRequtst = httpRequest;
					time_call_begin = System.currentTimeMillis();
					httpResponse = httpClient.execute(httpRequest);
				} else {
					HttpGet httpRequest = new HttpGet(url);
					httpRequest.setParams(httpparams);
					httpUriRequtst = httpRequest;
					time_call_begin = System.currentTimeMillis();
					httpResponse = httpClient.execute(httpRequest);
				}

				int statusCode = httpResponse.getStatusLine().getStatusCode();
				time_call_end = System.currentTimeMillis();
				// Only status 200 with a body counts as success; any other status or a missing
				// entity is thrown and reported as REQUEST_EXCEPTION.
				if (statusCode == HttpStatus.SC_OK) {
					HttpEntity entity = httpResponse.getEntity();
					if (entity != null) {
						responseText = EntityUtils.toString(entity);
						if (!exit_flag) {
							sendMessage(REQUEST_SUCCEED);
						}
					} else {
						throw new Exception("HttpEntity.getEntity Error!");
					}
				} else {
					throw new Exception("Unknown Error!");
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				if (!exit_flag) {
					sendMessage(REQUEST_EXCEPTION);
				}
			} finally {
				this.httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Posts to handler, so onCompletion runs on the handler's thread rather than on the worker.
	 */
	private synchronized void sendMessage(int notify) {
		Message msg = new Message();
		msg.what = REQUEST_WHAT;
		msg.arg1 = notify;
		handler.sendMessage(msg);
	}
}
