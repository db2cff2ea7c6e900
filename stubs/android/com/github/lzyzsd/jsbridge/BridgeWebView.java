// Stand-in for lzyzsd JsBridge's BridgeWebView (not served by any registry). A WebView with a two-way bridge:
// when a page has loaded, a script gives it window.WebViewJavascriptBridge with callHandler(name, data,
// callback), registerHandler(name, fn(data, responseCallback)) and init(fn), and fires the document event
// "WebViewJavascriptBridgeReady", as the library's script does. Messages travel as JSON through a Java
// interface (window._bridgeNative) instead of the library's yy:// URLs. Java-side calls made before the page
// is ready wait in a queue. A WebViewClient given with setCustomWebViewClient gets every callback; the bridge
// adds its script after that client's onPageFinished.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Java calls go through dispatch, which holds them until onPageFinished has injected the script,
 * then hands them to the page's _handleMessageFromNative. Page messages arrive on a WebView
 * background thread and are posted to the main thread. One with a responseId calls and removes its
 * stored callback; any other goes to the handler registered under its name, with a reply that
 * answers only if the page gave a callbackId. Each page start clears pageReady, so calls wait for
 * the next load.
 */
public class BridgeWebView extends WebView {
	private static final String BRIDGE_SCRIPT = "(function(){"
			+ "if(window.WebViewJavascriptBridge){return;}"
			+ "var handlers={},callbacks={},uid=1,defaultHandler=null;"
			+ "function send(msg){window._bridgeNative.send(JSON.stringify(msg));}"
			+ "function callHandler(name,data,cb){var m={handlerName:name,data:data};"
			+ "if(cb){var id='js_cb_'+(uid++)+'_'+Date.now();callbacks[id]=cb;m.callbackId=id;}send(m);}"
			+ "function registerHandler(name,fn){handlers[name]=fn;}"
			+ "function init(fn){defaultHandler=fn;}"
			+ "function handle(json){var m=JSON.parse(json);"
			+ "if(m.responseId){var cb=callbacks[m.responseId];if(cb){cb(m.responseData);delete callbacks[m.responseId];}return;}"
			+ "var reply=function(){};"
			+ "if(m.callbackId){var cid=m.callbackId;reply=function(d){send({responseId:cid,responseData:d});};}"
			+ "var h=m.handlerName?handlers[m.handlerName]:defaultHandler;if(h){h(m.data,reply);}}"
			+ "window.WebViewJavascriptBridge={callHandler:callHandler,registerHandler:registerHandler,init:init,"
			+ "send:function(data,cb){callHandler(null,data,cb);},_handleMessageFromNative:handle};"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
			+ "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
	private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
	private final List<String> startupMessages = new ArrayList<String>();
	private WebViewClient customClient;
	private boolean pageReady;
	private long uid;

	public BridgeWebView(Context context) {
		super(context);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void send(final String json) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onMessageFromPage(json);
					}
				});
			}
		}, "_bridgeNative");
		super.setWebViewClient(new BridgeClient());
	}

	/** Gives the page's calls of this name to the handler. */
	public void registerHandler(String handlerName, BridgeHandler handler) {
		if (handler != null)
			handlers.put(handlerName, handler);
	}

	/** Calls the page's handler of this name; its answer goes to the callback (may be null). */
	public void callHandler(String handlerName, String data, CallBackFunction callback) {
		JSONObject m = new JSONObject();
		try {
			m.put("handlerName", handlerName);
			m.put("data", data);
			if (callback != null) {
				String id = "java_cb_" + (++uid) + "_" + System.currentTimeMillis();
				callbacks.put(id, callback);
				m.put("callbackId", id);
			}
		} catch (JSONException e) {
			return;
		}
		dispatch(m.toString());
	}

	/** The client that gets this WebView's callbacks besides the bridge. */
	public void setCustomWebViewClient(WebViewClient client) {
		customClient = client;
	}

	private void dispatch(String json) {
		if (!pageReady) {
			startupMessages.add(json);
			return;
		}
		evaluateJavascript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromNative("
				+ JSONObject.quote(json) + ");", null);
	}

	private void onMessageFromPage(String json) {
		final JSONObject m;
		try {
			m = new JSONObject(json);
		} catch (JSONException e) {
			return;
		}
		String responseId = m.optString("responseId", null);
		if (responseId != null) {
			CallBackFunction cb = callbacks.remove(responseId);
			if (cb != null)
				cb.onCallBack(m.isNull("responseData") ? null : m.optString("responseData"));
			return;
		}
		final String callbackId = m.optString("callbackId", null);
		CallBackFunction reply = new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
				if (callbackId == null)
					return;
				JSONObject r = new JSONObject();
				try {
					r.put("responseId", callbackId);
					r.put("responseData", data);
				} catch (JSONException e) {
					return;
				}
				dispatch(r.toString());
			}
		};
		String name = m.isNull("handlerName") ? null : m.optString("handlerName");
		// A page message with no handler name, as from send(), reaches no Java handler here, while
		// the library passes it to its default handler.
		BridgeHandler h = name == null ? null : handlers.get(name);
		if (h != null)
			h.handler(m.isNull("data") ? null : m.optString("data"), reply);
	}

	private class BridgeClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return customClient != null && customClient.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return customClient != null && customClient.shouldOverrideUrlLoading(view, request);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageReady = false;
			if (customClient != null)
				customClient.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (customClient != null)
				customClient.onPageFinished(view, url);
			view.evaluateJavascript(BRIDGE_SCRIPT, null);
			pageReady = true;
			List<String> pending = new ArrayList<String>(startupMessages);
			startupMessages.clear();
			for (String json : pending)
				dispatch(json);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (customClient != null)
				customClient.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
