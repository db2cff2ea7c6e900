/*
 * Shows the online payment page for one order in a WebView, at a fixed base address with the order
 * number passed under ORDERNO appended. On resume it finishes CarPayActivity through its static
 * reference so that screen cannot be returned to. Leaving through the title bar or the back key
 * reopens the order list unless JUMPTYPE was true, meaning the list is already below.
 */
package com.norvavel.ule.lifepay.carinsurance;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;

public class CarRealPayActivity extends BaseActivity{
	private String urlBase = "https://e.cic.cn/nsp/payment/wapPayment.do?orderNo=";
	private WebView web_view;
	private String url;
	private boolean jumpType;
	public static final String ORDERNO = "order_no";
	// 是否从订单列表进入, 是 true; 否则返回时打开订单列表
	public static final String JUMPTYPE= "jump_type"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_car_real_pay);
		web_view = (WebView)findViewById(R.id.web_pay);
		requestTitleBar().setTitle("支付");
		requestTitleBar().setOnBackClickListener(new TitleBar.onBackClickListener() {

			@Override
			public void onBackClick(View v) {
				if(jumpType) {
					
				} else {
					goActy(CarOrderSeeActivity.class);
				}
				
				finish();
			}
		});
		// initWebView and getIntentData must both run before load, because url stays null until
		// getIntentData builds it.
		initWebView();
		getIntentData();
		load(url);  
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled here; repeats from a held key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// When true the order list is already below this screen, so finish alone returns to
			// it.
			if(jumpType) {
				
			} else {
				goActy(CarOrderSeeActivity.class);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(CarPayActivity.carPay != null) {
			CarPayActivity.carPay.finish();
		}
	}

	private void getIntentData(){
		jumpType = getIntent().getBooleanExtra(JUMPTYPE, false);
		// A missing ORDERNO extra is appended as the text "null" by StringBuilder.append.
		url = new StringBuilder(String.valueOf(urlBase)).append(getIntent().getStringExtra(ORDERNO)).toString(); 
	}
	
	private void load(String url) {
		if (web_view == null) {
			initWebView();
		}
		web_view.loadUrl(url);
		web_view.bringToFront();
	}

	private void initWebView() {
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The shared loading indicator runs from each page's start until onPageFinished.
				app.startLoading(CarRealPayActivity.this);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				app.endLoading();
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any SSL certificate error cancels that load rather than proceeding with the
				// page.
				handler.cancel();
			}
		});

		WebSettings webSettings = web_view.getSettings();

		webSettings.setBuiltInZoomControls(true); 

		webSettings.setUseWideViewPort(true); 

		webSettings.setLoadWithOverviewMode(true); 

		webSettings.setJavaScriptEnabled(true);

		web_view.setWebChromeClient(new WebChromeClient()); 
		
	}
	@Override
	public String getName() {
		return "CarRealPayActivity";
	}
}
