/*
 * Measures and empties the app's internal cache directory, plus the external one when external
 * storage is mounted. getTotalCacheSize sums both trees with getFolderSize and formats the total
 * with getFormatSize. clearAllCache empties each directory with deleteDir.
 */
package com.alvilix.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存：统计内部与外部缓存目录的大小（如 "0.0Byte"、"12.5KB"、"1.2MB"），以及清空它们。
 */
public class CacheUtils {

	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/** 删除目录下的全部内容（目录本身保留） */
	private static boolean deleteDir(File dir) {
		// A null or missing directory counts as already empty and reports true.
		if (dir == null || !dir.exists()) {
			return true;
		}
		if (dir.isDirectory()) {
			String[] children = dir.list();
			if (children != null) {
				for (String child : children) {
					File file = new File(dir, child);
					if (file.isDirectory()) {
						deleteDir(file);
					}
					// Subdirectories are emptied first because a directory can only be deleted
					// once it is empty. Failed deletes are ignored, and the method still returns
					// true.
					file.delete();
				}
			}
			return true;
		}
		return dir.delete();
	}

	public static long getFolderSize(File file) {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		File[] fileList = file.listFiles();
		// listFiles returns null for a plain file or an unreadable directory, so that entry's own
		// length is counted instead.
		if (fileList == null) {
			return file.length();
		}
		for (File f : fileList) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/**
	 * Steps up by 1024 and rounds to two decimals above the byte range. For example, 1536 gives
	 * "1.50KB", while 500 gives "500.0Byte" because size is a double.
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "Byte";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
