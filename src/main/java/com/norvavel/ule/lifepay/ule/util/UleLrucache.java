package com.norvavel.ule.lifepay.ule.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * The in-memory image cache of the module: drawables by key, using at most an eighth of the
 * available memory (bitmap drawables count by their size in KB, others as 1).
 */
public class UleLrucache {

	private final LruCache<Object, Drawable> cache;

	public UleLrucache(Context context) {
		int max = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<Object, Drawable>(max) {
			@Override
			protected int sizeOf(Object key, Drawable value) {
				if (value instanceof BitmapDrawable) {
					Bitmap b = ((BitmapDrawable) value).getBitmap();
					if (b != null) {
						return Math.max(1, b.getByteCount() / 1024);
					}
				}
				return 1;
			}
		};
	}

	public Drawable getDrawable(Object key) {
		return key == null ? null : cache.get(key);
	}

	public void addDrawable(Object key, Drawable drawable) {
		if (key != null && drawable != null) {
			cache.put(key, drawable);
		}
	}

	public void removeKey(Object key) {
		if (key != null) {
			cache.remove(key);
		}
	}

	public void clear() {
		cache.evictAll();
	}
}
