// Stand-in for the handmark PullToRefresh library's PullToRefreshWebView2 (extras; not served by any registry):
// a PullToRefreshBase around a real WebView. As in the library, its default WebChromeClient ends the refresh
// when the page has loaded (progress 100), so an OnRefreshListener that reloads the page needs nothing more.
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshWebView2 extends PullToRefreshBase<WebView> {
	public PullToRefreshWebView2(Context context) {
		super(context);
	}

	public PullToRefreshWebView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshWebView2(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		WebView wv = new WebView(context, attrs);
		wv.setId(View.generateViewId());
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100)
					onRefreshComplete();
			}
		});
		return wv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		WebView wv = getRefreshableView();
		float contentHeight = wv.getContentHeight() * wv.getScale();
		return wv.getScrollY() >= Math.floor(contentHeight - wv.getHeight());
	}
}
