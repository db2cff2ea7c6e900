/*
 * Fills the inherited DeviceInfo fields from Android APIs. load reads the ids, build data and
 * screen density, then calls refreshNetwork and refreshStorage, which can also be called alone to
 * re-read state that changes. refreshStorage also creates the internal and external download
 * folders. It records them in two transient fields, which are therefore not serialized with the
 * rest of the object.
 */
package com.norvavel.ule.lifepay.ule.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.norvavel.ule.common.base.domain.DeviceInfo;

import java.io.File;

/**
 * The Android device as the requests describe it (DeviceInfo), plus the cache and download folders
 * of the app.
 */
public class androiddevice extends DeviceInfo {

	private static final long serialVersionUID = 1L;

	protected transient File externaldownloadpath;
	protected transient File internaldownload;

	/**
	 * The fields stay unset until load is called.
	 */
	public androiddevice() {
	}

	public androiddevice(Context context) {
		load(context);
	}

	/** Reads ids, system and network state and the storage folders. */
	public void load(Context context) {
		androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidID == null) {
			// A missing Android id becomes an empty string, so deviceId is never null after load.
			androidID = "";
		}
		deviceId = androidID;
		osVersion = Build.VERSION.RELEASE;
		model = Build.MODEL;
		manufacturer = Build.MANUFACTURER;
		density = context.getResources().getDisplayMetrics().density;
		refreshNetwork(context);
		refreshStorage(context);
	}

	public void refreshNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		netconnected = info != null && info.isConnected();
		// -1 when there is no active network, otherwise the ConnectivityManager type constant.
		networktype = info == null ? -1 : info.getType();
	}

	public void refreshStorage(Context context) {
		// External storage counts only when it is mounted and the app's external cache dir
		// resolves; otherwise both external paths are set to null.
		sdPresent = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null;
		internalcachepath = context.getCacheDir();
		internaldownload = new File(context.getFilesDir(), "download");
		internaldownload.mkdirs();
		if (sdPresent) {
			externalcachepath = context.getExternalCacheDir();
			File ext = context.getExternalFilesDir(null);
			// Falls back to the external cache dir when the external files dir is unavailable.
			externaldownloadpath = new File(ext != null ? ext : externalcachepath, "download");
			externaldownloadpath.mkdirs();
		} else {
			externalcachepath = null;
			externaldownloadpath = null;
		}
	}

	public File getExternaldownloadpath() {
		return externaldownloadpath;
	}

	public File getInternaldownload() {
		return internaldownload;
	}

	/** Free blocks of the app's internal storage. */
	public long getAvailableBlocksInApp() {
		try {
			File dir = internalcachepath != null ? internalcachepath : Environment.getDataDirectory();
			// Uses the filesystem of the cache dir, or the data directory if refreshStorage has
			// not run. The count is in blocks, not bytes, and any failure returns 0.
			return new StatFs(dir.getPath()).getAvailableBlocksLong();
		} catch (Exception e) {
			return 0;
		}
	}
}
