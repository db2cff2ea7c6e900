/*
 * Serves prebuilt page views to a ViewPager, one list entry per page, and uses each view itself as
 * the page key.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The pages of the home page's function grid (one grid view a page).
 */
public class IndexScrollAdapter_gv extends PagerAdapter {

	private final Context context;
	private final List<View> views;

	public IndexScrollAdapter_gv(Context context, List<View> views) {
		this.context = context;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		// A view can have only one parent, so it is detached from any earlier container first;
		// otherwise addView would throw.
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is removed only from the container; it stays in the list for the next
		// instantiateItem.
		container.removeView((View) object);
	}
}
