/*
 * A ViewPager whose swipe paging can be turned off. While the flag is false, both touch hooks
 * report the event as unhandled, so a swipe never changes page, but setCurrentItem calls still do.
 */
package com.meldabex.cphr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可通过setScanScroll()禁止滑动的ViewPager
 **/
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts true, so swiping works until setScanScroll(false) is called.
     */
    private boolean scanScroll = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scanScroll?super.onInterceptTouchEvent(event):false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll?super.onTouchEvent(ev):false;
    }

    //设置能否滑动
    public void setScanScroll(boolean isCan) {
        scanScroll = isCan;
    }
}
