// Stand-in for the Baidu map SDK's SDKInitializer (not served by any registry): records that the map SDK was
// initialised and the coordinate type the app chose; the stand-in map needs no native library or key.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context appContext;
	private static CoordType coordType = CoordType.BD09LL;

	public static synchronized void initialize(Context context) {
		appContext = context == null ? null : context.getApplicationContext();
	}

	public static void setCoordType(CoordType type) {
		if (type != null)
			coordType = type;
	}
}
