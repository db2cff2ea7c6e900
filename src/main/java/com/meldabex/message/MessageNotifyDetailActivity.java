/*
 * Shows the full text of one notice in a WebView. onCreate reads a serialized MessageNotifyEntity
 * from the intent extras, shows a placeholder page and posts a JSON request built from the session
 * cache. The result listener then either renders the returned notice_content through buildHtml or
 * shows an error page. The detailLoaded flag ties parsing to the lifecycle: onStop cancels any
 * running request, and onRestart sends it again only while no detail has been shown. Links tapped
 * in the page are not followed here; they open in BaseWebViewActivity.
 */
package com.meldabex.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshWebView2;
import com.alvilix.common.BaseWebViewActivity;

import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import config.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;

public class MessageNotifyDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<WebView>
{
	/**
	 * Set once in onCreate. While it is null, webView is never created and onRestart does nothing.
	 */
	private MessageNotifyEntity notifyEntity;

	public WebView webView;
	
	//请求
	private AsyncServiceRequest requestHelper = new AsyncServiceRequest(2);
	
	/**
	 * Becomes true only after a response is parsed and rendered. onRestart reads it so that a
	 * notice already shown is not fetched again, while a request cut off by onStop is retried.
	 */
	private boolean detailLoaded = false;
	
	// Text between a pair of "##" markers becomes a link to that text
	private String buildHtml(String h5title, String h5sub, String h5content) {
		StringBuilder builder = new StringBuilder();
		// Spaces become &nbsp; and each newline closes the paragraph and opens a new one, so line
		// breaks from the server text survive in the page. Encoding runs first, so only the tags
		// added here reach the page as markup.
		String body = TextUtils.htmlEncode(h5content).replace(" ", "&nbsp;").replace("\n", "</p><p style=\"font-size:18px;margin-top:0px;\">");
		String pre = "<a href=\"";
		// Markers are taken in pairs. For "see ##abc## now" the first ## becomes <a href="abc">
		// and the second becomes </a>, so the result is see&nbsp;<a href="abc">abc</a>&nbsp;now. A
		// last ## with no partner stays as literal text.
		int cur = body.indexOf("##");
		while (cur >= 0) {
			int start = cur + 2;
			int end = body.indexOf("##", start);
			if (end < 0) {
				break;
			} else {
				
				String url = body.substring(start, end);
				// quoteReplacement stops a $ or backslash in the linked text from being read as a
				// group reference by replaceFirst. Both calls hit the right markers because every
				// earlier pair has already been replaced.
				body = body.replaceFirst("##", Matcher.quoteReplacement(pre + url + "\">"));
				body = body.replaceFirst("##", "</a>");
				// end is a position in the text before the tags were inserted. The tags only
				// lengthen the text, so the next search starts at or before the next marker, and
				// no ## is left ahead of it to be picked up by mistake.
				cur = end + 2;
			}
			
			cur = body.indexOf("##", cur);
		}
		builder.append("<!DOCTYPE HTML><html><head>");
		builder.append("<title></title>");
		builder.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,mininum-scale=0.5,maximum-scale=2.0,user-scalable=yes\">");
		builder.append("</head>");
		builder.append("<body style=\"margin:20pt;\">");
		// Title and subtitle are encoded as plain text. String.valueOf turns a null into the text
		// "null" instead of failing.
		builder.append("<h2 style=\"font-size:22px;text-align:left\">").append(TextUtils.htmlEncode(String.valueOf(h5title)));
		builder.append("</h2><br/><p style=\"font-size:14px;margin-top:0px;\">").append(TextUtils.htmlEncode(String.valueOf(h5sub)));
		builder.append("</h2><br/><p style=\"font-size:18px;margin-top:0px;\">").append(body);
		builder.append("</p>");
		builder.append("</body></html>");
		
