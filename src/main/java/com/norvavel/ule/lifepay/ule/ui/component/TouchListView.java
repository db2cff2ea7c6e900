/*
 * A ListView that passes its touch events through a GestureDetector. The detector reports left,
 * right and downward flings to a registered move listener, marks the touched row pressed on touch
 * down, and opens the row's context menu on a long press. When the detector reports an event as
 * handled, the ListView's own touch handling is skipped for it. setMoveListener must be called
 * before any fling that passes a direction test, since those branches call the listener directly.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class TouchListView extends ListView {

    public TouchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchListView(Context context) {
        super(context);
    }

    //识别左右滑动和下滑手势，并处理按下与长按
    private GestureDetector mLvDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

        // A fling counts only after at least 120 px of travel along its main axis and more than
        // 200 px/s of velocity along that axis.
        private static final int SWIPE_MIN_DISTANCE = 120;

        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        private static final int SWIPE_ERROR_NUM = 10;

        @Override
        public boolean onDown(MotionEvent e) {
            // Maps the touch point to an adapter position; a touch that misses every row gives
            // INVALID_POSITION and nothing is pressed.
            int position = pointToPosition((int) e.getX(), (int) e.getY());
            if (position != INVALID_POSITION) {
                // getChildAt takes an index among the visible children, so the first visible
                // position is subtracted: position 12 with row 10 at the top gives child 2.
                View child = getChildAt(position - getFirstVisiblePosition());
                if (child != null) {
                    child.setPressed(true);
                }
            }
            // Returning true marks the down event as handled, so onTouchEvent skips ListView's own
            // handling of it; that is why the row's pressed state is set by hand above.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // Stays false for a downward fling, so the up event that ends it still reaches
            // ListView's own handling, while left and right flings consume it.
            boolean topAndButtonEvent = false;
            // Fling left
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                    && (e1.getY() - e2.getY() < SWIPE_ERROR_NUM || e2.getY() - e1.getY() < SWIPE_ERROR_NUM)
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // Example: a swipe from x 400 to x 250 travels 150 px, above the 120 px minimum,
                // so with a horizontal speed of 500 px/s it is reported as left.
                Log.i("GestureDemo", "ListView left");
                moveListener.MoveLeft();
                topAndButtonEvent = true;
            }
            // Fling right
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && (e1.getY() - e2.getY() < SWIPE_ERROR_NUM || e2.getY() - e1.getY() < SWIPE_ERROR_NUM)
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                Log.i("GestureDemo", "ListView right");
                moveListener.MoveRight();
                topAndButtonEvent = true;
            }

            //fling donw
            else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
                    && (e1.getX() - e2.getX() < SWIPE_ERROR_NUM || e2.getX() - e1.getX() < SWIPE_ERROR_NUM)
                    && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                Log.i("GestureDemo", "ListView donw");
                moveListener.MoveDown();
            }

            return topAndButtonEvent;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            System.out.println("Listview long press");
            int position = pointToPosition((int) e.getX(), (int) e.getY());
            if (position != INVALID_POSITION) {
                final View child = getChildAt(position
                        - getFirstVisiblePosition());
                if (child != null) {
                    showContextMenuForChild(child);
                }
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Returning false lets every move event fall through to ListView, so ordinary
            // scrolling of the list keeps working.
            return false;
        }

    });

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mLvDetector.onTouchEvent(ev) ? true : super.onTouchEvent(ev);
    }

    onTouchListViewMoveListener moveListener;

    public void setMoveListener(onTouchListViewMoveListener moveListener) {
        this.moveListener = moveListener;
    }


    public interface onTouchListViewMoveListener {
        void MoveLeft();

        void MoveRight();

        void MoveDown();
    }
}
