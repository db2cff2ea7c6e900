package com.norvavel.ule.lifepay.ule.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * An in-memory bitmap cache using an eighth of the available memory.
 */
public class UleLrucache {

	private final LruCache<String, Bitmap> cache;

	public UleLrucache(Context context) {
		int max = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(max) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	public Bitmap get(String key) {
		return key == null ? null : cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public void remove(String key) {
		if (key != null) {
			cache.remove(key);
		}
	}

	public void clear() {
		cache.evictAll();
	}
}
