/*
 * Measures ListView rows: the height of adapter item 0 measured without limits, and the top offset
 * of the first visible child. Either returns 0 when there is no adapter or child.
 */
package com.norvavel.ule.lifepay.ule.util;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils {
	public static int getListViewItemHeight(ListView listView) {
		int y = 0;

		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			View view = adapter.getView(0, null, listView);
			if (view != null) {
				// UNSPECIFIED lets the row take its natural height.
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				y = view.getMeasuredHeight();
			}
		}

		return y;
	}

	public static int getListViewScrollY(ListView list_view) {
		int y = 0;

		View view = list_view.getChildAt(0);
		if (view != null) {
			// Negative when the first row is partly scrolled off the top.
			y = view.getTop();
		}

		return y;
	}
}
