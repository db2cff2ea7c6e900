/*
 * A LinearLayout that keeps one other view's pressed state in step with its own, so pressing this
 * layout also shows that view as pressed. addLinearlayout registers the view. onTouchEvent marks
 * the layout pressed on touch down before the normal touch handling runs.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class PrdChangeBgLayout extends LinearLayout {
    private View pressedView;
    
    public PrdChangeBgLayout(Context context) {
        super(context);
    }
    
    public PrdChangeBgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void addLinearlayout(View layout) {
        this.pressedView = layout;
    }
    
    @Override
    public void setPressed(boolean pressed) {
        // The partner view is changed only when its state differs, and the layout's own state is
        // set afterwards in every case.
        if (pressedView != null) {
            if (pressed) {
                if (!pressedView.isPressed()) {
                    pressedView.setPressed(true);
                }
            } else {
                if (pressedView.isPressed()) {
                    pressedView.setPressed(false);
                }
            }
        }
        super.setPressed(pressed);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setPressed(true);
        }
        return super.onTouchEvent(event);
    }
}
