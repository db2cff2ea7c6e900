/*
 * Measures every row so the list reports its full content height rather than scrolling, for a list
 * nested inside another list; only the height spec is changed.
 */
package com.alvilix.ui.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * WrapContentRefreshListView
 *
 * 处理listview中嵌套listview的情况
 */
public class WrapContentRefreshListView extends ListView
{

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The size is shifted by two to fit the size bits of a MeasureSpec; AT_MOST lets ListView
		// sum the height of each row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public WrapContentRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WrapContentRefreshListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

}
