package com.norvavel.ule.lifepay.ule.ui.adapter;

/**
 * Told by a paged list adapter that its end is near and the next page is wanted.
 */
public interface onNextPagerListener {
	void NextPage(Page page);
}
