/*
 * A ScrollView that stops claiming a drag while the drag has moved further sideways than up or
 * down, leaving such drags to its children. Distances are summed per axis from the last down
 * event.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class UleScrollView extends ScrollView {

    private static final String TAG = "UleScrollView";
    private static final int MSGFALG = 12345;

    private Handler mhandler;
    private int nowY;

    public UleScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInfo();
    }

    public UleScrollView(Context context) {
        super(context);
        initInfo();
    }

    public UleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInfo();
    }

    private void initInfo() {
        smoothScrollTo(0, 0);
    }

    private float xDistance, yDistance, xLast, yLast;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals restart on every down, so each gesture is judged alone.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Steps are added as absolute values: moves of (+5, +2) then (−4, +1) give x 9 and
                // y 3, so the child keeps this drag.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                if (xDistance > yDistance) {
                    // Each later move is checked again, so the scroll view can still take over
                    // once vertical travel overtakes horizontal.
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
