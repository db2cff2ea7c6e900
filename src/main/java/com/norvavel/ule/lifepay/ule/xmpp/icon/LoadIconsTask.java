/*
 * Fetches the config from the url into a .tmp beside the provider's config file, parses it, moves
 * it into place and installs the parsed config in XMPPIconProvider. Any exception, including an
 * uninitialised provider, ends on the failure message.
 */
package com.norvavel.ule.lifepay.ule.xmpp.icon;

import android.os.Handler;

import com.norvavel.ule.api.base.Configor;

import com.norvavel.ule.lifepay.ule.xmpp.parse.XMPPIconConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the emoticon configuration, caches it and hands it to XMPPIconProvider. Sends 1 to the
 * handler when done, 2 when it failed.
 */
public class LoadIconsTask implements Runnable {

	private final String url;
	private final Handler handler;

	public LoadIconsTask(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		File target = XMPPIconProvider.INSTANCE.getConfigFile();
		try {
			if (target == null) {
				throw new IllegalStateException("XMPPIconProvider not initialised");
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(Configor.applyServer(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			File tmp = new File(target.getPath() + ".tmp");
			try {
				InputStream is = conn.getInputStream();
				try {
					FileOutputStream fos = new FileOutputStream(tmp);
					try {
						byte[] buf = new byte[4096];
						int n;
						while ((n = is.read(buf)) > 0) {
							fos.write(buf, 0, n);
						}
					} finally {
						fos.close();
					}
				} finally {
					is.close();
				}
			} finally {
				conn.disconnect();
			}
			// Parsed from the .tmp before the rename, so a body that fails to parse leaves the
			// cached file untouched.
			XMPPIconConfig config = new XMPPIconConfig(new FileInputStream(tmp));
			// If the rename fails, the parsed config is still installed; only the cached copy is
			// not replaced.
			if (!tmp.renameTo(target)) {
				tmp.delete();
			}
			XMPPIconProvider.INSTANCE.setXMPPConfig(config);
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}
}
