package com.norvavel.ule.lifepay.ule.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one view per class name so it can be reused instead of built again.
 */
public enum ViewCacher {
	INSTANCE;

	private final Map<String, View> cache = new HashMap<String, View>();

	/** The cached view of that class, detached from its old parent, or null. */
	public synchronized View getView(String className) {
		View v = cache.get(className);
		if (v != null && v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		return v;
	}

	public synchronized void cacheView(View view) {
		if (view != null) {
			cache.put(view.getClass().getName(), view);
		}
	}

	public synchronized void release() {
		cache.clear();
	}
}
