/*
 * Opens a caller-supplied URL in a pull-to-refresh WebView, and can close itself when navigation
 * reaches a given address. onCreate reads url, jump_url, title and clean_cache from the intent
 * extras, then sets up the toolbar and the WebView, then loads url. A non-empty jump_url hides the
 * action bar and makes any navigation whose address starts with it finish the activity.
 * clean_cache turns off the HTTP cache while the page is open and clears the cache, disk files
 * included, in onDestroy.
 */
package com.meldabex.work;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.meldabex.global.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshWebView2;

public final class WorkBIWebViewActivity extends BaseActivity
        implements PullToRefreshBase.OnRefreshListener<WebView>{

    public WebView webView;
    public String url;

    /**
     * Address prefix that closes the page; an empty string turns the auto-close off.
     */
    public String jumpUrl;
    public boolean cleanCache;

    /**
     * When showBackBtn is false the whole action bar is hidden. onCreate passes true only when
     * jumpUrl is empty, so a page without a toolbar must be left through its jump address or the
     * back key.
     */
    private boolean setupActionBar(final boolean showBackBtn, final String caption) {
        // 自定义工具栏
        final ActionBar bar = getSupportActionBar();
        if (bar == null) return false;

        if (!showBackBtn) {
            bar.hide();
            return true;
        }

        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(R.layout.layout_action_bar_without_actions);

        final View v = bar.getCustomView();
        v.findViewById(R.id.btn_bar_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        final TextView title = v.findViewById(R.id.bar_title);
        title.setText(caption);

        return true;
    }

    private void setupWebView() {
        PullToRefreshWebView2 pullToRefresh = findViewById(R.id.webview_container);
        pullToRefresh.setOnRefreshListener(this);

        webView = pullToRefresh.getRefreshableView();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);

        // Needs cleanCache to be read already, which is why onCreate parses the extras before
        // calling setupWebView.
        webSettings.setCacheMode(cleanCache ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the address itself. Example: with jumpUrl
                // "A", a request for "A/next" finishes the activity, while any address not
                // starting with "A" loads normally.
                if (jumpUrl.isEmpty()) return false;

                if (url.startsWith(jumpUrl)) {
                    finish();
                    return true;
                }

                return false;
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Bundle bundle = getIntent().getExtras();

        url = bundle.getString("url", "");
        jumpUrl = bundle.getString("jump_url", "");
        String caption = bundle.getString("title", "页面浏览");
        cleanCache = bundle.getBoolean("clean_cache", false);

        // The toolbar with its back button is shown only for pages that have no jump address.
        setupActionBar(jumpUrl.isEmpty(), caption);
        setupWebView();

        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // With cleanCache set, the disk cache files are deleted too; otherwise only the in-memory
        // cache is dropped.
        webView.clearCache(cleanCache);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first. Only on the first page does it fall
        // through to the default handling, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
    }

}
