/*
 * Shows a booking-notice web page in a WebView. onCreate reads the launch extras, then findView
 * builds the notice URL from the server config, the scenery id, the app key and the version
 * number. A ticket-description URL passed in the extras replaces it if it uses http or https.
 * initWebView sets the client and settings before the page loads, and the client shows the app's
 * loading indicator while each page loads.
 */
package com.norvavel.ule.lifepay.scenery;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class SceneryNoticeActivity extends BaseActivity {

	private WebView notice_webview;
	private String sceneryId;
	private String ybhTicketDescription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_scenery_instruction);
		requestTitleBar().setTitle("预订须知");
		// Must run before findView, because findView reads sceneryId and ybhTicketDescription to
		// build the URL.
		initDatas();
		findView();
	}

	private void initDatas() {
		Bundle b = getIntent().getExtras();
		// A key that is missing leaves its field null.
		sceneryId = b.getString("scenery_id");
		ybhTicketDescription = b.getString("url_ybh_ticket_description");
		System.out.println("sceneryId==" + sceneryId);
	}

	@SuppressLint("NewApi")
	private void findView() {
		notice_webview = (WebView) findViewById(R.id.instruction_webview);
		// For sceneryId "123" this gives
		// ".../travel/attractions/travelBuyNoticeHtmlAction.action?sceneryId=123&appkey=<Appkey>&versionNo=<version>";
		// a null id is concatenated as the text "null".
		String urlString = Configor.applyServer("http://" + PostLifeApplication.config.SERVER_ULE) + "/travel/attractions/travelBuyNoticeHtmlAction.action" + "?" + "sceneryId" + "=" + sceneryId

		+ "&"

		+ "appkey" + "=" + PostLifeApplication.domainAppinfo.Appkey

		+ "&" + "versionNo" + "=" + PostLifeApplication.domainAppinfo.API_GATEWAY_version_no;
		System.out.println("urlString=" + urlString);
		// an http(s) ticket description URL, when given, replaces the default notice page
		if(ybhTicketDescription !=null && !ybhTicketDescription.isEmpty() && isWebUrl(ybhTicketDescription)){
			urlString=ybhTicketDescription;
		}
		
		initWebView();
		load(urlString);
	}

	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	private void load(String url) {
		// Guards against loading before the view has been set up.
		if (notice_webview == null) {
			initWebView();
		}
		notice_webview.loadUrl(url);
		notice_webview.bringToFront();
	}

	private void initWebView() {

		notice_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Runs for each page start, including links followed inside the view;
				// onPageFinished ends the indicator.
				app.startLoading(SceneryNoticeActivity.this);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				app.endLoading();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

				// Any certificate error stops the load instead of going on.
				handler.cancel();
			}
		});

		final WebSettings webSettings = notice_webview.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
	}

	@Override
	public String getName() {
		return null;
	}

}
