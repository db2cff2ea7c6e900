/*
 * Walks the emoticon items of the current XMPPIconProvider config and fetches, one at a time, each
 * image that has neither a bundled drawable nor a cached file. The handler is signalled once at
 * the end. A failed download is printed and skipped, so the message is sent whatever the outcome.
 */
package com.norvavel.ule.lifepay.ule.xmpp.icon;

import android.content.Context;
import android.os.Handler;

import com.norvavel.ule.api.base.Configor;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.xmpp.parse.XMPPIconConfig;
import com.norvavel.ule.lifepay.ule.xmpp.parse.XMPPIconItem;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the emoticon images of the configuration that are neither bundled nor cached yet into
 * the cache folder (file name = last part of the url). Sends 1000 to the handler when done.
 */
public class DownloadExpressionTask implements Runnable {

	private final Handler handler;
	private final Context context;

	public DownloadExpressionTask(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/** The bundled drawable of that name, or -1. */
	public static int getResValue(String name) {
		try {
			// Reads the static int field of that name from R.drawable by reflection; a missing
			// name throws and gives -1.
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public void run() {
		XMPPIconConfig config = XMPPIconProvider.INSTANCE.getXMPPConfig();
		String dir = UtilTools.getCacheDir(context);
		for (XMPPIconItem item : config.items) {
			if (item.image == null) {
				continue;
			}
			String url = (item.path == null ? "" : item.path) + item.image;
			String fileName = url.substring(url.lastIndexOf('/') + 1);
			int dot = fileName.lastIndexOf('.');
			// Bundled images are looked up as "chat" plus the file name without its extension, so
			// "smile.png" checks chatsmile.
			if (getResValue("chat" + (dot > 0 ? fileName.substring(0, dot) : fileName)) != -1) {
				continue;
			}
			File file = new File(dir, fileName);
			if (file.exists()) {
				continue;
			}
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			// Written to a .tmp file and renamed only after the whole body is copied, so
			// file.exists() never finds a partial image. The finally block deletes any .tmp left
			// by a failure.
			File tmp = new File(dir, fileName + ".tmp");
			try {
				conn = (HttpURLConnection) new URL(Configor.applyServer(url)).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				is = conn.getInputStream();
				fos = new FileOutputStream(tmp);
				byte[] buf = new byte[4096];
				int n;
				while ((n = is.read(buf)) > 0) {
					fos.write(buf, 0, n);
				}
				fos.close();
				is.close();
				conn.disconnect();
				tmp.renameTo(file);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(fos);
				closeQuietly(is);
				if (conn != null) {
					conn.disconnect();
				}
				tmp.delete();
			}
		}
		handler.sendEmptyMessage(1000);
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}
}
