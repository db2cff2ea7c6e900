/*
 * Runs the client half of a key handshake against the test server, then uses its result. hello()
 * sends a wrapped client random through the hello service, unwraps the server random from the
 * reply's p1, and derives ms and iv with UleJni.prf into the fields, so each test must call it
 * first. One test compares ms and iv with the session the server keeps under the user token. The
 * other sends an encrypted card query with them and inspects what the server decrypted and what it
 * answered.
 */
package com.norvavel.ule.api.ule.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.ule.domain.CardsViewModle;
import com.norvavel.ule.common.ule.rDomain.RGetCardsEnc;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.LifePayApi;
import standin.StandInServer;

/**
 * The hello handshake gives the app and the server the same ms and iv; an *Enc service's body,
 * encrypted with them, decrypts on the server to the fields sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelloHandshakeEncTest {

	private static final String USER_ID = "20001";
	/**
	 * The server keys its session by this token, so the same value must go to the hello service
	 * and to the Enc service.
	 */
	private static final String USER_TOKEN = "ut-20001-7c9e4a";

	private StandInServer server;
	/**
	 * Filled only by hello(); null until it has run.
	 */
	private String ms;
	private byte[] iv;

	@Before
	public void resetServer() {
		server = StandInTestSupport.server();
	}

	/** The app's side of the handshake, as the pay screens do it. */
	private void hello() throws Exception {
		final String randomS = "k3JX9qLm2Vt7Rw4Zp8Nc1Ys6Hb5D"; // the client's 28-character random string
		// Only the wrapped form of the random bytes goes out; the same raw bytes are used again
		// below in both prf calls, so they must match what was wrapped.
		AsyncShoppingHelloService service = new AsyncShoppingHelloService(StandInTestSupport.uleHost(), null, null,
				null, "BindPostBankCard", "1", StandInTestSupport.BASE_INFO,
				UleJni.wrapRealRandom(null, randomS.getBytes()), "1", USER_ID, USER_TOKEN);
		final AtomicReference<HelloModel> reply = new AtomicReference<HelloModel>();
		service.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener() {
			public void Start(httptaskresult result) {
			}

			public void Success(httptaskresult result, HelloModel item) {
				reply.set(item);
			}

			public void Failure(httptaskresult result) {
				throw new AssertionError(result.Message);
			}
		});
		service.getData();
		StandInTestSupport.await(() -> reply.get() != null);
		// The keys are derived only after the server has answered with 0000.
		assertEquals("0000", reply.get().returnCode);

		// p1 in the reply carries the server's random in wrapped form; getRealRandom gives back
		// the bytes.
		byte[] serverRandom = UleJni.getRealRandom(null, reply.get().p1);
		// Both prf calls take the same two randoms; different first arguments and the lengths 32
		// and 16 give ms, kept as a String because the Enc service takes it as text, and iv.
		ms = new String(UleJni.prf(null, 0, randomS.getBytes(), serverRandom, 32));
		iv = UleJni.prf(null, 1, randomS.getBytes(), serverRandom, 16);
	}

	@Test
	public void helloGivesAppAndServerTheSameMsAndIv() throws Exception {
		hello();

		LifePayApi.Session session = server.lifePay.session(USER_TOKEN);
		assertNotNull(session);
		assertEquals(ms, session.ms);
		assertArrayEquals(iv, session.iv);
		// 16 bytes, the length asked of prf.
		assertEquals(16, iv.length);
	}

	@Test
	public void encBodyDecryptsOnTheServerToTheFieldsSent() throws Exception {
		hello();

		// Built with the ms and iv from hello() and the same token, so the server can match the
		// body to the session created by the handshake.
		AsyncShoppingGetCardsEncService service = new AsyncShoppingGetCardsEncService(StandInTestSupport.uleHost(),
				null, null, null, "MyCoupons", "1", StandInTestSupport.BASE_INFO, ms, iv, USER_TOKEN,
				new RGetCardsEnc(USER_ID, "1"));
		final AtomicReference<CardsViewModle> reply = new AtomicReference<CardsViewModle>();
		service.setGetCardsEncServiceLinstener(new AsyncShoppingGetCardsEncService.GetCardsEncServiceLinstener() {
			public void Start(httptaskresult result) {
			}

			public void Success(httptaskresult result, CardsViewModle item) {
				reply.set(item);
			}

			public void Failure(httptaskresult result) {
				throw new AssertionError(result.Message);
			}
		});
		service.getData();
		StandInTestSupport.await(() -> reply.get() != null);

		StandInServer.Request sent = server.lastRequest("/api/payment/getCardsEnc.do");
		// the body carries the fields only encrypted
		assertEquals(null, sent.form.get("userID"));
		// payload is what the server decrypted: exactly two keys, the two fields given to
		// RGetCardsEnc.
		assertEquals(2, sent.payload.length());
		assertEquals(USER_ID, sent.payload.getString("userID"));
		assertEquals("1", sent.payload.getString("cardType"));

		// The reply is checked as well, so the encrypted request also yields a usable response.
		assertEquals("0000", reply.get().returnCode);
		assertEquals(2, reply.get().cardsInfo.size());
		assertEquals("E2026120100001", reply.get().cardsInfo.get(0).cardNum);
		assertEquals("12.50", reply.get().cardsInfo.get(1).cardBalance);
	}
}
