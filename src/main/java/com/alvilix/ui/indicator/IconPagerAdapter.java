package com.alvilix.ui.indicator;

/**
 * Supplies a drawable resource id for each page, used by icon-style indicators.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at <code>index</code> in the adapter.
     */
	public int getIconResId(int index);

    // From PagerAdapter
    public int getCount();
}
