package com.alvilix.location.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One location client for the whole app (kept by the application): listeners come and go, the
 * option can be replaced while stopped, and start/stop switch the fixes on and off.
 */
public class LocationService {

	private LocationClient client = null;
	private LocationClientOption mOption;
	private LocationClientOption diyOption;
	private final Object objLock = new Object();

	public LocationService(Context locationContext) {
		synchronized (objLock) {
			if (client == null) {
				client = new LocationClient(locationContext);
				client.setLocOption(getDefaultLocationClientOption());
			}
		}
	}

	public boolean registerListener(BDLocationListener listener) {
		if (listener == null) {
			return false;
		}
		client.registerLocationListener(listener);
		return true;
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	/** Takes the option; a running client keeps its option until it is restarted. */
	public boolean setLocationOption(LocationClientOption option) {
		if (option == null) {
			return false;
		}
		if (client.isStarted()) {
			client.stop();
		}
		diyOption = option;
		client.setLocOption(option);
		return true;
	}

	/** The option last set, or the default one. */
	public LocationClientOption getOption() {
		return diyOption != null ? diyOption : getDefaultLocationClientOption();
	}

	/** High accuracy, Baidu coordinates, with the address, a fix every 3 seconds. */
	public LocationClientOption getDefaultLocationClientOption() {
		if (mOption == null) {
			mOption = new LocationClientOption();
			mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			mOption.setCoorType(Utils.CoorType_BD09LL);
			mOption.setScanSpan(3000);
			mOption.setIsNeedAddress(true);
			mOption.setOpenGps(true);
		}
		return mOption;
	}

	public void start() {
		synchronized (objLock) {
			if (client != null && !client.isStarted()) {
				client.start();
			}
		}
	}

	public void stop() {
		synchronized (objLock) {
			if (client != null && client.isStarted()) {
				client.stop();
			}
		}
	}
}
