/*
 * Shows a fixed rules page in a dialog-sized WebView with no title bar, and closes when the
 * confirm button is tapped. While a page loads, the WebView is hidden and a frame animation
 * starts. The WebView is made visible again when loading finishes.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvavel.ule.lifepay.R;

public class PhoneRechargeRules extends Activity {
	private Button confirm;
	private ImageView imageView;
	FrameLayout.LayoutParams webParams;
	private WebView webView;
	private final String url = "http://www.mall.example/event/2012/1128/guize.html";
	AnimationDrawable anim_2;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ulife_acty_acts_rules_webview);
		initView();
	}

	private void initView() {
		confirm = (Button) findViewById(R.id.confirm);

		webView = (WebView) findViewById(R.id.com_norvavel_ule_android_lib_web);
		imageView = (ImageView) findViewById(R.id.com_norvavel_ule_android_lib_anim_img);

		// Both sides are derived from the screen width. For example, a 1080 px wide screen gives
		// 864 px wide by 810 px high.
		webParams = new FrameLayout.LayoutParams(
				(getResources().getDisplayMetrics().widthPixels) * 4 / 5,
				getResources().getDisplayMetrics().widthPixels * 3 / 4);

		webView.setLayoutParams(webParams);
		imageView.setBackgroundResource(R.anim.ulife_loadinganim_40_40);
		anim_2 = (AnimationDrawable) imageView.getBackground();
		setWebView();
		// 点击确定按钮返回
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PhoneRechargeRules.this.finish();
			}
		});

	}

	/**
	 * 设置webview
	 */
	private void setWebView() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Runs on each page start, so a redirect hides the view again until that page
				// finishes.
				anim_2.start();
				webView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				webView.setVisibility(View.VISIBLE);
			}
		});
		webView.loadUrl(url);
		webView.bringToFront();
		WebSettings bs = webView.getSettings();
		bs.setBuiltInZoomControls(false);
		// A scale of 0 leaves the initial zoom to the WebView's default behaviour.
		webView.setInitialScale(0);
	}
}
