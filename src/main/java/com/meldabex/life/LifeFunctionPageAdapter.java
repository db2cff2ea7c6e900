package com.meldabex.life;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the life tab's function grid: one prepared view per page, added in order.
 */
public class LifeFunctionPageAdapter extends PagerAdapter {

	private List<View> pages = new ArrayList<View>();

	public void add(View page) {
		pages.add(page);
	}

	public void clear() {
		pages.clear();
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt as a whole, so a view no longer listed is dropped.
		int index = pages.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}
}
