/*
 * A ListView that measures itself tall enough to show all of its rows, so it can sit inside
 * another scrolling container.
 */
package com.norvavel.ule.lifepay.ule.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollInListView extends ListView {

    public ScrollInListView(Context context, AttributeSet attrs) {
        super(context, attrs);


    }
    public ScrollInListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollInListView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度按最大值测量，使列表在外层滚动容器中展开全部条目
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }
}
