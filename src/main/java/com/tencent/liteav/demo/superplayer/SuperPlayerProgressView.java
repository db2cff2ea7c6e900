/*
 * Draws a coverage bitmap as a horizontal bar: a grey background with a cyan block for each
 * covered slot. It starts with 100 slots over the range 0 to 1000000. Callers mark times through
 * setCompletePoint, which triggers a redraw, and can resize or load the bitmap with setValue.
 * Resetting clears the time range, so setRanger must be called again after setValue before new
 * points can be marked.
 */
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class SuperPlayerProgressView extends View {
    final private static String TAG = "MeasureProgressView";
    private              int    mWidth;
    private              int    mHeight;

    /**
     * Holds all coverage state; the view reads it only when drawing.
     */
    private SuperPlayerCoverage mCoverage;
    private Paint               mPaint = new Paint();

    public SuperPlayerProgressView(Context context) {
        super(context);

        mCoverage = new SuperPlayerCoverage(100);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        Log.i(TAG, "MeasureProgressView: 1");
        init();
    }

    public SuperPlayerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCoverage = new SuperPlayerCoverage(100);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        Log.i(TAG, "MeasureProgressView: 2");
        init();
    }

    public int getPercent() {
        return mCoverage.getPercent();
    }

    public String getValue() {
        return mCoverage.getString();
    }

    /**
     * Each of the 100 slots covers 10000 units of the range.
     */
    public void init() {
        mCoverage.reset(100);
        mCoverage.setRanger(0, 1000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(0);
        // mWidth and mHeight stay 0 until the first size change, so nothing shows before layout.
        canvas.drawRect(0, 0, mWidth, mHeight, mPaint);
        for (int i = 0; i < mCoverage.getCount(); ++i) {
            if (mCoverage.isCompleted(i)) {
                mPaint.setColor(Color.rgb(0x22, 0xff, 0xff));
                // Slot i covers pixels from ceil(width*i/count) to ceil(width*(i+1)/count),
                // where count is the current number of slots.
                int cnt = mCoverage.getCount();
                // With width 300 and 100 slots, slot 5 spans pixels 15 to 18. Neighbouring slots
                // share edges, so runs of covered slots draw without gaps.
                int beginPos = (mWidth * i + cnt - 1) / cnt;
                int endPos = (mWidth * (i + 1) + cnt - 1) / cnt;
                canvas.drawRect(beginPos, 0, endPos, mHeight, mPaint);
            }
        }
    }

    /**
     * Caches the size that onDraw uses for the bar.
     */
    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        mWidth = newWidth;
        mHeight = newHeight;
    }

    public boolean setCompletePoint(long value) {
        boolean ret = mCoverage.setCompletePoint(value);
        invalidate();
        return ret;
    }

    /**
     * No redraw is requested, because only the range changes and no bits do.
     */
    public boolean setRanger(long begin, long end) {
        return mCoverage.setRanger(begin, end);
    }

    public boolean setValue(int cnt) {
        boolean ret = mCoverage.reset(cnt);
        invalidate();
        return ret;
    }

    public boolean setValue(String value, int cnt) {
        boolean ret = mCoverage.reset(value, cnt);
        invalidate();
        return ret;
    }
}
