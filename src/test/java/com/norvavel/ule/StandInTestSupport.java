package com.norvavel.ule;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.ule.ActivityResultTransfer;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * For the life-pay tests: the shared stand-in server (app.server points at it), the host
 * the life-pay module takes from its resources (R.string.SERVER_ULE, replaced by app.server), and
 * a wait that runs the main looper while the services' worker threads talk to the server.
 */
public final class StandInTestSupport {

	public static final String BASE_INFO = "{\"deviceId\":\"robolectric\",\"osVersion\":\"15\"}";

	private StandInTestSupport() {
	}

	/** The test JVM's stand-in server (app.server points at it), back in the state of its data files. */
	public static StandInServer server() {
		StandInServer server = StandInServer.shared();
		server.reset();
		try { // the hosts of earlier tests are never destroyed, so they would still take the relay's results (a payment's)
			java.lang.reflect.Field callbacks = ActivityResultTransfer.class.getDeclaredField("callbacks");
			callbacks.setAccessible(true);
			((java.util.List<?>) callbacks.get(ActivityResultTransfer.INSTANCE)).clear();
			// and the module's helper of an earlier test still holds that test's context, its saved login and settings
			java.lang.reflect.Field instance = PostLifeApplication.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return server;
	}

	public static String uleHost() {
		return RuntimeEnvironment.getApplication().getString(com.norvavel.ule.lifepay.R.string.SERVER_ULE);
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for the service");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}
}
