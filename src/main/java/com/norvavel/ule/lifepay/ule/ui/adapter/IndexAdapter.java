/*
 * Pager adapter with a single page. Position 0 lazily creates one IndexMain, passes it the
 * listener set through setOnChildViewAction and adds it to the container. The view itself is the
 * page key checked by isViewFromObject. onResume and onLogin are forwarded to that view.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.ule.ui.view.IndexMain;
import com.norvavel.ule.lifepay.ule.ui.wgt.Index;

public class IndexAdapter extends PagerAdapter {

	private static final String TAG = "IndexAdapter";

	private IndexMain main;

	@Override
	public int getCount() {
		// With a count of 1, the pager only asks for position 0. Positions 1 and 2 would return
		// null.
		return 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		UleLog.error(TAG, "destroyItem");
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		UleLog.error(TAG, "instantiateItem: " + position);
		View view = null;
		switch (position) {
		case 0:
			// The IndexMain is created once and re-added after destroyItem removes it, so its
			// state survives page destruction.
			if (main == null) {
				initMain(container.getContext());
			}
			container.addView(main);
			view = main;
			break;
		case 1:
			break;
		case 2:
			break;
		}
		return view;
	}

	private void initMain(Context context) {
		main = new IndexMain(context);
		// The listener is copied at creation, so setOnChildViewAction must be called before page 0
		// is instantiated to reach the view.
		main.setOnChildViewAction(listener);
	}

	private Index.OnChildViewAction listener;

	public void setOnChildViewAction(Index.OnChildViewAction l) {
		listener = l;
	}

	public void loadPageData(int position) {

	}

	public void onResume() {
		if (main != null) {
			main.onResume();
		}
	}

	public void onLogin() {
		// Unlike onResume, this requires page 0 to have been instantiated already, because main is
		// used without a null check.
		main.onLogin();
	}
}
