/*
 * A GridView that swaps in its own height limit before measuring, so inside a scrolling parent it
 * grows to fit all its rows.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ScrollInGridView extends GridView {
    public ScrollInGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollInGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollInGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //重写onMeasure方法，设置MeasureSpec.AT_MOST模式（这是实现ScrollView包含GridView或者ListView的关键）
        int mExpandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Shifting right by two keeps the bound within the size bits a MeasureSpec can hold
        // alongside its mode.
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }
}
