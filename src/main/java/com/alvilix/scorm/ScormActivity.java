/*
 * Opens the given url in a web view that fills the screen, under an action bar titled with name.
 * JavaScript, DOM storage, file access, zoom and wide viewport are switched on. Back steps through
 * the web history before leaving the screen, and the web view is destroyed along with the
 * activity.
 */
package com.alvilix.scorm;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;

/**
 * Shows one legacy course item that is no video (web, online, SCORM, text or image, types 3..7)
 * in a web view: extras name (title) and url.
 */
public class ScormActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		String name = bundle.getString("name", "");
		String url = bundle.getString("url", "");

		((BaseApplication) getApplication()).setupActionBar(this, name);

		webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Setting a plain WebViewClient keeps link navigation inside this web view instead of
		// handing it to another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);

		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
