/*
 * A process-wide singleton that keeps a list of callbacks and passes every activity result it is
 * given to each of them.
 */
package com.norvavel.ule.lifepay.ule;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands activity results, received by the relay activity, on to every registered single-instance
 * activity.
 */
public enum ActivityResultTransfer {
	INSTANCE;

	private final List<OnActivityResultCallBack> callbacks = new ArrayList<OnActivityResultCallBack>();

	public synchronized void registerActivityResultCallback(OnActivityResultCallBack callBack) {
		// Null and already-registered callbacks are skipped, so each callback gets a given result
		// once.
		if (callBack != null && !callbacks.contains(callBack)) {
			callbacks.add(callBack);
		}
	}

	public synchronized void unregisterActivityResultCallback(OnActivityResultCallBack callBack) {
		callbacks.remove(callBack);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		List<OnActivityResultCallBack> copy;
		synchronized (this) {
			// Dispatch walks a copy taken under the lock, so a callback can unregister itself
			// during the loop without breaking the iteration.
			copy = new ArrayList<OnActivityResultCallBack>(callbacks);
		}
		for (OnActivityResultCallBack callBack : copy) {
			callBack.onActivityResult4SingleInstance(requestCode, resultCode, data);
		}
	}
}
