/*
 * Shows a page's full-screen video in the fragment's video container in place of the web view, and
 * brings the web view back when the page leaves full screen. The show and hide methods share
 * customView and customViewCallback: onShowCustomView fills them and onHideCustomView clears them,
 * so only one custom view is shown at a time.
 */
package com.alvilix.common;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Chrome client of BaseWebViewFragment: plays page video full screen in the fragment's
 * fl_video_container, and answers the page's geolocation prompt (when geo is set it also asks
 * for the location permission).
 */
public class AlvilixWebChromeClient extends WebChromeClient {
	private final BaseWebViewFragment fragment;
	private final boolean geo;
	private View customView;
	private CustomViewCallback customViewCallback;

	public AlvilixWebChromeClient(BaseWebViewFragment fragment, boolean geo) {
		this.fragment = fragment;
		this.geo = geo;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		FrameLayout container = fragment.flVideoContainer;
		// A second view while one is already showing, or a missing container, is refused at once
		// by telling the page the view is hidden.
		if (customView != null || container == null) {
			callback.onCustomViewHidden();
			return;
		}
		customView = view;
		customViewCallback = callback;
		fragment.webView.setVisibility(View.GONE);
		container.setVisibility(View.VISIBLE);
		container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		fragment.fullScreen();
	}

	@Override
	public void onHideCustomView() {
		if (customView == null) {
			return;
		}
		FrameLayout container = fragment.flVideoContainer;
		container.removeView(customView);
		container.setVisibility(View.GONE);
		fragment.webView.setVisibility(View.VISIBLE);
		if (customViewCallback != null) {
			customViewCallback.onCustomViewHidden();
		}
		customView = null;
		customViewCallback = null;
		fragment.fullScreen();
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		// Allows the origin without remembering the choice (retain is false), so the page asks
		// again next time. The runtime permission request follows only when geo is set.
		callback.invoke(origin, true, false);
		if (geo) {
			fragment.requestPermissionDirect("location");
		}
	}
}
