/*
 * Shows a scenic spot's introduction page in a WebView. initDatas reads the scenery id and an
 * optional complete URL from the intent. findView builds the server URL from the id, app key and
 * API version, and uses the intent's URL instead whenever that URL is non-empty. The WebView
 * client keeps followed links inside the view and drives the application's loading indicator from
 * page start and finish. It cancels loading on an SSL error.
 */
package com.norvavel.ule.lifepay.scenery;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvavel.ule.api.base.Configor;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;

/**
 * 景点介绍
 */
public class SceneryInstructionActivity extends BaseActivity {
	private WebView instruction_webview;
	private String sceneryId;
	/**
	 * When the intent supplies a non-empty URL under url_ybh_introduction, it replaces the
	 * server-built page address.
	 */
	private String url_ybh_introduction="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_scenery_instruction);
		TitleBar titlebar=requestTitleBar();
		titlebar.setTitle("景点介绍");
		initDatas();
		findView();
	}

	private void initDatas(){
		Bundle bundle=getIntent().getExtras();
		sceneryId =bundle.getString("scenery_id");
		url_ybh_introduction=bundle.getString("url_ybh_introduction");
		System.out.println("sceneryId=="+sceneryId);
	}
	
	
	@SuppressLint("NewApi")
	private void findView(){
		instruction_webview=(WebView) findViewById(R.id.instruction_webview);
		// The server address is passed through Configor.applyServer, and the query carries the
		// scenery id, app key and gateway version number.
		String urlString = Configor.applyServer("http://"+ PostLifeApplication.config.SERVER_ULE)+"/travel/attractions/travelIntroHtmlAction.action?sceneryId="
				+ sceneryId + "&appkey=" + PostLifeApplication.domainAppinfo.Appkey +"&versionNo=" +PostLifeApplication.domainAppinfo.API_GATEWAY_version_no ;
		System.out.println("urlString="+urlString);
		if(url_ybh_introduction!=null&&!url_ybh_introduction.isEmpty()){
			urlString=url_ybh_introduction;
		}
		// The client and settings are configured before the first load, so the loading indicator
		// and in-view navigation apply from the first page.
		initWebView();
		load(urlString);
	}
	
	private void load(String url) {
		// Guards against a null WebView by configuring it again before loading.
		if (instruction_webview == null) {
			initWebView();
		}
		instruction_webview.loadUrl(url);
		instruction_webview.bringToFront();
	}

	private void initWebView() {
		instruction_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Followed links are loaded into this same WebView instead of leaving the app.
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every page start shows the application's loading indicator, and each finished
				// page ends it.
				app.startLoading(SceneryInstructionActivity.this);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				app.endLoading();
			}

			// 对webview的SSL证书请求进行处理
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling refuses the page when its certificate fails, so pages with
				// certificate errors do not load.
				handler.cancel();// Android默认的处理方式
			}
		});
		WebSettings set = instruction_webview.getSettings();
		set.setBuiltInZoomControls(true);// 显示放大缩小controler
		// The wide viewport and overview mode let wide pages fit the screen width, with built-in
		// zoom controls and JavaScript enabled.
		set.setUseWideViewPort(true);
		// 设置可以加载宽屏页面，设置好ViewPort和loadwidthOverviewMode后，页面会自适应手机屏幕，可以任意缩放了。
		set.setLoadWithOverviewMode(true);
		set.setJavaScriptEnabled(true);
	}

	@Override
	public String getName() {
		return null;
	}

}
