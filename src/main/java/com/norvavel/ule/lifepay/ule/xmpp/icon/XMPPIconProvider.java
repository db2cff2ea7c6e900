package com.norvavel.ule.lifepay.ule.xmpp.icon;

import android.content.Context;

import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.xmpp.parse.XMPPIconConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * The emoticon configuration of the chat: read from the copy cached by LoadIconsTask, empty until
 * one was downloaded.
 */
public enum XMPPIconProvider {
	INSTANCE;

	public static final String CONFIG_FILE = "ulife_emoticons.js";

	private Context context;
	private XMPPIconConfig config;

	public synchronized void init(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		XMPPIconConfig loaded = null;
		File f = getConfigFile();
		if (f != null && f.exists()) {
			try {
				loaded = new XMPPIconConfig(new FileInputStream(f));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		config = loaded;
	}

	/** Where the configuration is cached, or null before init. */
	public File getConfigFile() {
		return context == null ? null : new File(UtilTools.getCacheDir(context), CONFIG_FILE);
	}

	public Context getContext() {
		return context;
	}

	public synchronized void setXMPPConfig(XMPPIconConfig config) {
		this.config = config;
	}

	/** The configuration; an empty one when none is loaded. */
	public synchronized XMPPIconConfig getXMPPConfig() {
		if (config == null) {
			try {
				config = new XMPPIconConfig(new ByteArrayInputStream("{}".getBytes("UTF-8")));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return config;
	}
}
