/*
 * Keyed store contract: get an object, put an object or a stream, and attach a progress listener.
 */
package com.norvavel.ule.lifepay.ui.appmore.download;

import java.io.InputStream;

public interface IFileCache {

	public abstract Object get(Object key);
	public abstract void put(Object key, Object image);
	public abstract void put(Object key, InputStream im);
	public abstract void setonProgressListener(FilePermanentCacheProvider.onProgressListener listener);

}
