/*
 * Implements pull-to-refresh at the top and pull-to-load at the bottom around a scrolling body, by
 * shifting three children (header, body, footer) by one shared vertical offset, mOffset.
 * dispatchTouchEvent decides whether a gesture is horizontal or vertical and feeds it to a
 * GestureDetector. Its onScroll callback adds half of each vertical move to mOffset, but only
 * while the body sits at its top or bottom edge. adjust() then moves the children on MOVE. On UP
 * it either snaps them back or locks into a loading state and calls the OnLoadListener. The mMode
 * state machine (NOR, SLIDE_*, LOAD_*, DISABLE) drives the notice text and arrow animations, and
 * complete() must be called after loading to unlock and restore the layout.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/**
 * NewsPullDownView: A Pull To Refresh style View<br>
 * Expects three children: header, body (an AdapterView or a
 * CustomScrollView) and footer.
 */
public class NewsPullDownView extends FrameLayout implements
		GestureDetector.OnGestureListener, Animation.AnimationListener,
		AbsListView.OnScrollListener {
	/** normal mode, neither up nor down */
	private static final int NOR = 0;
	/** slide to top */
	private static final int SLIDE_TOP = 1;
	/** load from the top */
	public static final int LOAD_TOP = 2;
	/** slide to bottom */
	private static final int SLIDE_BOTTOM = 3;
	/** load from the bottom */
	public static final int LOAD_BOTTOM = 4;
	/** lock mode: 2^0 + 2^1 + 2^2 = 7 */
	private static final int DISABLE = 7;

	/** gesture processing */
	private GestureDetector mGDetector;

	/**
	 * Receives LOAD_TOP or LOAD_BOTTOM when a pull is released past the threshold.
	 */
	private OnLoadListener mListener;
	/** the top head animation */
	private ImageView ivHArrow;
	/** the top head notice text */
	private TextView tvHNotice;

	/**
	 * Last-updated line in the header, shown or hidden by setLastUpdated and made visible when a
	 * top load starts.
	 */
	private TextView mHeaderUpdateTextView;
	/** the bottom head animation */
	private ImageView ivFArrow;
	/** the bottom head notice text */
	private TextView tvFNotice;
	/** pull down switch */
	private boolean isEnablePullDown = true;
	/** pull up switch */
	private boolean isEnablePullUp = true;
	/** head pulling mode */
	private int mMode = NOR;
	/** height of the header and footer views */
	private int mHeadHeight;

	/**
	 * Measured height cached in onLayout; the footer's resting top edge is placed at this value,
	 * just below the body.
	 */
	private int mHeight;
	/**
	 * Signed shift of all three children: negative while the header is pulled into view, positive
	 * while the footer is. For example, mOffset = -40 lays the body out starting at y = 40.
	 */
	private int mOffset;
	private Animation mAnimRUp;
	/**
	 * Two string resource ids: index 0 is shown while the pull is below the threshold, and index 1
	 * once it passes it.
	 */
	private int mTopNotice[];

	private int mBottomNotice[];
	private Animation mAnimRDown;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Set on the first MOVE after DOWN that has a dominant axis; TOUCH_MODE_X keeps the header and
	 * footer from moving for the rest of that gesture.
	 */
	private int mTouchMode;

	/**
	 * Filled by the AbsListView onScroll callback and used by the gesture onScroll to detect the
	 * list's bottom edge.
	 */
	private int mDataTotal;
	private int mDataViewCount;

	private static final int TOUCH_MODE_DOWN = 0;
	private static final int TOUCH_MODE_X = 1;
	private static final int TOUCH_MODE_Y = 2;
	private static final int TOUCH_MODE_UP = 3;

	private Activity mAct;

	private int mDataFirstIndex;

	public NewsPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mGDetector = new GestureDetector(this);
		mHeadHeight = getResources().getDimensionPixelSize(
				R.dimen.pulldown_head_height);

		// The context must be an Activity, or this cast throws ClassCastException; complete(int)
		// needs it for runOnUiThread.
		mAct = (Activity) context;

		mAnimRUp = AnimationUtils.loadAnimation(getContext(),
				R.anim.ulife_rotate_up);
		mAnimRUp.setAnimationListener(this);
		mAnimRDown = AnimationUtils.loadAnimation(getContext(),
				R.anim.ulife_rotate_down);
		mAnimRDown.setAnimationListener(this);

		mTopNotice = new int[] { R.string.ule_pull_to_refresh_pull_label,
				R.string.ule_pull_to_refresh_release_label, };
		mBottomNotice = new int[] { R.string.pull_to_refresh_footer_pull_label,
				R.string.pull_to_refresh_footer_release_label, };
	}

	/**
	 * Must be called after inflation, since tvHNotice is assigned in onFinishInflate. The array
	 * needs two entries because onAnimationStart reads index 1.
	 */
	public void setTopNotice(int[] topNotice) {
		if (mTopNotice != topNotice) {
			mTopNotice = topNotice;
		}

		tvHNotice.setText(mTopNotice[0]);
	}

	public void setBottomNotice(int[] bottomNotice) {
		if (mBottomNotice != bottomNotice) {
			mBottomNotice = bottomNotice;
		}

		tvFNotice.setText(mBottomNotice[0]);
	}

	/**
	 * Child 0 must hold the header ids and child 2 the footer ids, or the lookups return null and
	 * the later calls throw.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// processing the head view A
		ivHArrow = (ImageView) getChildAt(0).findViewById(
				R.id.pull_to_refresh_image_header);
		tvHNotice = (TextView) getChildAt(0).findViewById(
				R.id.pull_to_refresh_text_header);
		mHeaderUpdateTextView = (TextView) getChildAt(0).findViewById(
				R.id.pull_to_refresh_updated_at_header);
		// processing the head view B
		ivFArrow = (ImageView) getChildAt(2).findViewById(
				R.id.pull_to_refresh_image_footer);
		tvFNotice = (TextView) getChildAt(2).findViewById(
				R.id.pull_to_refresh_text_footer);

		ivHArrow.setImageResource(R.drawable.ulife_ic_pulltorefresh_arrow);
		ivFArrow.setImageResource(R.drawable.ulife_ic_pulltorefresh_arrow_up);

		tvHNotice.setText(mTopNotice[0]);
		tvFNotice.setText(mBottomNotice[0]);
	}

	/**
	 * set "enable pull down" switch
	 * 
	 * @param isEnable
	 */
	public void setEnablePullDown(boolean isEnable) {
		isEnablePullDown = isEnable;
	}

	/**
	 * set "enable pull up" switch
	 * 
	 * @param isEnable
	 */
	public void setEnablePullUp(boolean isEnable) {
		isEnablePullUp = isEnable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = true;
		if(!isEnabled()) {
		    ret = super.dispatchTouchEvent(ev);
		} else {
    		switch (ev.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			mTouchMode = TOUCH_MODE_DOWN;
    			mLastMotionX = ev.getX();
    			mLastMotionY = ev.getY();
    			break;
    		case MotionEvent.ACTION_MOVE:
    			final float x = ev.getX(0);
    			final float y = ev.getY(0);
    			// Positive when the finger moves up or left, because it is the previous position
    			// minus the current one.
    			final int deltaX = (int) (mLastMotionX - x);
    			final int deltaY = (int) (mLastMotionY - y);
    			
    			mLastMotionX = x;
    			mLastMotionY = y;
    			
    			// The direction is fixed only once per gesture. When the x and y deltas are equal,
    			// the mode stays DOWN and the next MOVE decides.
    			if (mTouchMode == TOUCH_MODE_DOWN) {
    				if (Math.abs(deltaY) < Math.abs(deltaX)) {
    					mTouchMode = TOUCH_MODE_X;
    				} else if (Math.abs(deltaY) > Math.abs(deltaX)) {
    					mTouchMode = TOUCH_MODE_Y;
    				} else {
    					mTouchMode = TOUCH_MODE_DOWN;
    				}
    			}
    			break;
    		}
    
    		// If this is locked, do nothing
    		if (mMode == DISABLE) {
    			return ret;
    		}
    
    		// USE GESTURE LISTENER to pre-process distance info
    		mGDetector.onTouchEvent(ev);
    
    		// Releasing during an active pull snaps back or starts a load. The body then gets
    		// CANCEL instead of UP, so the release is not taken as a tap on it.
    		if (ev.getAction() == MotionEvent.ACTION_UP && mMode != NOR && mTouchMode != TOUCH_MODE_X) {
    			// if the view UP, just like the ListView do
    			mTouchMode = TOUCH_MODE_UP;
    			adjust(ev.getAction());
    			ev.setAction(MotionEvent.ACTION_CANCEL);
    			ret = super.dispatchTouchEvent(ev);
    		} else {
    			if(mTouchMode != TOUCH_MODE_X)
    		        adjust(ev.getAction());

    			// The body sees the real event only when no pull is active, the gesture is
    			// horizontal, or the finger is lifted.
    			if (ev.getAction() == MotionEvent.ACTION_UP || mMode == NOR || mTouchMode == TOUCH_MODE_X) {
    				if (ev.getAction() == MotionEvent.ACTION_UP)
    					mTouchMode = TOUCH_MODE_UP;
    				
    				// normal gestures are dispatched normally
    				ret = super.dispatchTouchEvent(ev);
    			} else {
    				/*
    				 * While pulling the header or footer, send a MotionEvent.ACTION_CANCEL to the body
    				 */
    				ev.setAction(MotionEvent.ACTION_CANCEL);
    				// While the header or footer is pulled, the body gets CANCEL on every move so
    				// it does not scroll along; ret stays true to keep the stream.
    				super.dispatchTouchEvent(ev);
    			}
    		}
		}

		return ret;
	}

	/**
	 * MOVE places the children absolutely from mOffset, offsetting each by its target minus its
	 * current top. UP resolves the pull by mode.
	 */
	private void adjust(int actionCode) {
		View headA = getChildAt(0);
		View body = getChildAt(1);
		View headB = getChildAt(2);

		if (actionCode == MotionEvent.ACTION_UP) {
			int listViewTop = body.getTop();
			int listHeadATop = headA.getTop();
			int listHeadBBottom = headB.getBottom();
			int listViewBottom = body.getBottom();

			switch (mMode) {
			case SLIDE_TOP:
				// Returns the header to just above the view. For example, with a top of -20 and a
				// height of 60, it shifts by -40, giving a top of -60.
				headA.offsetTopAndBottom(-listHeadATop - mHeadHeight);
				body.offsetTopAndBottom(-listViewTop);
				mMode = NOR;
				mOffset = 0;

				break;
			case LOAD_TOP:
				// slide to the top position

				headA.offsetTopAndBottom(-listHeadATop);
				body.offsetTopAndBottom(-listViewTop + mHeadHeight);
				headA.findViewById(R.id.pull_to_refresh_image_header)
						.setVisibility(View.GONE);
				headA.findViewById(R.id.pull_to_refresh_updated_at_header)
				.setVisibility(View.VISIBLE);
				ivHArrow.setImageResource(R.drawable.ulife_ic_pulltorefresh_arrow);
				tvHNotice.setText(R.string.ule_pull_to_refresh_refreshing_label);
				headA.findViewById(R.id.pull_to_refresh_progress_header)
						.setVisibility(View.VISIBLE);
				// lock operations
				mMode = DISABLE;
				// Matches what onLayout computes for this offset (header at 0 and body at
				// mHeadHeight), so a relayout during loading keeps the header shown.
				mOffset = -mHeadHeight;

				// notify the outside processing

				if (mListener != null)
					mListener.load(LOAD_TOP);
				break;
			case SLIDE_BOTTOM:
				headB.offsetTopAndBottom(mHeight - listHeadBBottom
						+ mHeadHeight);
				body.offsetTopAndBottom(mHeight - listViewBottom);
				mMode = NOR;
				mOffset = 0;

				break;
			case LOAD_BOTTOM:
				// slide to the bottom position

				headB.offsetTopAndBottom(mHeight - listHeadBBottom);
				body.offsetTopAndBottom(mHeight - listViewBottom - mHeadHeight);
				headB.findViewById(R.id.pull_to_refresh_image_footer)
						.setVisibility(View.GONE);
				headB.findViewById(R.id.pull_to_refresh_progress_footer)
						.setVisibility(View.VISIBLE);
				ivFArrow.setImageResource(R.drawable.ulife_ic_pulltorefresh_arrow_up);
				tvFNotice.setText(R.string.pull_to_refresh_footer_refreshing_label);
				// lock operations
				mMode = DISABLE;
				mOffset = mHeadHeight;

				// notify the outside processing

				if (mListener != null)
					mListener.load(LOAD_BOTTOM);
				break;
			}
		} else if (actionCode == MotionEvent.ACTION_MOVE) {

			if (mMode == SLIDE_TOP || mMode == LOAD_TOP) {
				// Moves the body so that its top equals -mOffset, whatever it was before.
				body.offsetTopAndBottom(-mOffset - body.getTop());

				// make the head view visible while pulling
				if (headA != null && headA.getVisibility() != View.VISIBLE)
					headA.setVisibility(View.VISIBLE);
				headA.offsetTopAndBottom(-mHeadHeight - mOffset
						- headA.getTop());

			} else if (mMode == SLIDE_BOTTOM || mMode == LOAD_BOTTOM) {
				body.offsetTopAndBottom(-mOffset - body.getTop());

				if (headB != null && headB.getVisibility() != View.VISIBLE)
					headB.setVisibility(View.VISIBLE);
				headB.offsetTopAndBottom((-mOffset) + mHeight - headB.getTop());

			}

			// The threshold is a pull of one full header height. With mHeadHeight = 60, an offset
			// of -65 turns SLIDE_TOP into LOAD_TOP and rotates the arrow. Dropping back to -50
			// reverses both.
			if (-mOffset >= mHeadHeight) {
				// up to top
				if (mMode == SLIDE_TOP) {
					mMode = LOAD_TOP;
					headA.findViewById(R.id.pull_to_refresh_image_header)
							.startAnimation(mAnimRUp);
				}
			} else if (mOffset >= mHeadHeight) {
				// up to bottom
				if (mMode == SLIDE_BOTTOM) {
					mMode = LOAD_BOTTOM;
					headB.findViewById(R.id.pull_to_refresh_image_footer)
							.startAnimation(mAnimRDown);
				}
			} else {
				// restore to the origin
				if (mMode == LOAD_TOP) {
					mMode = SLIDE_TOP;
					headA.findViewById(R.id.pull_to_refresh_image_header)
							.startAnimation(mAnimRDown);
				} else if (mMode == LOAD_BOTTOM) {
					mMode = SLIDE_BOTTOM;
					headB.findViewById(R.id.pull_to_refresh_image_footer)
							.startAnimation(mAnimRUp);
				}
			}
		}

		// Requests a redraw so the offset children are drawn at their new positions.
		invalidate();
	}

	/**
	 * set the pull down view to its origin, it should be executed<br> after the
	 * data processing has finished
	 */
	public void complete() {
		// Does nothing in NOR, so a repeated call is harmless; from DISABLE it is the only way
		// back.
		if (mMode != NOR)
			complete(NOR);
	}

	/**
	 * Sets the header's last-updated text, then ends the load.
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		complete();
	}
	
	public void setLastUpdated(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setText(lastUpdated);
		} else {
			mHeaderUpdateTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs through the Activity's runOnUiThread, so it can be called from a worker thread when
	 * loading finishes. It hides the header and footer, restores their resting positions and
	 * texts, and resets mMode and mOffset.
	 */
	public void complete(final int mode) {
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View headA = getChildAt(0);
				View body = getChildAt(1);
				View headB = getChildAt(2);

				// without animation view, we must go to its origin

				headA.findViewById(R.id.pull_to_refresh_image_header)
						.setVisibility(View.VISIBLE);
				headA.findViewById(R.id.pull_to_refresh_progress_header)
						.setVisibility(View.GONE);
				// The header stays GONE until the next pull makes it visible in adjust().
				headA.setVisibility(View.GONE);

				headB.findViewById(R.id.pull_to_refresh_image_footer)
						.setVisibility(View.VISIBLE);
				headB.findViewById(R.id.pull_to_refresh_progress_footer)
						.setVisibility(View.GONE);
				headB.setVisibility(View.GONE);

				// restore to default position
				headA.offsetTopAndBottom(-headA.getTop() - mHeadHeight);
				body.offsetTopAndBottom(-body.getTop());
				headB.offsetTopAndBottom(mHeight - headB.getBottom()
						+ mHeadHeight);

				tvHNotice.setText(mTopNotice[0]);
				tvFNotice.setText(mBottomNotice[0]);
				mMode = NOR;
				mOffset = 0;

				invalidate();
			}
		});
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// GestureDetector reports the previous position minus the current one, so a finger moving
		// down 30 px gives distanceY = -30 and fixDL = -15. Halving makes the pull move slower
		// than the finger.
		float fixDL = (float) (distanceY * 0.5);
		View tempView = getChildAt(1);

		if (tempView instanceof AdapterView) {
			AdapterView<?> temp = (AdapterView<?>) tempView;

			if (temp == null || temp.getCount() == 0
					|| temp.getChildCount() == 0)
				// No need to check anything
				return false;

			// scroll up to top
			if (isEnablePullUp && (temp.getFirstVisiblePosition() == 0) && (temp.getChildAt(0).getTop() == 0)) {

				if (fixDL < 0 && mMode == NOR && mTouchMode == TOUCH_MODE_Y)
					mMode = SLIDE_TOP;

				if (mMode != NOR) {
					// mOffset is an int, so this compound assignment truncates. For example, 0 +
					// (-0.5) stays 0.
					mOffset += fixDL;
					// Clamped so that pushing back past the origin holds the offset at 0; the mode
					// stays SLIDE_TOP until release.
					mOffset = (mOffset < 0 ? mOffset : 0);
				}
			} else if (isEnablePullDown && (mDataFirstIndex == mDataTotal - mDataViewCount) && temp.getChildAt(mDataViewCount - 1).getBottom() == getMeasuredHeight()) {
				// scroll down to bottom
				if (fixDL > 0 && mMode == NOR && mTouchMode == TOUCH_MODE_Y)
					mMode = SLIDE_BOTTOM;

				// This branch runs only when the recorded first index equals total minus visible
				// count and the last visible row ends exactly at this view's height. It is gated
				// by isEnablePullDown and opens SLIDE_BOTTOM only on an upward move.
				if (mMode != NOR) {
					mOffset += fixDL;
					mOffset = (mOffset > 0 ? mOffset : 0);
				}
			}
		} else if(tempView instanceof CustomScrollView) {
		    CustomScrollView temp = (CustomScrollView) tempView;
		    // Scroll bars are switched off on every scroll callback while this branch handles the
		    // scroll view.
		    temp.setVerticalScrollBarEnabled(false);
		    
		    if (temp == null || temp.getChildCount() == 0)
                // No need to check anything
                return false;
		    
		    if(isEnablePullUp && (temp.getScrollY() == 0)) {
		        if (fixDL < 0 && mMode == NOR && mTouchMode == TOUCH_MODE_Y)
                    mMode = SLIDE_TOP;

                if (mMode != NOR) {
                    mOffset += fixDL;
                    mOffset = (mOffset < 0 ? mOffset : 0);
                }
		    } else if(isEnablePullDown && (temp.getChildAt(0).getBottom() - temp.getScrollY()) == getMeasuredHeight()) {
                // The bottom edge is where the content child's bottom, minus the scroll position,
                // equals this view's height.
                if (fixDL > 0 && mMode == NOR && mTouchMode == TOUCH_MODE_Y)
                    mMode = SLIDE_BOTTOM;

                if (mMode != NOR) {
                    mOffset += fixDL;
                    mOffset = (mOffset > 0 ? mOffset : 0);
                }
            }
		}

		return false;
	}

	/**
	 * Positions are derived from mOffset, so any relayout keeps the current pull. For example,
	 * with mOffset = 0, a header height of 60 and a view height of 800, the header spans -60 to 0,
	 * the body 0 to 800 and the footer 800 to 860.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// pre-measure the position of the three elements, notice that here the
		// default position is set
		// to the origin.

		getChildAt(0).layout(0, -mHeadHeight - mOffset, getMeasuredWidth(),
				-mOffset);

		getChildAt(1).layout(0, -mOffset, getMeasuredWidth(),
				getMeasuredHeight() - mOffset);

		mHeight = getMeasuredHeight();
		getChildAt(2).layout(0, mHeight - mOffset, getMeasuredWidth(),
				mHeight - mOffset + mHeadHeight);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Both rotations share this listener. The arrow image is set for the mode reached: in LOAD_TOP
	 * the header shows the up arrow, and in SLIDE_TOP the down arrow.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		switch (mMode) {
		case SLIDE_TOP:
			ivHArrow.setImageResource(R.drawable.ulife_ic_pulltorefresh_arrow);
			break;
		case LOAD_TOP:
			ivHArrow.setImageResource(R.drawable.ulife_ic_pulltorefresh_arrow_up);
			break;
		case SLIDE_BOTTOM:
			ivFArrow.setImageResource(R.drawable.ulife_ic_pulltorefresh_arrow_up);
			break;
		case LOAD_BOTTOM:
			ivFArrow.setImageResource(R.drawable.ulife_ic_pulltorefresh_arrow);
			break;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Switches the notice to index 1 on entering a LOAD state and back to index 0 on returning to
	 * SLIDE.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		switch (mMode) {
		case SLIDE_TOP:
			tvHNotice.setText(mTopNotice[0]);
			break;
		case LOAD_TOP:
			tvHNotice.setText(mTopNotice[1]);
			break;
		case SLIDE_BOTTOM:
			tvFNotice.setText(mBottomNotice[0]);
			break;
		case LOAD_BOTTOM:
			tvFNotice.setText(mBottomNotice[1]);
			break;
		}

		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Records the visible range reported by the AbsListView for the bottom-edge check in the
	 * gesture onScroll.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mDataTotal = totalItemCount;
		mDataFirstIndex = firstVisibleItem;
		mDataViewCount = visibleItemCount;
	}

	/**
	 * load() is called from adjust() during touch dispatch; the receiver is expected to call
	 * complete() afterwards to unlock the view.
	 */
	public static interface OnLoadListener {
		public abstract void load(int mode);
	}
}
