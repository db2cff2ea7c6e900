/*
 * ScrollView that passes each vertical scroll position to one listener after the normal scroll
 * handling runs.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position to a listener.
 */
public class CustomScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnScrollListener listener;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener l) {
		this.listener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Super runs first, so the view's own scroll handling is finished before the listener sees
		// the new value.
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			// Only the new vertical offset t is passed on; the horizontal and old values are
			// dropped.
			listener.onScroll(t);
		}
	}
}
