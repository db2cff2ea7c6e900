// Stand-in for the Baidu map SDK's CoordType (not served by any registry): the coordinate system the app
// declares for its map and location calls.
package com.baidu.mapapi;

public enum CoordType {
	BD09LL, GCJ02
}
