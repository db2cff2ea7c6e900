/*
 * Coalesces requests by URL. The first loadImage for a URL registers a callback set and queues one
 * job on a three-thread pool; later calls for the same URL only join that set. The job decodes the
 * image from the disk cache or downloads it, then posts to the main looper. There it removes the
 * URL's set and calls each callback with a new BitmapDrawable or with a failure. The waiting map
 * is the state shared between threads, and every access to it is synchronized on the map.
 */
package com.norvavel.ule.ui.view.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL on background threads: from the file cache in the given folder when there,
 * else from the network (then written to that folder), and tells the waiting callbacks on the main
 * thread. cancel() withdraws a callback from a pending load.
 */
public enum ImageLoader {
	INSTANCE;

	/**
	 * At most three images are fetched or decoded at once; further jobs wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Callbacks run on the UI thread, so they may touch views directly.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** callbacks waiting for each URL */
	private final Map<String, Set<ImageLoaderCompleteCallback>> waiting = new HashMap<String, Set<ImageLoaderCompleteCallback>>();

	public void loadImage(final String url, ImageLoaderCompleteCallback callback, final String cacheDir, ImageView view) {
		if (url == null || url.length() == 0 || callback == null) {
			return;
		}
		synchronized (waiting) {
			Set<ImageLoaderCompleteCallback> set = waiting.get(url);
			// A load for this URL is already running. This callback is served by that load's
			// result, and no second job is queued.
			if (set != null) {
				set.add(callback);
				return;
			}
			// Because a HashSet is used, the same callback registered twice for one URL is called
			// once.
			set = new HashSet<ImageLoaderCompleteCallback>();
			set.add(callback);
			waiting.put(url, set);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = load(url, cacheDir);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Set<ImageLoaderCompleteCallback> set;
						synchronized (waiting) {
							// With the set removed here, a loadImage for the same URL that arrives
							// after this point starts a new load instead of joining a finished
							// one.
							set = waiting.remove(url);
						}
						if (set == null) {
							return;
						}
						// All callbacks of the URL share this one drawable.
						Drawable d = bmp == null ? null : new BitmapDrawable(bmp);
						for (ImageLoaderCompleteCallback cb : set) {
							if (d != null) {
								cb.onImageLoadComplete(d, url);
							} else {
								cb.onImageLoadFailure(url);
							}
						}
					}
				});
			}
		});
	}

	public void cancel(String url, ImageLoaderCompleteCallback callback) {
		if (url == null) {
			return;
		}
		synchronized (waiting) {
			Set<ImageLoaderCompleteCallback> set = waiting.get(url);
			if (set != null) {
				// Only the callback is withdrawn. The download still runs and, if the set is now
				// empty, calls no one.
				set.remove(callback);
			}
		}
	}

	private Bitmap load(String url, String cacheDir) {
		File file = null;
		try {
			// Without a cache folder the image is fetched every time and never written to disk.
			if (cacheDir != null && cacheDir.length() > 0) {
				file = new File(cacheDir, fileName(url));
				if (file.isFile()) {
					Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
					// A cache file that does not decode falls through to a new download, which
					// overwrites it.
					if (b != null) {
						return b;
					}
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			byte[] data;
			try {
				// Any status outside 200-299, such as 404, counts as failure, and nothing is
				// cached.
				if (conn.getResponseCode() / 100 != 2) {
					return null;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
				data = out.toByteArray();
			} finally {
				conn.disconnect();
			}
			Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Only bytes that decoded are written, so an undecodable body is not cached.
			if (b != null && file != null) {
				File dir = file.getParentFile();
				if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
					FileOutputStream fo = new FileOutputStream(file);
					try {
						fo.write(data);
					} finally {
						fo.close();
					}
				}
			}
			return b;
		} catch (Exception e) {
			// Any I/O, URL or digest error ends as a null bitmap, which the callbacks receive as a
			// failure.
			return null;
		}
	}

	private static String fileName(String url) throws Exception {
		// The cache name is the MD5 of the URL's UTF-8 bytes in 32 hex digits, so every URL maps
		// to a fixed-length name with no path separators.
		byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte x : d) {
			// x & 0xff makes a negative byte such as -1 print as "ff" rather than as a
			// sign-extended value.
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
