// Stand-in for the Baidu geocoder (not served by any registry). There is no geocoding service here; the one
// place it knows is the one configured for the stand-in location client (JVM system properties, or the
// environment as APP_LOCATION...):
//   app.location = "lat,lng", app.location.address = its address text.
// A reverse lookup within 500 m of that place answers its address; a forward lookup whose address text is part
// of that address (or the reverse) answers its point. Anything else is RESULT_NOT_FOUND, as an unknown place is.
// Results arrive on the main thread, like the SDK's.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Locale;

public class GeoCoder {
	private static final double NEAR_METERS = 500;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	public boolean geocode(GeoCodeOption option) {
		if (option == null || option.address == null)
			return false;
		final GeoCodeResult r = new GeoCodeResult();
		r.address = option.address;
		LatLng place = knownPoint();
		String known = setting("app.location.address");
		String q = option.address.trim();
		if (place != null && known != null && q.length() > 0 && (known.contains(q) || q.contains(known))) {
			r.location = place;
			r.error = SearchResult.ERRORNO.NO_ERROR;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetGeoCodeResult(r);
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null)
			return false;
		final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
		r.location = option.location;
		LatLng place = knownPoint();
		String known = setting("app.location.address");
		if (place != null && known != null && DistanceUtil.getDistance(place, option.location) <= NEAR_METERS) {
			r.address = known;
			r.error = SearchResult.ERRORNO.NO_ERROR;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(r);
			}
		});
		return true;
	}

	private static String setting(String key) {
		String v = System.getProperty(key);
		if (v == null || v.trim().length() == 0)
			v = System.getenv(key.toUpperCase(Locale.ROOT).replace('.', '_'));
		return v == null || v.trim().length() == 0 ? null : v.trim();
	}

	private static LatLng knownPoint() {
		String pos = setting("app.location");
		if (pos == null)
			return null;
		try {
			String[] p = pos.split(",");
			return new LatLng(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}
}
