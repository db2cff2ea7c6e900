// Stand-in for the Baidu Navi SDK 1.x BaiduNaviManager (not served by any registry). There is no routing
// engine here: launchNavigator checks the two points and hands the app's listener the navigator configuration
// as the SDK does (onJumpToNavigator, on the main thread), a Bundle holding the route:
//   start_longitude, start_latitude, start_name, end_longitude, end_latitude, end_name (double/String),
//   coordinate_type (String), preference, strategy (int), real_navigation (boolean),
//   straight_distance (double, metres between the points).
// Points that are missing or not finite make it answer nothing, as a failed route calculation does.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class BaiduNaviManager {
	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);
		void onJumpToDownloader();
	}

	private static BaiduNaviManager instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null)
			instance = new BaiduNaviManager();
		return instance;
	}

	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int preference,
			boolean realNavigation, int strategy, final OnStartNavigationListener listener) {
		if (activity == null || listener == null || !valid(start) || !valid(end))
			return;
		final Bundle b = new Bundle();
		b.putDouble("start_longitude", start.longitude);
		b.putDouble("start_latitude", start.latitude);
		b.putString("start_name", start.name);
		b.putDouble("end_longitude", end.longitude);
		b.putDouble("end_latitude", end.latitude);
		b.putString("end_name", end.name);
		b.putString("coordinate_type", String.valueOf(start.coordinateType));
		b.putInt("preference", preference);
		b.putInt("strategy", strategy);
		b.putBoolean("real_navigation", realNavigation);
		b.putDouble("straight_distance", distance(start, end));
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onJumpToNavigator(b);
			}
		});
	}

	private static boolean valid(BNaviPoint p) {
		return p != null && !Double.isNaN(p.latitude) && !Double.isInfinite(p.latitude)
				&& !Double.isNaN(p.longitude) && !Double.isInfinite(p.longitude);
	}

	private static double distance(BNaviPoint a, BNaviPoint b) {
		double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
