// Stand-in for the handmark PullToRefresh library's PullToRefreshBase (not served by any registry). A vertical
// LinearLayout holding the refreshable view (a ListView, ScrollView or WebView made by the subclass) and a
// loading header/footer. Dragging down at the top (or up at the end, per Mode) past the header's height and
// letting go puts it into the refreshing state and calls the OnRefreshListener; onRefreshComplete() hides the
// header again. setRefreshing() starts a refresh from code, as in the library. Child views declared inside it
// in a layout go into the refreshable view, as in the library.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() { return this == PULL_FROM_START || this == BOTH; }
		boolean permitsPullFromEnd() { return this == PULL_FROM_END || this == BOTH; }
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING }

	static final String PULL_LABEL = "下拉刷新";
	static final String PULL_UP_LABEL = "上拉加载更多";
	static final String RELEASE_LABEL = "松开刷新";
	static final String REFRESHING_LABEL = "正在载入...";
	private static final float FRICTION = 2.0f;

	private T refreshableView;
	private boolean ready;
	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentPull;
	private State state = State.RESET;
	private OnRefreshListener<T> onRefreshListener;
	private final int touchSlop;
	private float initialY, lastY;
	private boolean beingDragged;
	final LoadingText header;
	final LoadingText footer;
	private final ILoadingLayout loadingLayoutProxy = new ILoadingLayout() {
		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			header.setSubLabel(label);
			footer.setSubLabel(label);
		}
	};

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new LoadingText(context, PULL_LABEL);
		footer = new LoadingText(context, PULL_UP_LABEL);
		refreshableView = createRefreshableView(context, attrs);
		super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		placeLoadingViews(header, footer);
		ready = true;
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context);
		this.mode = mode;
	}

	/** Makes the view that scrolls and is refreshed. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	/** Puts the header and footer around the refreshable view (the list puts them into the list). */
	void placeLoadingViews(View headerView, View footerView) {
		super.addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		super.addView(footerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!ready) {
			super.addView(child, index, params);
			return;
		}
		if (refreshableView instanceof ViewGroup)
			((ViewGroup) refreshableView).addView(child, index, params);
		else
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return loadingLayoutProxy;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		if (mode != null && mode != this.mode) {
			this.mode = mode;
			if (state != State.REFRESHING)
				reset();
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return state == State.REFRESHING;
	}

	/** Shows the header in its refreshing state and calls the OnRefreshListener, as a released pull does. */
	public final void setRefreshing() {
		if (isRefreshing())
			return;
		currentPull = mode.permitsPullFromStart() || mode == Mode.DISABLED ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
		startRefreshing();
	}

	/** Ends the refresh: the header goes back to its hidden pull state. */
	public final void onRefreshComplete() {
		if (isRefreshing())
			reset();
	}

	private void startRefreshing() {
		state = State.REFRESHING;
		LoadingText lt = currentPull == Mode.PULL_FROM_END ? footer : header;
		lt.show(REFRESHING_LABEL, lt.naturalHeight());
		if (onRefreshListener != null)
			onRefreshListener.onRefresh(this);
	}

	private void reset() {
		state = State.RESET;
		beingDragged = false;
		header.hide();
		footer.hide();
	}

	// --- the pull gesture ---

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || isRefreshing())
			return false;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialY = lastY = event.getY();
				beingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - initialY;
				if (Math.abs(dy) > touchSlop) {
					if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
						currentPull = Mode.PULL_FROM_START;
						beingDragged = true;
					} else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
						currentPull = Mode.PULL_FROM_END;
						beingDragged = true;
					}
				}
				lastY = event.getY();
				break;
			default:
				break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || isRefreshing())
			return false;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialY = lastY = event.getY();
				return mode.permitsPullFromStart() && isReadyForPullStart()
						|| mode.permitsPullFromEnd() && isReadyForPullEnd();
			case MotionEvent.ACTION_MOVE:
				if (!beingDragged) {
					onInterceptTouchEvent(event);
					if (!beingDragged)
						return true;
				}
				lastY = event.getY();
				pullEvent();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (beingDragged) {
					beingDragged = false;
					if (state == State.RELEASE_TO_REFRESH)
						startRefreshing();
					else
						reset();
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	private void pullEvent() {
		boolean fromStart = currentPull != Mode.PULL_FROM_END;
		float distance = fromStart ? Math.max(0, lastY - initialY) : Math.max(0, initialY - lastY);
		int pulled = Math.round(distance / FRICTION);
		LoadingText lt = fromStart ? header : footer;
		int threshold = lt.naturalHeight();
		if (pulled == 0) {
			state = State.RESET;
			lt.hide();
		} else if (pulled < threshold) {
			state = State.PULL_TO_REFRESH;
			lt.show(fromStart ? PULL_LABEL : PULL_UP_LABEL, pulled);
		} else {
			state = State.RELEASE_TO_REFRESH;
			lt.show(RELEASE_LABEL, pulled);
		}
	}

	/** The loading header/footer: a label and the "last updated" line, hidden while not pulled. */
	static class LoadingText extends LinearLayout {
		private final TextView label;
		private final TextView subLabel;
		private final String pullLabel;

		LoadingText(Context context, String pullLabel) {
			super(context);
			this.pullLabel = pullLabel;
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
			setPadding(pad, pad, pad, pad);
			label = new TextView(context);
			label.setTextColor(Color.DKGRAY);
			label.setGravity(Gravity.CENTER);
			label.setText(pullLabel);
			subLabel = new TextView(context);
			subLabel.setTextColor(Color.GRAY);
			subLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			subLabel.setGravity(Gravity.CENTER);
			subLabel.setVisibility(GONE);
			addView(label);
			addView(subLabel);
			setVisibility(GONE);
		}

		int naturalHeight() {
			int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			measure(spec, spec);
			return Math.max(1, getMeasuredHeight());
		}

		void setSubLabel(CharSequence text) {
			subLabel.setText(text);
			subLabel.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
		}

		void show(String text, int height) {
			label.setText(text);
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp != null) {
				lp.height = Math.max(height, 1);
				setLayoutParams(lp);
			}
			setVisibility(VISIBLE);
		}

		void hide() {
			label.setText(pullLabel);
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp != null) {
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				setLayoutParams(lp);
			}
			setVisibility(GONE);
		}
	}
}
