// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (not served by any registry): makes icons for the
// stand-in map from a drawable resource or a view.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId, null, null);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0, view, null);
	}
}
