package com.norvavel.ule.api.base;

/**
 * Process-wide settings of the api layer: the pool the services run their requests on, and the
 * app.server setting (a JVM system property such as http://127.0.0.1:18080) that, when set,
 * replaces scheme, host and port of every back-end address the services build.
 */
public class Configor {

	public static final String SERVER_PROPERTY = "app.server";

	private static ThreadsPool threadsPool = null;

	public static synchronized void setThreadsPool(ThreadsPool pool) {
		threadsPool = pool;
	}

	/** The pool set by setThreadsPool, or a WIFI-sized one made on first use if none was set. */
	public static synchronized ThreadsPool getThreadsPool() {
		if (threadsPool == null) {
			threadsPool = new ThreadsPool(ThreadsPool.WIFI);
		}
		return threadsPool;
	}

	/**
	 * Applies app.server to an absolute URL: with the property set, "http(s)://host[:port]/path"
	 * becomes "<app.server>/path"; unset (or empty), the URL is returned unchanged.
	 */
	public static String applyServer(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.trim().length() == 0 || url == null) {
			return url;
		}
		server = server.trim();
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		int scheme = url.indexOf("://");
		if (scheme < 0) {
			return url;
		}
		int path = url.indexOf('/', scheme + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}
}
