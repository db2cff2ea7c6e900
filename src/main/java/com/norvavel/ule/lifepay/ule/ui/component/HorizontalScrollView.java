/*
 * A paging container that shows one full-size child at a time and scrolls sideways between
 * children, by finger drag, by fling or by a timed auto-advance. Children sit in a row one
 * view-width apart, and the scroll offset chooses which one is visible. The loop never ends
 * because at either end a child is moved from one end of the child list to the other, and the
 * scroll offset shifts by one width so the same page stays on screen. A Handler message drives
 * auto-advance while the view is attached. Each page change and tap is reported to a listener
 * through the child's Integer tag.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class HorizontalScrollView extends ViewGroup implements Handler.Callback {
	/**
	 * Child position, not tag, of the page being shown; the child rotations change it without
	 * moving the visible page.
	 */
	private int currentFlag = 0;
	private final static String TAG = "HorizontalScrollView";
	private Scroller scroller = null;
	/**
	 * Fling threshold in pixels per second, since velocity is computed over 1000 ms.
	 */
	private final int velocityFlag=400;
	private VelocityTracker velocity = null;
	private float lastPosition = 0f;
	private float firstPosition;
	private int width = 0;
	private Handler handlerbar;
	private Message msg;
	private HorizontalScrollViewListening _h;
	private boolean isWindow;
	private boolean isRunning;
	/**
	 * 0 until the first layout pass and again after detach, so the initial rotation runs only on
	 * the first layout.
	 */
	private int isFirst = 0;
	private final int SCROLLFLAG = 2345;
	private final int SCROLLTIME = 4000;
	private final int SCROLLFASTTIME = 400;

	private void initInfo(Context context) {
		// Screen width, used by selectView when the view has no laid-out width yet.
		width = getContext().getResources().getDisplayMetrics().widthPixels;
		if (scroller == null) {
			scroller = new Scroller(context);
		}
		handlerbar=new Handler(this);
		setBackgroundColor(Color.WHITE);
	}

	public HorizontalScrollView(Context context) {
		super(context);
		initInfo(context);
	}

	public HorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initInfo(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		this.setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			this.getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int startX = 0, startY = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View childV = this.getChildAt(i);
			if (childV.getVisibility() != View.GONE) {
				// Visible children get consecutive one-width slots from x = 0, so the page at slot
				// i is shown at scrollX = i * width.
				childV.layout(startX, startY, getWidth() + startX, getHeight()
						+ startY);
				startX += this.getWidth();
			}
		}
		// On the first layout, while on page 0, the last child moves to the front so a page exists
		// to the left; currentFlag becomes 1.
		if (isFirst == 0 && currentFlag == 0) {
			changeViewPositionLeft();
		}
		isFirst = 2;
	}

	@Override
	public void computeScroll() {
		if (scroller != null) {
			// Each frame applies the Scroller's position; invalidate asks for the next frame until
			// the animation ends.
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
				invalidate();
			}
			super.computeScroll();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}

		velocity.addMovement(event);
		velocity.computeCurrentVelocity(1000);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running slide, so dragging starts from the current offset.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			firstPosition = x;
			lastPosition = x;
			cancelHandler();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging past either end is ignored, but lastPosition still follows the finger so a
			// later move does not jump.
			if (((currentFlag == 0) && (x - lastPosition > 0))
					|| (currentFlag == getChildCount() - 1 && x - lastPosition < 0)) {
				lastPosition = x;
				break;
			}
			// A finger moving left makes dis positive, which scrolls toward the next page.
			int dis = (int) (lastPosition - x);
			scrollBy(dis, 0);
			lastPosition = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A click is reported only on ACTION_UP and only when
			// the finger moved less than 5 px in all. Each child's tag must be an Integer, or the
			// cast fails.
			if (MotionEvent.ACTION_CANCEL != event.getAction()
					&& Math.abs(firstPosition - lastPosition) < 5.0
					&& _h != null) {
				_h.setOnclickLisening((Integer) getChildAt(currentFlag)
						.getTag());
				_h.setOnChangeBitmapCircle((Integer) getChildAt(currentFlag)
						.getTag());
			}
			// Positive X velocity is the finger moving right, so it goes to the previous page;
			// slower releases snap to the nearest page.
			if (velocity.getXVelocity() > velocityFlag
					&& currentFlag > 0) {
				currentFlag--;
				changeViewPositionLeft();
				moveChildView(currentFlag);
			} else if (velocity.getXVelocity() < -velocityFlag
					&& currentFlag < getChildCount() - 1) {
				currentFlag++;
				changeViewPositionRight();
				moveChildView(currentFlag);
			} else {
				moveByHalfJuge();
			}
			// Auto-advance restarts after each release.
			startHandler();
			break;
		default:
			break;
		}
		return true;
	}

	private void moveByHalfJuge() {
		int curX = getScrollX();
		// Rounds the offset to the nearest page: width 1080 with scrollX 1700 gives (540 + 1700) /
		// 1080 = 2; scrollX 1500 gives 1.
		int tempCurrent = (getWidth() / 2 + curX) / getWidth();
		if (tempCurrent > currentFlag) {
			// 向左移一屏。
			currentFlag = tempCurrent;
			changeViewPositionRight();
		} else {
			// 向右移一屏，或停留在当前屏。
			currentFlag = tempCurrent;
			changeViewPositionLeft();
		}
		moveChildView(currentFlag);
	}

	private void moveChildView(int count) {
		if (currentFlag > getChildCount() - 1) {
			currentFlag = getChildCount() - 1;
		}
		if (_h != null) {
			_h.setOnChangeBitmapCircle((Integer) getChildAt(currentFlag)
					.getTag());
		}
		if (currentFlag > getChildCount() - 1) {
			currentFlag = getChildCount() - 1;
		}
		// Slide takes 2 ms per pixel, so half a page at width 1080 (dis 540) lasts 1080 ms.
		int dis = currentFlag * this.getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dis, 0, Math.abs(dis) * 2);
		invalidate();
	}

	// change position from count
	public void selectView(int count) {
		if (getWidth() > 0) {
			width = getWidth();
		}
		for (int i = 0; i < getChildCount(); i++) {
			if (((Integer) getChildAt(i).getTag()).intValue() == count) {
				currentFlag = i;
			}
		}
		if (_h != null) {
			_h.setOnChangeBitmapCircle(count);
		}
		int dis = width * currentFlag;
		scrollTo(dis, 0);
	}

	public void setHorizontalScrollViewListening(
			HorizontalScrollViewListening h) {
		_h = h;
	}

	public interface HorizontalScrollViewListening {
		public void setOnclickLisening(int index);

		public void setOnChangeBitmapCircle(int index);
	}

	// 将最后一张放到第一张位置
	private void changeViewPositionLeft() {
		if (currentFlag == 0 && getChildCount() > 1) {
			View tempV = getChildAt(getChildCount() - 1);
			removeViewAt(getChildCount() - 1);
			addView(tempV, 0);
			currentFlag++;
			if (currentFlag >= getChildCount()) {
				currentFlag = getChildCount() - 1;
			}
			invalidate();
			int sx = getScrollX();
			Log.d(TAG,"changeViewPositionLeft sx: " + sx);
			scrollTo(getWidth() + sx, 0);
		}
	}

	// 将第一张剪切到最后
	private void changeViewPositionRight() {
		if (currentFlag == getChildCount() - 1 && getChildCount() > 1) {
			View tempV = getChildAt(0);
			removeViewAt(0);
			addView(tempV);
			currentFlag--;
			if (currentFlag < 0) {
				currentFlag = 0;
			}
			requestLayout();
			scrollTo(getScrollX() - getWidth(), 0);
		}
	}

	/**
	 * isRunning keeps at most one auto-advance message pending; with one child or none nothing is
	 * scheduled.
	 */
	public void startHandler() {
		if (!isRunning && getChildCount() > 1) {
			msg = new Message();
			msg.what = SCROLLFLAG;
			if (handlerbar != null) {
				handlerbar.sendMessageDelayed(msg, SCROLLTIME);
				isRunning = true;
			}
		}
	}

	public void startHandlerfast() {
		if (!isRunning && getChildCount() > 1) {
			msg = new Message();
			msg.what = SCROLLFLAG;
			if (handlerbar != null) {
				handlerbar.sendMessageDelayed(msg, SCROLLFASTTIME);
				isRunning = true;
			}
		}
	}

	public void cancelHandler() {
		if (isRunning && getChildCount() > 1 && handlerbar != null) {
			handlerbar.removeMessages(SCROLLFLAG);
			isRunning = false;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		isWindow = true;
		startHandler();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears isFirst so a later attach re-runs the initial rotation on layout.
		isFirst = 0;
		cancelHandler();
		isWindow = false;
		super.onDetachedFromWindow();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case SCROLLFLAG:
			if(isWindow) {
				// When the index is already at the last page, the pages are rotated first so that
				// raising the index afterwards keeps it in range. With more than two pages they are
				// rotated again once the index reaches the last page, so the page shown keeps a
				// neighbour on its right.
				changeViewPositionRight();
				currentFlag++;
				if (currentFlag < getChildCount()) {
					if (getChildCount() > 2) {
						changeViewPositionRight();
					}
					moveChildView(currentFlag);
					// isRunning is cleared first so startHandler schedules the next step.
					isRunning = false;
					startHandler();
				}
			}else{
				// Once detached, the pending message is dropped and the loop stops.
				if (handlerbar != null) {
					handlerbar.removeMessages(SCROLLFLAG);
					isRunning = false;
				}
			}
			
			break;
		default:
			if (handlerbar != null) {
				handlerbar.removeMessages(SCROLLFLAG);
				isRunning = false;
			}
			break;
		}
		return false;
	}
}
