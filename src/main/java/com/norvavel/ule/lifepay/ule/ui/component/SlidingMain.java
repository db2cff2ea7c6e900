/*
 * Stacks two full-size layers in a FrameLayout: a plain container for the left view at the bottom
 * and a SlidingView on top holding the center view. Views passed in are first detached from any
 * former parent. On every size change, the distance the top layer slides is set to 370/480 of this
 * view's width.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A left view lying under a sliding center layer (SlidingView), as in the category page: the
 * category list on the left, the product list in the center.
 */
public class SlidingMain extends FrameLayout {

	private final FrameLayout left;
	private final SlidingView sliding;

	public SlidingMain(Context context) {
		this(context, null);
	}

	public SlidingMain(Context context, AttributeSet attrs) {
		super(context, attrs);
		left = new FrameLayout(context);
		sliding = new SlidingView(context);
		addView(left, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Added second, so it is drawn above the left view and gets touches first.
		addView(sliding, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setLeftView(View v) {
		left.removeAllViews();
		// A view can have only one parent, so it is taken from its old parent before it is added
		// here.
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		left.addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setCenterView(View v) {
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		sliding.setCenterView(v);
	}

	public SlidingView getSlidingView() {
		return sliding;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example: a 480-pixel-wide view gives 370, and a 720-pixel one gives 555.
		sliding.setLeftWidth(w * 370 / 480);
	}
}
