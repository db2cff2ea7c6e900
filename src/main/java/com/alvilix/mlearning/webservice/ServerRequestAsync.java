/*
 * Runs one HTTP GET or POST at a time on a background thread and hands the outcome to a listener
 * through a Handler. An open call stores the request fields and starts an HttpRequest worker.
 * Further opens are refused until the handler or free() clears it. The worker stores the body in
 * responseText and posts a message tagged with its own Thread. The handler drops any message whose
 * thread is no longer the current worker. With preprocess on, it parses the body into a
 * ServerRequestResult, and with verbose on it shows toasts for errors.
 */
package com.alvilix.mlearning.webservice;

import android.annotation.SuppressLint;
import android.content.Context;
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
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ServerRequestAsync {
	
	/**
	 * 請求失敗
	 */
	public static final int REQUEST_FAILED = 1;
	
	/**
	 * 請求異常
	 */
	public static final int REQUEST_EXCEPTION = 2;
	
	/**
	 * 請求分析異常
	 */
	public static final int REQUEST_PARSE = 3;	
	
	/**
	 * 請求處理成功
	 */
	public static final int REQUEST_SUCCEED = 0;
	
	
	/**
	 * 請求失敗
	 */
	public static final int SERVICE_ERROR_FAILED = -99999999;
	
	/**
	 * 用戶TOKEN失效、無效
	 */
	public static final int SERVICE_ERROR_TOKEN = -4;
	
	/**
	 * 記錄型請求
	 */
	public static final int REQUEST_TYPE_UPDATE = 0;
	
	/**
	 * 記錄型請求
	 */
	public static final int REQUEST_TYPE_MORE = 1;
	
	/**
	 * 請求處理成功
	 */
	public static final int SERVICE_ERROR_SUCCEEDED = 0;

    /**
     * The message `what` value that marks a worker result; the handler ignores messages with any
     * other value.
     */
    public static final int REQUEST_WHAT = 1000;
    
	/**
	 * Non-null means a request is in flight. Its identity is also what the handler compares
	 * against `msg.obj` to accept a result.
	 */
	private HttpRequest requestthread = null;
	
	private OnServiceRequestListener listener = null;	

	private String url;
	private List<NameValuePair> parameters;
	private String content;
	private int id = 0;
	private int retry = 0;
	private boolean ispost = false;
	
	private Context context;
	
	private String responseText;
	
	/**
	 * Milliseconds. The worker reads these only when its run starts, so setTimeout must be called
	 * before an open call to take effect for that request.
	 */
	private int timeout_connect = 30000;
	private int timeout_read = 30000;

	public interface OnServiceRequestListener{		
		void onCompletion(int id, int notify, ServerRequestResult result, String datastr);		
	}

	private boolean verbose = true;
	private boolean preprocess = true;
	
	public synchronized void setTimeout(int connectTimeout, int readTimeout, int retry){
		this.timeout_connect = connectTimeout;
		this.timeout_read = readTimeout;
		this.retry = retry;
	}
	
	/**
	 * The context is used for toasts and for opening the login screen. If the listener is null,
	 * results are dropped, but the handler still clears state.
	 */
	public synchronized void setRequestListener(Context context, OnServiceRequestListener listener, boolean verbose, boolean preprocess){
		this.context = context;
		this.listener = listener;
		this.verbose = verbose;
		this.preprocess = preprocess;
	}
	
	/**
	 * Returns false while a request is in flight, or if creating or starting the worker throws.
	 * The id is echoed back unchanged to onCompletion.
	 */
	public synchronized boolean openGet(String url, int id){
		try{
			if(requestthread == null){
				requestthread = new HttpRequest();
				this.id = id;
				this.url = url;
				this.ispost = false;
				this.parameters = null;
				this.content = null;
				requestthread.start();
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	public synchronized boolean openPost(String url, List<NameValuePair> parameters, int id){
		try{
			if(requestthread == null){
				requestthread = new HttpRequest();
				
				this.id = id;
				this.url = url;
				this.ispost = true;
				this.parameters = parameters;
				this.content = null;
				requestthread.start();
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * The string is sent as the raw body, still with the form-urlencoded content type the worker
	 * sets.
	 */
	public synchronized boolean openPost(String url, String content, int id){
		try{
			if(requestthread == null){
				requestthread = new HttpRequest();
				this.id = id;
				this.url = url;
				this.ispost = true;
				this.parameters = null;
				this.content = content;
				requestthread.start();
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * The worker reference is cleared before exit() is called. Any message the worker has already
	 * posted then fails the identity check in the handler, so a cancelled request never reaches
	 * the listener.
	 */
	public synchronized void free(){
		if(requestthread != null){
			HttpRequest current_thread = requestthread;
			responseText = null;
			requestthread = null;
			try{
				current_thread.exit();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			url = null;
			parameters = null;
			content = null;
		}
	}
	
	public synchronized boolean isRequesting(){
		return requestthread != null;
	}
	
	public synchronized int getId() {
		return id;
	}

	public synchronized String getResponseText(){
		return this.responseText;
	}
		
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds this object.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler(){ @Override public void handleMessage(Message msg) {				
		super.handleMessage(msg);	
		// 接收網路消息
		if(requestthread != null) if(msg.what == REQUEST_WHAT && msg.obj == requestthread){				
			if(listener != null){
				// An arg1 of 0 (REQUEST_SUCCEED) means a 200 response with a body was read.
				if(msg.arg1 == 0){
					if(preprocess){
						// If parsing fails, the listener gets REQUEST_PARSE with a placeholder
						// result holding SERVICE_ERROR_FAILED and "{}", plus the raw text.
						ServerRequestResult result = ServerRequestHelper.parse_result(responseText);						
						if(result == null){
							if(verbose) Toast.makeText(context, R.string.error_request_parse, Toast.LENGTH_SHORT).show();
							listener.onCompletion(id,
									REQUEST_PARSE,									
									new ServerRequestResult(SERVICE_ERROR_FAILED, "{}"),
									responseText);							
						}else{
							if(verbose){
								// A token error (-4) also opens the login screen. The listener is
								// still told REQUEST_SUCCEED, so callers must check result.code
								// themselves.
								if(result.code == SERVICE_ERROR_TOKEN){
									Toast.makeText(context, R.string.error_request_token, Toast.LENGTH_SHORT).show();
									((BaseApplication)context.getApplicationContext()).openLogin(context, false);
								}else if(result.code != SERVICE_ERROR_SUCCEEDED){
									Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
								}
							}
							listener.onCompletion(id, REQUEST_SUCCEED, result, responseText);																									
						}						
					}else{
						listener.onCompletion(id, REQUEST_SUCCEED, null, responseText);
					}					
				}else{
					// Any arg1 other than REQUEST_FAILED shows the exception toast.
					if(verbose){
						if(msg.arg1 == REQUEST_FAILED){
							Toast.makeText(context, R.string.error_request_failed, Toast.LENGTH_SHORT).show();	
						}else{
							Toast.makeText(context, R.string.error_request_exception, Toast.LENGTH_SHORT).show();	
						}
					}
					if(preprocess){
						listener.onCompletion(id,
								msg.arg1,
								new ServerRequestResult(SERVICE_ERROR_FAILED, "{}"),
								responseText);
					}else{
						listener.onCompletion(id,
								msg.arg1,
								null,
								responseText);
					}
				}				
			}
			
			// Clearing happens after the callback, which makes the object ready for another open
			// call.
			responseText = null;
			requestthread = null;
		}
	} };
	
	/**
	 * 網路請求消息反饋控制
	 * @param notify
	 */
	private synchronized void sendMessage(int notify){
		Message msg = new Message();
		msg.what = REQUEST_WHAT;
		msg.arg1 = notify;
		msg.obj = Thread.currentThread();
		handler.sendMessage(msg);	
	}
	
	/**
	 * 網路請求線程
	 */
	private final class HttpRequest extends Thread
	{
		private HttpClient httpClient;
		private HttpUriRequest httpUriRequtst;

		/** 通知退出標識 */
		private boolean exit_flag = false;

		/**
		 * 構造方法
		 */
		public HttpRequest(){			
			httpClient = new DefaultHttpClient();
			httpUriRequtst = null;
		}

		/**
		 * 通知請求結束
		 */
		public void exit(){
			try{
				this.exit_flag = true;
				if(httpUriRequtst != null){
					httpUriRequtst.abort();
					httpUriRequtst = null;
				}				
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		/**
		 * 請求處理過程
		 */
		public void run()
		{
			try{
				HttpResponse httpResponse;
				// Applied through the client's parameter names for connect and socket timeouts.
				httpClient.getParams().setParameter("http.connection.timeout", timeout_connect);
				httpClient.getParams().setParameter("http.socket.timeout", timeout_read);				
				if(ispost){
					HttpPost httpRequest =new HttpPost(url);
					
					HttpEntity httpEntity;
				 	// When form parameters are present they take precedence. Otherwise the content
				 	// string becomes the body.
				 	if(parameters != null){
					 	httpEntity =new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
					 }else{
						 httpEntity = new StringEntity(content.toString(), HTTP.UTF_8);
					 }
				 	
					httpRequest.setEntity(httpEntity);
					httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
					
					httpUriRequtst = httpRequest;
					httpResponse = httpClient.execute(httpRequest);
				}else{
					HttpGet httpRequest =new HttpGet(url);
					httpUriRequtst = httpRequest;
					httpResponse = httpClient.execute(httpRequest);					
				}
				
				// Only status 200 with a non-null entity counts as success. For example, a 404
				// throws "Unknown Error!" and is reported as REQUEST_EXCEPTION.
				if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					HttpEntity entity = httpResponse.getEntity();
					
					if(entity != null){
						// responseText is written before the exit check, but free() has already
						// nulled the reference the handler would need.
						responseText = EntityUtils.toString(entity);
						if(!exit_flag){
							sendMessage(REQUEST_SUCCEED);
						}
						return;
					}else{
						throw new Exception("HttpEntity.getEntity Error!");
					}
				}else{ 					
					throw new Exception("Unknown Error!");		
				}
			}catch(Exception e)			
			{
				e.printStackTrace();
				if(!exit_flag){
					sendMessage(REQUEST_EXCEPTION);
				}				
			}finally{				
				// Each worker owns its own DefaultHttpClient, so shutting down its connection
				// manager releases that request's connections whatever the outcome.
				httpClient.getConnectionManager().shutdown();
			}	
		}
	}
	
}
