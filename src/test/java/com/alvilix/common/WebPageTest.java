/*
 * Opens the web page activity with a URL holding {stuid} and {psncode} placeholders and checks
 * three token cases. With a token that is about to run out, one sync request carrying the old
 * token precedes the load, and a new valid token replaces it. With a fresh token, the page loads
 * at once and no sync is sent. With a token the server has expired, the page still loads, but the
 * login screen is started.
 */
package com.alvilix.common;

import static com.meldabex.cphr.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.auth.LoginSession;

import com.meldabex.cphr.R;
import com.solbemex.ycpx.YcpxTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A web page opened in the app's web view, with the placeholders filled and the gateway token refreshed first. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() {
		server = server();
	}

	/**
	 * Every test passes true. Once the page has loaded, the placeholders must be filled with the
	 * logged-in user's values, stuid 100231 and psncode 0100231.
	 */
	private BaseWebViewActivity open(boolean refreshtoken) {
		Intent intent = new Intent(app(), BaseWebViewActivity.class).putExtra("title", "培训门户")
				.putExtra("url", server.url() + "/portal/index.html?stuid={stuid}&psncode={psncode}")
				.putExtra("refreshtoken", refreshtoken);
		return start(intent);
	}

	/**
	 * Returns null until the web view has loaded anything; the tests use this as their wait
	 * condition.
	 */
	private static String loaded(BaseWebViewActivity activity) {
		WebView web = (WebView) activity.findViewById(R.id.wv_content);
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void staleGatewayTokenIsRefreshedBeforeThePageLoads() throws Exception {
		LoginSession before = YcpxTestSupport.loggedIn(server, 60); // the gateway token runs out within 2 h
		String oldToken = before.appToken;
		BaseWebViewActivity page = open(true);
		StandInServer.Request sync = awaitRequest(server, "/cphr/api/sync", 1);
		await("page loaded", () -> loaded(page) != null); // after the sync's reply: the server has read its request
		// The sync is compared with the token captured before the page opened, because the
		// session's token is replaced once the sync is answered.
		assertEquals(oldToken, sync.field("app_token"));
		assertEquals(server.url() + "/portal/index.html?stuid=100231&psncode=0100231", loaded(page));
		// The new token is read from the app's login user and not from the earlier session object,
		// which still holds the old value.
		String newToken = app().getLoginUser().appToken;
		assertFalse(newToken.equals(oldToken));
		assertTrue(server.hr.tokenValid(newToken));
		assertTrue(screen(page), screen(page).contains("培训门户"));
	}

	@Test
	public void freshTokenLoadsThePageAtOnce() throws Exception {
		YcpxTestSupport.loggedIn(server, 8 * 3600);
		BaseWebViewActivity page = open(true);
		idle();
		assertEquals(server.url() + "/portal/index.html?stuid=100231&psncode=0100231", loaded(page));
		// An empty request log for the sync path shows that the fresh token took the direct route.
		assertTrue(server.requests("/cphr/api/sync").isEmpty());
	}

	@Test
	public void expiredAppTokenStillLoadsThePageButAsksForLogin() throws Exception {
		LoginSession session = YcpxTestSupport.loggedIn(server, 60);
		// Once the server rejects the token, the sync cannot renew it. The page loads anyway, and
		// the next started activity is the login screen.
		server.hr.expireToken(session.appToken);
		BaseWebViewActivity page = open(true);
		awaitRequest(server, "/cphr/api/sync", 1);
		await("page loaded", () -> loaded(page) != null);
		assertEquals(server.url() + "/portal/index.html?stuid=100231&psncode=0100231", loaded(page));
		assertEquals(com.meldabex.login.LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
