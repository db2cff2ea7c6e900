/*
 * Checks how the reply envelope reaches callers in three cases. The first sends a delete for an
 * address the server lacks and reads returnCode and returnMessage from the model handed to
 * Success. The second builds an AddressListViewModle straight from JSON that has no envelope keys,
 * without any server call. The third has the server answer one request with a page that is not
 * JSON and expects the service to call Failure with the parser's message instead of Success.
 */
package com.norvavel.ule.common.base.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingDelAddService;
import com.norvavel.ule.api.base.service.AsyncShoppingListAddressService;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The reply envelope {"returnCode","returnMessage"}: present, absent, and a reply that is no JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultViewModleTest {

	/**
	 * Set fresh before each test by resetServer; the second test does not use it.
	 */
	private StandInServer server;

	@Before
	public void resetServer() {
		server = StandInTestSupport.server();
	}

	@Test
	public void presentEnvelopeIsRead() throws Exception {
		AsyncShoppingDelAddService service = new AsyncShoppingDelAddService(StandInTestSupport.uleHost(), null, null,
				null, "DelAddress", "1", StandInTestSupport.BASE_INFO, "20001", "999");
		final AtomicReference<ResultViewModle> reply = new AtomicReference<ResultViewModle>();
		service.setDelAddServiceLinstener(new AsyncShoppingDelAddService.DelAddServiceLinstener() {
			public void Start(httptaskresult result) {
			}

			public void Success(httptaskresult result, ResultViewModle item) {
				reply.set(item);
			}

			// Failure leaves reply null, so this test only gets past await when Success fires.
			public void Failure(httptaskresult result) {
			}
		});
		service.getData();
		StandInTestSupport.await(() -> reply.get() != null);

		// the server has no address 999 for this user
		assertEquals("0005", reply.get().returnCode);
		// An error answer from the server still arrives through Success with its code and message,
		// not through Failure.
		assertEquals("地址不存在", reply.get().returnMessage);
	}

	@Test
	public void absentEnvelopeLeavesEmptyTexts() throws Exception {
		// Typed as the base ResultViewModle: the subclass's constructor sets the envelope fields,
		// and with the keys absent they are empty strings, not null.
		ResultViewModle model = new AddressListViewModle(new JSONObject("{\"addressInfo\":[]}"));
		assertEquals("", model.returnCode);
		assertEquals("", model.returnMessage);
	}

	@Test
	public void replyThatIsNoJsonEndsInFailureWithTheMessage() throws Exception {
		// The count is 1, so only the next call to this path gets the page.
		server.maintenance("/api/user/listAddresses.do", 1); // the gateway answers with its HTML page
		AsyncShoppingListAddressService service = new AsyncShoppingListAddressService(StandInTestSupport.uleHost(),
				null, null, null, "Address", "1", StandInTestSupport.BASE_INFO, "20001");
		final AtomicReference<String> failure = new AtomicReference<String>();
		final AtomicReference<AddressListViewModle> success = new AtomicReference<AddressListViewModle>();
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
		// Waits on failure only; success is checked afterwards to show Success was never called.
		StandInTestSupport.await(() -> failure.get() != null);

		assertNull(success.get());
		// That text is what org.json puts in its JSONException when the input is not an object, so
		// the exception's message reaches the listener unchanged.
		assertTrue(failure.get(), failure.get().contains("cannot be converted to JSONObject"));
	}
}
