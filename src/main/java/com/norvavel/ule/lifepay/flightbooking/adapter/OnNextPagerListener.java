package com.norvavel.ule.lifepay.flightbooking.adapter;

/**
 * Told by a paged list adapter when its end is reached and the next page is wanted.
 */
public interface OnNextPagerListener {
	void onNextPage(Page page);
}
