/*
 * Checks the retry setting of the asynchronous address-list service against a server told to fail
 * one path for a set number of calls. Each test arms an outage on PATH, then listWithRetries
 * builds the service, sets the retry count with a 20 ms delay, lets the listener write the outcome
 * into the two shared references, and blocks until one of them is set. The tests then compare that
 * outcome with the number of requests the server logged for PATH.
 */
package com.norvavel.ule.api.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.common.base.domain.AddressListViewModle;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** setRetryAble(true, n, delay): an error is sent again n times, then the listener gets Failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceRetryTest {

	private static final String PATH = "/api/user/listAddresses.do";

	private StandInServer server;
	/**
	 * The listener writes these and the test thread reads them after await, so they are atomic
	 * references; JUnit builds a new instance per test, so both start null.
	 */
	private final AtomicReference<AddressListViewModle> success = new AtomicReference<AddressListViewModle>();
	private final AtomicReference<String> failure = new AtomicReference<String>();

	@Before
	public void resetServer() {
		server = StandInTestSupport.server();
	}

	private void listWithRetries(int count) throws Exception {
		AsyncShoppingListAddressService service = new AsyncShoppingListAddressService(StandInTestSupport.uleHost(),
				null, null, null, "Address", "1", StandInTestSupport.BASE_INFO, "20001");
		// Retries are switched on with the given count and 20 between sends.
		service.setRetryAble(true, count, 20);
		service.setGetAddressesServiceLinstener(new AsyncShoppingListAddressService.GetAddressesServiceLinstener() {
			public void Start(httptaskresult result) {
			}

			public void Success(httptaskresult result, AddressListViewModle item) {
				success.set(item);
			}

			public void Failure(httptaskresult result) {
				failure.set(result.Message);
			}
		});
		service.getData();
		// Returns as soon as either callback has stored something, so the test does not depend on
		// which one fires.
		StandInTestSupport.await(() -> success.get() != null || failure.get() != null);
	}

	@Test
	public void anErrorIsSentAgainNTimesBeforeFailure() throws Exception {
		server.outage(PATH, 100, 503);
		listWithRetries(2);

		assertNull(success.get());
		assertTrue(failure.get(), failure.get().startsWith("HTTP 503"));
		// One first send plus two retries: 1 + 2 = 3 requests, all answered 503 because the outage
		// lasts for 100 calls.
		assertEquals(3, server.requests(PATH).size());
	}

	@Test
	public void aRetryThatGetsThroughEndsInSuccess() throws Exception {
		server.outage(PATH, 2, 500);
		listWithRetries(3);

		assertNull(failure.get());
		assertNotNull(success.get());
		assertEquals(2, success.get().addressInfo.size());
		// The outage covers 2 calls, so the first send and the first retry get 500 and the second
		// retry goes through; the third allowed retry is never used, giving 3 requests.
		assertEquals(3, server.requests(PATH).size());
	}
}
