package com.norvavel.ule;

import app.net.AsyncServiceRequest;

import com.norvavel.ule.api.base.Configor;
import com.norvavel.ule.api.base.ThreadsPool;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test sets up its app: waits (5 s at most) until the requests that the earlier test
 * left in flight (on the services' pool, and on the HR requests' shared client) have answered.
 * Their results are then posted before Robolectric empties the main looper, instead of running
 * while the next app is being made, where a toast or a list fails for want of an application.
 */
public final class RepliesInFlight implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		try {
			ThreadsPool threads = (ThreadsPool) field(Configor.class, "threadsPool").get(null);
			ThreadPoolExecutor pool = threads == null ? null : (ThreadPoolExecutor) field(ThreadsPool.class, "executor").get(threads);
			OkHttpClient client = (OkHttpClient) field(AsyncServiceRequest.class, "sharedClient").get(null);
			long end = System.currentTimeMillis() + 5000;
			while (System.currentTimeMillis() < end
					&& (pool != null && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())
							|| client != null && client.dispatcher().runningCallsCount() > 0))
				Thread.sleep(5);
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
