package com.norvavel.ule.lifepay.ule.device;

import android.content.Context;

/**
 * Holds the device description (deviceInfo) and refreshes its storage state.
 */
public class deviceManager {

	public ulifeandroiddevice deviceInfo = new ulifeandroiddevice();

	public void init(Context context) {
		deviceInfo.load(context);
	}

	/** Re-reads the storage folders and the network state. */
	public void refrashstoragestatic(Context context) {
		deviceInfo.refreshStorage(context);
		deviceInfo.refreshNetwork(context);
	}
}
