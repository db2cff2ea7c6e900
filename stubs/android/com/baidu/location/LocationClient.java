// Stand-in for the Baidu location SDK's LocationClient (not served by any registry). There is no positioning
// service here: the fix is taken from JVM system properties (or, in an app process, from the same keys in the
// environment as APP_LOCATION...):
//   app.location          = "lat,lng"   (required for a fix; unset -> every fix comes back as TypeServerError)
//   app.location.address  = full address text (getAddrStr)
//   app.location.province / app.location.city / app.location.district
// Fixes are delivered on the main thread after start()/requestLocation(), and repeated every scan span
// (when it is >= 1000 ms) while the client is started, as the SDK does.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private BDLocation lastKnown;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started)
				return;
			deliver();
			if (option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null)
			this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.post(tick);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for one fix now (the client must be started). Returns 0 when accepted, 1 when not started. */
	public int requestLocation() {
		if (!started)
			return 1;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (started)
					deliver();
			}
		});
		return 0;
	}

	/** The SDK lets a web page ask the client for its position; here the page can read the same fix
	 *  through window.BDLocation.getLocation() (a JSON string). */
	public void enableAssistantLocation(WebView webView) {
		if (webView == null)
			return;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new Object() {
			@android.webkit.JavascriptInterface
			public String getLocation() {
				BDLocation l = currentFix();
				if (l.getLocType() == BDLocation.TypeServerError)
					return "{\"error\":" + l.getLocType() + "}";
				return "{\"latitude\":" + l.getLatitude() + ",\"longitude\":" + l.getLongitude()
						+ ",\"address\":\"" + (l.getAddrStr() == null ? "" : l.getAddrStr().replace("\"", "\\\"")) + "\"}";
			}
		}, "BDLocation");
	}

	/** The last fix handed to the listeners (null before the first one). */
	public BDLocation getLastKnownLocation() {
		return lastKnown;
	}

	private void deliver() {
		BDLocation fix = currentFix();
		lastKnown = fix;
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
			l.onReceiveLocation(fix);
	}

	static String setting(String key) {
		String v = System.getProperty(key);
		if (v == null || v.trim().length() == 0)
			v = System.getenv(key.toUpperCase(Locale.ROOT).replace('.', '_'));
		return v == null || v.trim().length() == 0 ? null : v.trim();
	}

	/** Builds the fix from the settings; no setting gives a TypeServerError fix like a failed lookup. */
	BDLocation currentFix() {
		BDLocation fix = new BDLocation();
		fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		String pos = setting("app.location");
		if (pos != null) {
			String[] p = pos.split(",");
			try {
				fix.setLatitude(Double.parseDouble(p[0].trim()));
				fix.setLongitude(Double.parseDouble(p[1].trim()));
				fix.setLocType(option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
				fix.setRadius(option.openGps ? 10f : 40f);
			} catch (RuntimeException e) {
				fix.setLocType(BDLocation.TypeServerError);
				return fix;
			}
			fix.setProvince(setting("app.location.province"));
			fix.setCity(setting("app.location.city"));
			fix.setDistrict(setting("app.location.district"));
			fix.setAddrStr(setting("app.location.address"));
		}
		return fix;
	}
}
