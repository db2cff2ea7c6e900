/*
 * Shows one repository entry, passed in the launching intent, as generated HTML in a
 * pull-to-refresh web view. onCreate reads the entity, sets up the web view and loads the markup
 * from buildHtml, which escapes the entry's text and turns marked spans into links. Any link the
 * page tries to follow opens in BaseWebViewActivity instead, and the back key steps through web
 * history before closing the screen.
 */
package com.meldabex.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshWebView2;
import com.alvilix.common.BaseWebViewActivity;

public class MessageRepositoryDetailActivity extends BaseActivity
		implements
			PullToRefreshBase.OnRefreshListener<WebView> {
	private MessageRepositoryEntity entity;
	public WebView webView;
	
	/**
	 * Encodes the text first, then turns spaces into &nbsp; and newlines into new paragraphs, and
	 * turns each "##x##" pair into a link to x.
	 */
	private String buildHtml (String title, String keywords, String info) {
		// Encoding first means the only tags in the output are the ones added below; a "<" in the
		// content shows as text.
		String content = TextUtils.htmlEncode(info);
		String result;
		String html;
		int i = 0, j = 0;
		
		result = content.replace(" ", "&nbsp;");
		// Each newline closes the current paragraph and opens another with the same style as the
		// wrapper added at the end.
		result = result.replace("\n", "</p><p style=\"font-size:18px;margin-top:0px;\">");
		
		// Turn each "##target##" pair into a link to that target.
		while ((j = result.indexOf("##", i)) >= 0) {
			String link, linkTitle;
			
			// j now points just past the opening marker, and i restarts the search from there.
			if ((j += 2) >= 0) {
				i = j;
			}
			
			// An opening marker with no closing one is left as plain text and ends the loop.
			if ((i = result.indexOf("##", j)) < 0) {
				break;
			}
			
	        // The target is the already encoded text between the markers, so spaces in it appear
	        // as &nbsp;. E.g. "see ##faq## now" becomes see&nbsp;<a href="faq">faq</a>&nbsp;now.
	        linkTitle = result.substring(j, i);
	        link = "<a href=\"" + linkTitle + "\">";
	        
	        // Earlier pairs are already replaced, so the first remaining "##" is this pair's
	        // opener; quoteReplacement stops a $ or backslash in the target from being read as a
	        // group reference.
	        result = result.replaceFirst("##", Matcher.quoteReplacement(link));
	        result = result.replaceFirst("##", "</a>");
	        
			if ((i += 2) < 0) {
				break;
			}
		}
		
		html = "<!DOCTYPE HTML><html><head><title></title>"+
            "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,mininum-scale=0.5,maximum-scale=2.0,user-scalable=yes\">"+
            "</head><body style=\"margin:20pt;\"><h2 style=\"font-size:22px;text-align:left\">" + TextUtils.htmlEncode(title);
		
		// Keywords must be non-null; an empty string leaves out the keyword paragraph.
		if (!keywords.isEmpty()) {
			html = html + 
	            "</h2><br/><p style=\"font-size:14px;margin-top:0px;\">" + TextUtils.htmlEncode(keywords);
		}
		
		html = html +
            "</h2><br/><p style=\"font-size:18px;margin-top:0px;\">" + 
            	result + "</p></body></html>";
		
		return html;
	}
	
	private void setupWebView () {
		PullToRefreshWebView2 viewContainer =
				(PullToRefreshWebView2)findViewById (R.id.detail_web_view_container);
		// This activity is the refresh listener and its onRefresh does nothing, so a pull does not
		// rebuild the page.
		viewContainer.setOnRefreshListener(this);
		
		webView = viewContainer.getRefreshableView();
		WebSettings webSettings=webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
	
		webSettings.setBuiltInZoomControls(true);
		
		webSettings.setSupportZoom(false);
		
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebViewClient(new WebViewClient() {
            // Open every link in a separate web view activity.
            @Override
            public boolean shouldOverrideUrlLoading(WebView pWebView, String pUrl) {
                Intent intent = new Intent (MessageRepositoryDetailActivity.this, BaseWebViewActivity.class);
                Bundle bd = new Bundle();
                bd.putString("title", "常见问题");
                bd.putString("url", pUrl);
                bd.putString("referer", "https://app.example");
                intent.putExtras(bd);
                startActivity(intent);

                return true;
            }
        });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView (2131493032);
		
		final Intent intent = getIntent();
		Bundle extra;
		
		extra = intent.getExtras ();
		
		// Without extras or an entity the layout stays blank and webView stays null, which
		// onKeyDown checks for.
		if (extra == null) {
			return;
		}
		
		entity = (MessageRepositoryEntity)extra.getSerializable("entity");
		
		if (entity == null) {
			return;
		}
		
		BaseApplication app = BaseApplication.getInstance();
		app.setupActionBar(this, "常见问题内容");
		
		setupWebView ();
		// The markup is loaded with a null base URL, and any link followed in it goes through the
		// client set in setupWebView.
		webView.loadDataWithBaseURL(null, buildHtml (entity.title, entity.keyWords, entity.content),
				"text/html", "UTF-8", null);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back goes through the web view's own history first and closes the screen only when
			// there is none.
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
            return true;
        }

		return super.onKeyDown(keyCode, event);
	}
}
