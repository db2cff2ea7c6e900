// Stand-in for the Baidu location SDK's BDLocationListener (not served by any registry): receives the fixes
// the stand-in LocationClient takes.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
