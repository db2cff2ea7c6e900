// Stand-in for ViewPagerIndicator's tab indicator (not served by any registry): only the members this app calls.
package com.viewpagerindicator;

public class TabPageIndicator extends android.widget.HorizontalScrollView {

}
