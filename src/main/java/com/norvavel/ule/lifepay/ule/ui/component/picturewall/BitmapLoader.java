/*
 * Loads picture-wall images off the UI thread and keeps them in a file cache on external storage.
 * init stores the cell size and spacing, builds the thread pool and sets the cache directory; it
 * must run before loaderBitmap, which otherwise throws, and release undoes it. Each queued
 * PictureWallImageTask reads the cache through getBitmapFromFile, downloads on a miss and writes
 * back through saveBitmapToFile, with getBmpFileName and getBmpType turning a URL into a cache
 * file name and a compression format.
 */
package com.norvavel.ule.lifepay.ule.ui.component.picturewall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import com.norvavel.ule.api.base.util.UleLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {

	public static final int BITMAP_LOADED = 0;
	public static final int BITMAP_LOAD_ERR = 1;

	/**
	 * Shared by every caller of init; replaced on each later init and set to null by release.
	 */
	private static ExecutorService threadPool;

	private static int bitmapSizeUnit = 0;
	private static int bitmapSpacing = 0;

	/**
	 * Guards loaderBitmap; cleared by release, after which loaderBitmap throws until init runs
	 * again.
	 */
	private static boolean initialized = false;

	private static String CACHE_FILE_PATH = null;

	public static void init(int bitmap_size_unit, int bitmap_spacing,
			int thread_pool_size) {

		if (!initialized) {
			bitmapSizeUnit = bitmap_size_unit;
			bitmapSpacing = bitmap_spacing;
			threadPool = Executors.newFixedThreadPool(thread_pool_size);
			
			initialized = true;
		} else {
			// A repeat call keeps the new size values and swaps in a fresh pool; shutdown lets
			// tasks already queued on the old pool finish but accepts no new ones.
			bitmapSizeUnit = bitmap_size_unit;
			bitmapSpacing = bitmap_spacing;
			if(threadPool != null){
				threadPool.shutdown();
			}
			threadPool = Executors.newFixedThreadPool(thread_pool_size);
		}
		
		// Set on every call, so the cache directory follows the current external storage root.
		CACHE_FILE_PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/ULE/Cache/";
	}

	public static void loaderBitmap(String image_url, Handler _handler,
			Object attr) throws Exception {

		if (!initialized) {
			throw new Exception("BitmapLoader is not initialized");
		}

		// The task captures the size values current at queue time, so a later init does not change
		// it.
		PictureWallImageTask task = new PictureWallImageTask(image_url,
				_handler, bitmapSizeUnit, bitmapSpacing, attr);
		threadPool.execute(task);
	}

	public static Bitmap getBitmapFromFile(String image_url) {

		String file_name = getBmpFileName(image_url);
		if (file_name == null) {
			return null;
		} else {
			// decodeFile gives null when the file is absent or cannot be decoded, which the task
			// treats as a cache miss.
			Bitmap bmp = BitmapFactory.decodeFile(CACHE_FILE_PATH + file_name);
			return bmp;
		}
	}

	/**
	 * The file name is a digest of the whole URL followed by its last segment, so each URL has its
	 * own cache file.
	 */
	public static void saveBitmapToFile(Bitmap bmp, String iamge_url) {
		String file_name = getBmpFileName(iamge_url);
		if (file_name == null) {
			return;
		}

		Bitmap.CompressFormat type = getBmpType(file_name);
		if (type == null) {
			return;
		}

		File bmpFile = new File(CACHE_FILE_PATH + file_name);
		// An existing file is kept as is, so the first saved copy for a URL stays.
		if (bmpFile.exists()) {
			return;
		} else {
			FileOutputStream fout = null;
			try {
				bmpFile.createNewFile();
				fout = new FileOutputStream(bmpFile);
				// Quality 100 is the highest JPEG or WEBP setting; PNG ignores it.
				bmp.compress(type, 100, fout);
				fout.flush();
				fout.close();
			} catch (FileNotFoundException e) {
				UleLog.excaption(e);
			} catch (IOException e) {
				UleLog.excaption(e);
			} finally {
				if (fout != null) {
					try {
						fout.close();
					} catch (IOException e) {
						UleLog.excaption(e);
					}
				}
			}
		}
	}

	/**
	 * A digest of the whole URL, then '_' and everything after the last '/'; with no '/' the whole
	 * string follows the '_', and a trailing '/' leaves nothing after it.
	 */
	public static String getBmpFileName(String image_url) {
		String ret = null;

		if (image_url == null) {
			ret = null;
		} else {
			int index = image_url.lastIndexOf("/");
			ret = urlDigest(image_url) + "_" + image_url.substring(index + 1);
		}
		return ret;
	}

	private static String urlDigest(String url) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// Each byte becomes two lowercase hex digits, so an MD5 digest gives 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Used if MD5 or UTF-8 is unavailable: the hex of String.hashCode, which is shorter
			// and can collide more easily.
			return Integer.toHexString(url.hashCode());
		}
	}

	public static Bitmap.CompressFormat getBmpType(String file_name) {
		Bitmap.CompressFormat ret = null;

		if (file_name == null) {
			ret = null;
		} else {
			// With no '.', index is -1 and the whole name is tried as a format.
			int index = file_name.lastIndexOf(".");
			String type = file_name.substring(index + 1);
			ret = Bitmap.CompressFormat.JPEG;
			try {
				// Only enum names match: "a.png" gives PNG and "a.webp" gives WEBP, while "a.jpg"
				// throws, since the constant is JPEG, and falls back to JPEG.
				ret = Bitmap.CompressFormat.valueOf(type.toUpperCase());
			} catch (Exception e) {
				UleLog.excaption(e);
				ret = Bitmap.CompressFormat.JPEG;
			}

			if (ret == null) {
				ret = Bitmap.CompressFormat.JPEG;
			}
		}

		return ret;
	}

	public static void release() {
		if (threadPool != null) {
			// Queued tasks still run to completion; afterwards loaderBitmap throws until init is
			// called again.
			threadPool.shutdown();
			threadPool = null;
		}
		
		initialized = false;
	}
}
