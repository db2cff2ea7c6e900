/*
 * Hands a fixed list of views to a ViewPager, one view per page, and uses each view as its own
 * page key.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager given as ready views.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private final List<View> views;

	public ViewPagerAdapter(List<View> views) {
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
		// Detaching first lets a view that still sits in another parent be added without addView
		// throwing.
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the container loses the view; the list keeps it for reuse.
		container.removeView((View) object);
	}
}
