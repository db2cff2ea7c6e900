package com.norvavel.ule.ui.view.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * The in-memory image cache: drawables by URL, least recently used dropped first, bounded by an
 * eighth of the heap (bitmap bytes).
 */
public class DrawableMemoryCache extends LruCache<String, Drawable> {

	public DrawableMemoryCache() {
		super((int) Math.max(1024 * 1024, Runtime.getRuntime().maxMemory() / 8));
	}

	@Override
	protected int sizeOf(String key, Drawable value) {
		if (value instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) value).getBitmap();
			if (b != null) {
				return Math.max(1, b.getRowBytes() * b.getHeight());
			}
		}
		return 1024;
	}
}
