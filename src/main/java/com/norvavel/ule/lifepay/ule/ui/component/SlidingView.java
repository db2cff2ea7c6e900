package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The sliding top layer of SlidingMain holding the center view: showLeftView moves it right to
 * uncover the left view, closeLeftView moves it back. getCurrentState() is 1 while the left view is
 * open, 0 while it is closed.
 */
public class SlidingView extends FrameLayout {

	public interface OnSlidingViewScrollChangedLinstener {
		void OnLeftViewOpen();

		void OnLeftViewClose();

		void OnRightViewOpen();

		void OnRightViewClose();
	}

	public static final int STATE_CLOSED = 0;
	public static final int STATE_LEFT_OPEN = 1;

	private int state = STATE_CLOSED;
	private int leftWidth = 0;
	private OnSlidingViewScrollChangedLinstener listener;

	public SlidingView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
	}

	public SlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
	}

	public void setOnSlidingViewScrollChangedLinstener(OnSlidingViewScrollChangedLinstener l) {
		this.listener = l;
	}

	/** How far the layer moves to uncover the left view (pixels). */
	public void setLeftWidth(int width) {
		this.leftWidth = width;
		if (state == STATE_LEFT_OPEN) {
			setTranslationX(width);
		}
	}

	public void setCenterView(android.view.View v) {
		removeAllViews();
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public int getCurrentState() {
		return state;
	}

	public void showLeftView() {
		int w = leftWidth > 0 ? leftWidth : getWidth() * 370 / 480;
		animate().translationX(w).setDuration(250).start();
		state = STATE_LEFT_OPEN;
		if (listener != null) {
			listener.OnLeftViewOpen();
		}
	}

	public void closeLeftView() {
		animate().translationX(0).setDuration(250).start();
		state = STATE_CLOSED;
		if (listener != null) {
			listener.OnLeftViewClose();
		}
	}

	/** While the left view is open, a tap on the visible part of this layer closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return state == STATE_LEFT_OPEN || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state == STATE_LEFT_OPEN) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				closeLeftView();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
