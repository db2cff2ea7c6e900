package com.norvavel.ule.ui.view.image;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Image address and cache-folder helpers.
 */
public class ImageUtil {

	private static final String PREFS = "ule_image";
	private static final String KEY_CACHE_DIR = "image_cache_dir";

	/**
	 * The address of an image in the given size: for L and M the size letter is put before the
	 * file's extension ("a/b.jpg" becomes "a/b_L.jpg"); O (or an address without an extension)
	 * is left as it is.
	 */
	public static String mergeImageUrl(String url, ImageType type) {
		if (url == null || url.length() == 0 || type == null || type == ImageType.O) {
			return url;
		}
		int query = url.indexOf('?');
		String path = query < 0 ? url : url.substring(0, query);
		String rest = query < 0 ? "" : url.substring(query);
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		if (dot <= slash + 1) {
			return url;
		}
		String suffix = "_" + type.name();
		if (path.substring(slash + 1, dot).endsWith(suffix)) {
			return url;
		}
		return path.substring(0, dot) + suffix + path.substring(dot) + rest;
	}

	/** The image cache folder saved by saveImageCacheDir, or "" when none was saved. */
	public static String getSavedImageCacheDir(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return sp.getString(KEY_CACHE_DIR, "");
	}

	public static void saveImageCacheDir(Context context, String dir) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_CACHE_DIR, dir == null ? "" : dir).apply();
	}
}
