package com.alvilix.service;

import static com.meldabex.cphr.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;

import com.solbemex.ycpx.YcpxTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServer;

/**
 * The learning service (registered in the manifest, started by nobody in the app) runs when started by its
 * intent: command 1 starts the download poller for the cached user, and the start is redelivered after a kill.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningServiceTest {

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Test
	public void startCommandRunsForTheCachedUserAndIsRedelivered() throws Exception {
		YcpxTestSupport.loggedIn(server(), 8 * 3600);
		Intent start = new Intent(app(), LearningService.class).putExtra("command", 1);
		ServiceController<LearningService> controller = Robolectric.buildService(LearningService.class, start).create();
		LearningService service = controller.get();
		assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(start, 0, 1));
		idle();
		assertNotNull(service.onBind(start));
		assertTrue(service.onUnbind(start)); // clients binding again get onRebind
		controller.destroy();
	}
}