		return builder.toString();
	}
	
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
		
		// Every navigation from the page, including links built from ## markers, is handed to
		// BaseWebViewActivity with the URL, a fixed title and a referer. Returning true keeps this
		// WebView on the notice.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent in = new Intent(MessageNotifyDetailActivity.this, BaseWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "通知公告");
				bundle.putString("url", url);
				bundle.putString("referer", "https://portal.example");
				in.putExtras(bundle);
				startActivity(in);				
				return true; 
			}						
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default_webview);
		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		// Without extras or an entity the activity stays with an empty layout; webView is never
		// set up, and the back key then just closes it.
		Bundle extra = getIntent().getExtras();
		if (extra == null)
			return;
		notifyEntity = (MessageNotifyEntity)extra.getSerializable("entity");
		if (notifyEntity == null)
			return;
		
		BaseApplication.getInstance().setupActionBar(this, "通知信息内容");
		initWebView();
		
		// A placeholder page is shown while the request runs. Like the error pages, it goes
		// through buildHtml with an empty title and subtitle.
		webView.loadDataWithBaseURL(null, buildHtml("", "", "正在获取通知公告内容..."), "text/html", "UTF-8", null);
		requestDetail(notifyEntity.uuid);	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When webView was never created because there was no entity, the back key finishes
			// the activity.
			if (webView != null && webView.canGoBack())
				webView.goBack();
			else
				finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop() {
		// Stops the running request when the activity leaves the screen. onRestart asks again if
		// detailLoaded is still false.
		requestHelper.cancel();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (notifyEntity != null && webView != null && !detailLoaded)
			requestDetail(notifyEntity.uuid);
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		
	}
	
	/**
	 * Builds the JSON body. imie, token and psncode come from the session cache, toYwclfun holds
	 * act, and toYwcl nests user_code plus the third argument as uuid. If any step throws, for
	 * example when the session cache is null, the empty string is returned and requestDetail still
	 * posts it.
	 */
	public String buildRequestBody(BaseApplication app, String act, String psncode) {
		String body = "";
		JSONObject root = new JSONObject();
		JSONObject toywclObject = new JSONObject();
		UserInfo ui = app.getSessionCache();
		
		try {
			toywclObject.put("user_code", ui.psnCode);
			toywclObject.put("uuid", psncode);
		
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
	
	/**
	 * Needs an object under item. Without one, getJSONObject throws, the method returns false and
	 * detailLoaded stays false. A missing notice_content renders as an empty body. The title and
	 * description come from the entity passed in the intent, not from the response.
	 */
	public boolean parseDetailResponse(int group, String responseBody) {
		boolean result =false;
		try {
			JSONObject response = new JSONObject(responseBody);
			JSONObject j = response.getJSONObject("item");

			notifyEntity.content = j.optString("notice_content", "");
			webView.loadDataWithBaseURL(null, 
					buildHtml(notifyEntity.title, notifyEntity.getDescription(), notifyEntity.content), 
					"text/html", 
					"UTF-8", 
					null);
			result = true;
			detailLoaded = true;
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	public void requestDetail(String psncode) {
		// Only one request runs at a time. A call made while one is running is ignored, so
		// onRestart cannot start a second.
		if (requestHelper.isRunning())
			return;
		
		String body = buildRequestBody(BaseApplication.getInstance(), "YGZZ_YWCL_TZGG", psncode);
		String url = ApiConfig.SERVICE_URL + "?cmd=toywclInter";

		requestHelper.setup(this, new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int group, int id, ResponseResult result, String responseBody) {
				// A result code of 0 leads to parsing. Any other code shows a connection failure
				// page, and a parse failure shows its own error page. detailLoaded stays false in
				// both cases.
				if (result.code == 0) {
					if (!parseDetailResponse(group, responseBody)) 
						webView.loadDataWithBaseURL(null, 
								buildHtml("", "", "服务器信息解析失败！"), 
								"text/html", 
								"UTF-8", 
								null);
				}else{
					webView.loadDataWithBaseURL(null, 
							buildHtml("", "", "连接服务器失败！"), 
							"text/html", 
							"UTF-8", 
							null);
				}
			}
		}, true);
		
		requestHelper.post(url, body, 0);
	}
}
