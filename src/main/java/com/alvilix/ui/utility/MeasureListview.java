/*
 * Measures every row so the list reports its full content height instead of scrolling, letting it
 * sit inside another scrolling container; only the height spec passed to ListView is replaced.
 */
package com.alvilix.ui.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * MeasureListview
 *
 * 处理listview中嵌套listview的情况
 */
public class MeasureListview extends ListView
{
	public MeasureListview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MeasureListview(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Shifting by two keeps the size inside the bits MeasureSpec leaves for size, as the top
		// two hold the mode; AT_MOST lets ListView add up each row's height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
