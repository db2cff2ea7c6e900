/*
 * Each level method checks its own flag, writes to logcat, and hands the same line to toFile,
 * which appends it only when file logging is on and a package name has been set. The flags and
 * package name are static and shared by all callers. setEnable changes the six level flags but
 * leaves the file switch alone, so both setfileLogEnable and setPackageName are needed before
 * anything reaches the file.
 */
package com.norvavel.ule.api.base.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The module's log: each level can be switched on or off, and with the file log enabled every line
 * is also appended to Android/data/&lt;package&gt;/files/ule.log on external storage.
 */
public class UleLog {

	/**
	 * All levels start enabled; the file log starts off.
	 */
	private static boolean verboseEnable = true;
	private static boolean debugEnable = true;
	private static boolean infoEnable = true;
	private static boolean warnEnable = true;
	private static boolean errorEnable = true;
	private static boolean exceptionEnable = true;
	private static boolean fileLogEnable = false;
	/**
	 * Empty until setPackageName is called, and toFile writes nothing while it is empty.
	 */
	private static String packageName = "";

	public static void setEnable(boolean verbose, boolean debug, boolean info, boolean warn, boolean error,
			boolean exception) {
		verboseEnable = verbose;
		debugEnable = debug;
		infoEnable = info;
		warnEnable = warn;
		errorEnable = error;
		exceptionEnable = exception;
	}

	public static void setPackageName(String name) {
		// Null is stored as empty, which keeps the file log off.
		packageName = name == null ? "" : name;
	}

	public static void setfileLogEnable(boolean enable) {
		fileLogEnable = enable;
	}

	public static void verbose(String tag, String msg) {
		if (verboseEnable) {
			// String.valueOf makes a null message log as the text null instead of failing.
			Log.v(tag, String.valueOf(msg));
			toFile("V", tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (debugEnable) {
			Log.d(tag, String.valueOf(msg));
			toFile("D", tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (infoEnable) {
			Log.i(tag, String.valueOf(msg));
			toFile("I", tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (warnEnable) {
			Log.w(tag, String.valueOf(msg));
			toFile("W", tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (errorEnable) {
			Log.e(tag, String.valueOf(msg));
			toFile("E", tag, msg);
		}
	}

	/**
	 * A null throwable is ignored; otherwise its full stack trace becomes one logcat entry and one
	 * file entry at level X.
	 */
	public static void excaption(Throwable e) {
		if (exceptionEnable && e != null) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Log.e("UleLog", sw.toString());
			toFile("X", "exception", sw.toString());
		}
	}

	/**
	 * Synchronized so lines from different threads are appended whole and one at a time; the file
	 * is opened in append mode and closed for each line.
	 */
	private static synchronized void toFile(String level, String tag, String msg) {
		if (!fileLogEnable || packageName.length() == 0) {
			return;
		}
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/files");
			// If the directory is missing and cannot be created, the line is dropped.
			if (!dir.exists() && !dir.mkdirs()) {
				return;
			}
			FileWriter w = new FileWriter(new File(dir, "ule.log"), true);
			try {
				// Each file line is the timestamp, then level letter, slash, tag, colon and
				// message, e.g. D/BaseAsyncService: Start; Locale.US keeps the digits ASCII.
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
				w.write(time + " " + level + "/" + tag + ": " + msg + "\n");
			} finally {
				w.close();
			}
		} catch (Exception ignored) {
			// the file log is best effort; logcat already has the line
		}
	}
}
