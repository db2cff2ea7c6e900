/*
 * Opens a questionnaire in a WebView. onCreate reads a serialized MessageQuestionnaireEntity from
 * the extras and posts a JSON request for its uuid. On a successful result, loadQuestionnaireUrl
 * takes the URL from item.questionnaire_content, fills the user placeholders from the session
 * cache and loads it. Pages then navigate inside this WebView, so the back key walks its history
 * before closing. The request is cancelled only in onDestroy and is never repeated, and failures
 * show nothing to the user.
 */
package com.meldabex.message;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshWebView2;

import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.CryptoUtil;
import app.net.ResponseResult;
import config.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageQuestionnaireDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<WebView>
{
	private MessageQuestionnaireEntity entity;

	private WebView webView;
	
	//请求
	private AsyncServiceRequest requestHelper = new AsyncServiceRequest(2);

	
	private void initWebView() {
		PullToRefreshWebView2 pullToRefreshWebView2 = findViewById(R.id.default_webview);
		pullToRefreshWebView2.setOnRefreshListener(this);
		
		webView = (WebView)pullToRefreshWebView2.getRefreshableView();
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(false);
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);
		// The default WebViewClient keeps navigation inside this WebView instead of handing URLs
		// to another app. That is what gives onKeyDown a history to go back through.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Lets an https page load http content. The setter exists only from Lollipop on, hence
			// the version check.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messageb_webcontent);
		
		Bundle extra = getIntent().getExtras();
		if (extra == null)
			return;
		// Without extras or an entity, the layout stays empty and webView stays null, which
		// onKeyDown checks for.
		entity = (MessageQuestionnaireEntity)extra.getSerializable("entity");
		if (entity == null)
			return;
		
		BaseApplication.getInstance().setupActionBar(this, "");
		initWebView();
		
		requestDetail(entity.uuid);	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null && webView.canGoBack())
				webView.goBack();
			else
				finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		requestHelper.cancel();
		super.onDestroy();
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		
	}
	
	/**
	 * Same JSON shape as the notice request: session fields at the top level, act in toYwclfun,
	 * and user_code with the uuid nested under toYwcl. Any exception yields an empty string.
	 */
	public String buildDetailRequest(BaseApplication app, String act, String uuid) {
		String body = "";
		JSONObject root = new JSONObject();
		JSONObject toywclObject = new JSONObject();
		UserInfo ui = app.getSessionCache();
	
		try {
			toywclObject.put("user_code", ui.psnCode);
			toywclObject.put("uuid", uuid);
		
			root.put("imie", ui.imie);
			root.put("token", ui.token);
			root.put("toYwclfun", act);
			root.put("toYwcl", toywclObject);
			root.put("psncode", ui.psnCode);
		
			body = root.toString();
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
			
		return body;
	}
	
	// Fills the user placeholders of the questionnaire URL and opens it
	public boolean loadQuestionnaireUrl(int group, String responseBody) {
		boolean result =false;
		try {
			JSONObject j = new JSONObject(responseBody);
			JSONObject item = j.getJSONObject("item");
			String url = item.optString("questionnaire_content", "");
			
			UserInfo ui = BaseApplication.getInstance().getSessionCache();
			// {stuid} does not match inside {stuid_c} because of the closing brace, so the plain
			// and encoded placeholders can be replaced in any order. A null session value makes
			// replace throw, and the method then returns false without loading anything.
			url = url.replace("{stuid}", ui.stuid);
			url = url.replace("{psncode}", ui.psnCode);
			url = url.replace("{stuid_c}", CryptoUtil.encode(ui.stuid, 2, 0));
			url = url.replace("{psncode_c}", CryptoUtil.encode(ui.psnCode, 2, 0));
			url = url.replace("{idnum_c}", CryptoUtil.encode(ui.idnum, 2, 0));
			
			webView.loadUrl(url);
			result = true;
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	public void requestDetail(String uuid) {
		// A call made while a request is still running is ignored.
		if (requestHelper.isRunning())
			return;
		
		String body = buildDetailRequest(BaseApplication.getInstance(), "YGZZ_YWCL_DCWJ", uuid);
		String url = ApiConfig.SERVICE_URL + "?cmd=toywclInter";

		requestHelper.setup(this, new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int group, int id, ResponseResult result, String responseBody) {
				// Only code 0 loads the page. Other codes, and a false return from
				// loadQuestionnaireUrl, are not reported to the user.
				if (result.code == 0) {
					loadQuestionnaireUrl(group, responseBody);
				}
			}
		}, true);
		
		requestHelper.post(url, body, 0);
	}
}
