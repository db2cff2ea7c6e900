/*
 * Shows a payment page in a WebView, using the URL passed in the intent extras under
 * "scenery_pay_url". onCreate reads the extras, configures the WebView's client and settings, and
 * then loads the URL, in that order. Both the title-bar back button and the hardware back key
 * start SceneryOrderListActivity with FLAG_ACTIVITY_CLEAR_TOP and finish this screen, so leaving
 * payment always returns to a freshly created order list.
 */
package com.norvavel.ule.lifepay.scenery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;

public class SceneryPayActivity extends BaseActivity {
    private WebView web_view;
    private String urlPay="";
    private boolean isOrderIn=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_car_real_pay);
        web_view=(WebView)this.findViewById(R.id.web_pay);
        requestTitleBar().setTitle("支付");
        requestTitleBar().setOnBackClickListener(new TitleBar.onBackClickListener() {

            @Override
            public void onBackClick(View v) {
            	Intent intent = new Intent(SceneryPayActivity.this,SceneryOrderListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();                
            }
        });
        initData();
        initWebView();
        load(urlPay);
    }

    private void initData()
    {
        Bundle bundle=this.getIntent().getExtras();
        // The intent must carry extras: getExtras returns null otherwise, and this call would then
        // throw.
        urlPay=bundle.getString("scenery_pay_url");
        isOrderIn=bundle.getBoolean("isOrderIn", false);
        System.out.println("urlPay=="+urlPay);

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
                boolean handled;
                // http and https links load inside the WebView. Any other scheme is sent to an
                // ACTION_VIEW intent, and if no activity can take it, startActivity throws and the
                // link falls back to default WebView handling.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    handled = super.shouldOverrideUrlLoading(view, url);
                } else {
                    // 非http链接交给外部应用处理
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                        handled = true;
                    } catch (Exception e) {
                        handled = super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return handled;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading indicator is shown for each page start and hidden when the page
                // finishes.
                app.startLoading(SceneryPayActivity.this);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                app.endLoading();
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so a page with a certificate error is never
                // displayed.
                handler.cancel();
            }
        });
        WebSettings webSettings = web_view.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with a repeat count of 0, navigates; the default back
        // handling still runs afterwards through super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
        	Intent intent = new Intent(this,SceneryOrderListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();  
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getName() {
        return null;
    }

}
