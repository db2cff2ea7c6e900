// Stand-in for the Baidu map SDK's Overlay (not served by any registry): something drawn on the stand-in map.
package com.baidu.mapapi.map;

public class Overlay {
	BaiduMap map;
	int zIndex;

	public void remove() {
		if (map != null)
			map.removeOverlay(this);
		map = null;
	}
}
