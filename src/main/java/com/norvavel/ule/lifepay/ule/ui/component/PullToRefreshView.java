/*
 * The header is child 0, with a top margin equal to minus its height, so it sits just above the
 * visible area until a drag lowers that margin. onInterceptTouchEvent takes over a downward drag
 * only when the content is at its top, no refresh is running and a listener is set. onTouchEvent
 * then moves the margin and switches between PULL and RELEASE. On lift, RELEASE calls
 * headerRefreshing, which pins the header at margin 0 and calls the listener; the view then stays
 * REFRESHING and ignores pulls until onHeaderRefreshComplete is called.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A vertical layout whose content can be pulled down to refresh: a header above the content shows
 * the state ("下拉刷新", "松开刷新", "正在刷新...") and the last update time; when released far enough the
 * header listener is called, and onHeaderRefreshComplete hides the header again.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * IDLE while the header is hidden, PULL while it is dragged but not fully shown, RELEASE once
	 * it is fully shown, REFRESHING until completion is reported.
	 */
	private static final int IDLE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private TextView headerText;
	private TextView headerTime;
	private LinearLayout header;
	private int headerHeight;
	private int state = IDLE;
	/**
	 * lastY is the previous move position, used for step-by-step deltas; downY is where the
	 * gesture began, used for the slop test.
	 */
	private float lastY;
	private float downY;
	private int touchSlop;
	private OnHeaderRefreshListener headerListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp in pixels, for example 180 px at density 3. It is both the header's height and how
		// far the header is hidden.
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
		header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerText.setText("下拉刷新");
		headerText.setTextColor(Color.DKGRAY);
		headerTime = new TextView(context);
		headerTime.setTextColor(Color.GRAY);
		headerTime.setTextSize(12);
		headerTime.setVisibility(GONE);
		header.addView(headerText);
		header.addView(headerTime);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		lp.topMargin = -headerHeight;
		// Index 0 keeps the header ahead of content added later, which contentAtTop expects to
		// find at index 1.
		addView(header, 0, lp);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		this.headerListener = l;
	}

	/** Shows "text" (for example "最后更新: 2015-01-01 12:00") under the state in the header. */
	public void setLastUpdated(String text) {
		if (text == null) {
			headerTime.setVisibility(GONE);
		} else {
			headerTime.setText(text);
			headerTime.setVisibility(VISIBLE);
		}
	}

	/** Starts a refresh as if the user had pulled. */
	public void headerRefreshing() {
		setHeaderMargin(0);
		state = REFRESHING;
		headerText.setText("正在刷新...");
		if (headerListener != null) {
			headerListener.onHeaderRefresh(this);
		}
	}

	/** The refresh is done; lastUpdated (e.g. "最后更新: 2015-01-01 12:00") is shown next time. */
	public void onHeaderRefreshComplete(String lastUpdated) {
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	/** The refresh is done: the header goes away. */
	public void onHeaderRefreshComplete() {
		state = IDLE;
		headerText.setText("下拉刷新");
		setHeaderMargin(-headerHeight);
	}

	private void setHeaderMargin(int margin) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = margin;
		header.setLayoutParams(lp);
	}

	private int headerMargin() {
		return ((LayoutParams) header.getLayoutParams()).topMargin;
	}

	/** True when the content below the header is scrolled to its top. */
	private boolean contentAtTop() {
		// Only the first view after the header is checked; with no such view, a pull is always
		// allowed.
		if (getChildCount() < 2) {
			return true;
		}
		View child = getChildAt(1);
		if (child instanceof AbsListView) {
			AbsListView list = (AbsListView) child;
			if (list.getChildCount() == 0) {
				return true;
			}
			// A list is at its top when item 0 is showing and its first child has not scrolled
			// above the top padding.
			return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		if (child instanceof ScrollView) {
			return child.getScrollY() == 0;
		}
		return !child.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getRawY() - downY;
			if (state != REFRESHING && headerListener != null && dy > touchSlop && contentAtTop()) {
				// lastY restarts here, so the first move handled by onTouchEvent measures from the
				// interception point rather than from the down event.
				lastY = e.getRawY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (state == REFRESHING || headerListener == null) {
			return super.onTouchEvent(e);
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			float dy = (e.getRawY() - lastY) / 2f;
			lastY = e.getRawY();
			// Half the finger travel is applied, kept between fully hidden and twice the header
			// height. Example: with a 180 px header at margin -180, a 100 px drag gives margin
			// -130, which is still PULL.
			int margin = (int) Math.max(-headerHeight, Math.min(headerHeight * 2, headerMargin() + dy));
			setHeaderMargin(margin);
			// At margin 0 or more the whole header is visible, so lifting the finger now starts a
			// refresh.
			if (margin >= 0) {
				state = RELEASE;
				headerText.setText("松开刷新");
			} else {
				state = PULL;
				headerText.setText("下拉刷新");
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// In any state other than RELEASE, lifting or a cancel snaps the header back to hidden
			// and IDLE.
			if (state == RELEASE) {
				headerRefreshing();
			} else {
				onHeaderRefreshComplete();
			}
			return true;
		}
		return true;
	}
}
