// Stand-in for the handmark PullToRefresh library's ILoadingLayout (not served by any registry): the text of
// the pull header.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
