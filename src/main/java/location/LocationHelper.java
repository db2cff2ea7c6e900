/*
 * Wraps one Baidu LocationClient built on the application context and set up with a default
 * option: high accuracy, bd09ll coordinates, a 3-second interval, address and GPS. Listeners
 * registered here are kept in a local list as well as in the client. restoreLocation can then hand
 * a saved location to all of them before any fix arrives. The lock guards creating, starting and
 * stopping the client.
 */
package location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：包装百度 LocationClient，供考勤和地图页面注册监听、设置参数、启动和停止定位。
 */
public class LocationHelper {
	private final Object lock = new Object();
	private LocationClient client;
	private LocationClientOption defaultOption;
	private BDLocation lastLocation;
	/**
	 * This copy of the registered listeners is used only by restoreLocation.
	 */
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationHelper(Context context) {
		synchronized (lock) {
			client = new LocationClient(context.getApplicationContext());
			// The client starts with the shared default option, and getDefaultOption() returns
			// that same object.
			client.setLocOption(getDefaultOption());
		}
	}

	/**
	 * A null listener is rejected and false is returned, so a true result means the listener was
	 * added to both the client and the local list.
	 */
	public boolean registerListener(BDLocationListener listener) {
		if (listener == null) {
			return false;
		}
		client.registerLocationListener(listener);
		listeners.add(listener);
		return true;
	}

	public boolean addListener(BDLocationListener listener) {
		return registerListener(listener);
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
			listeners.remove(listener);
		}
	}

	public void removeListener(BDLocationListener listener) {
		unregisterListener(listener);
	}

	/** 设置定位参数，定位进行中时先停止再应用 */
	public boolean setLocationOption(LocationClientOption option) {
		if (option == null) {
			return false;
		}
		// A running client is stopped before the new option is set and is not restarted here.
		// Callers must call start() again.
		if (client.isStarted()) {
			client.stop();
		}
		client.setLocOption(option);
		return true;
	}

	public boolean setOption(LocationClientOption option) {
		return setLocationOption(option);
	}

	/** 默认参数：高精度，百度经纬度，3 秒一次，带地址 */
	public LocationClientOption getDefaultLocationOption() {
		// The default option is created once and cached. Changing the returned object changes what
		// later callers receive.
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			defaultOption.setCoorType("bd09ll");
			defaultOption.setScanSpan(3000);
			defaultOption.setIsNeedAddress(true);
			defaultOption.setOpenGps(true);
		}
		return defaultOption;
	}

	public LocationClientOption getDefaultOption() {
		return getDefaultLocationOption();
	}

	public LocationClientOption getOption() {
		return getDefaultLocationOption();
	}

	public BDLocation getLastLocation() {
		// The client's last known fix comes first. A location passed to restoreLocation is
		// returned only when the client has none.
		BDLocation location = client.getLastKnownLocation();
		return location != null ? location : lastLocation;
	}

	/** 从一个已知位置开始：记住它，并先交给已注册的监听者 */
	public void restoreLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		lastLocation = location;
		// The loop runs over a copy, so a listener may unregister itself inside onReceiveLocation
		// without breaking the iteration.
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	/**
	 * Starting an already started client, or stopping one that is not started, does nothing.
	 */
	public void start() {
		synchronized (lock) {
			if (client != null && !client.isStarted()) {
				client.start();
			}
		}
	}

	public void stop() {
		synchronized (lock) {
			if (client != null && client.isStarted()) {
				client.stop();
			}
		}
	}
}
