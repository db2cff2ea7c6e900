/*
 * Runs WelcomeActivity from the launcher under Robolectric against a shared server, covering the
 * consent dialog, the config and version check, and auto-login. Each test sets the device and its
 * consent flag with device(...), optionally shapes the server's answers (config values, latest
 * version, outages, tokens), calls launch, and then follows what the screen does. It checks the
 * requests the server received, the intents started, the dialogs and toasts shown, and the values
 * written into ApiConfig, BaseApplication and SharedPreferences. Because the check and the login
 * run asynchronously, the tests wait on conditions with await, awaitRequest and awaitStarted
 * rather than a single idle.
 */
package com.meldabex.cphr;

import static com.meldabex.cphr.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meldabex.global.BaseApplication;
import com.meldabex.login.LoginActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.ApiConfig;
import standin.StandInServer;

/** Consent, update and config check, auto-login: from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeJobsTest {
	/**
	 * Set in setUp from server() for each test; startServer only makes sure the shared instance
	 * exists before any test runs.
	 */
	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() {
		server = server();
		freshApp();
	}

	private WelcomeActivity launch() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advances the main looper by 500 ms so that work the splash posts with a delay has run
		// before the test goes on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return welcome;
	}

	private AlertDialog latestAlert() {
		return alert();
	}

	// ---- consent

	@Test
	public void consentAgreeGoesOnToConfigAndLogin() throws Exception {
		// The second argument is false only in the two consent tests, so the consent dialog
		// appears; the other tests pass true and no consent is asked.
		device(BOUND_DEVICE, false);
		WelcomeActivity welcome = launch();
		// The positive button agrees; after that exactly one config query must reach the server.
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitRequest(server, "/config/api/query", 1);
		// no saved token: the login screen opens as root
		Intent login = awaitStarted("login");
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isRoot", false));
		// consent is stored: the next start asks no more
		assertEquals(2068, welcome.getSharedPreferences("State", Context.MODE_PRIVATE).getInt("VERSION", 0));
	}

	@Test
	public void consentDeclineClosesWithoutContacting() throws Exception {
		device(BOUND_DEVICE, false);
		WelcomeActivity welcome = launch();
		latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(welcome.isFinishing());
		// Declining must finish the screen before any config query is sent.
		assertTrue(server.requests("/config/api/query").isEmpty());
	}

	// ---- update and config check

	@Test
	public void serverConfigReachesApiConfigAndStoredSettings() throws Exception {
		device(BOUND_DEVICE, true);
		// These server config values are checked below to land in the ApiConfig statics.
		server.hr.setConfig("syncPeriod", 600000);
		server.hr.setConfig("whiteList", "100231|0100458");
		launch();
		awaitStarted("login after the check");
		StandInServer.Request q = server.lastRequest("/config/api/query");
		// The config query is a form post that carries the app id and its version.
		assertEquals("cphr", q.form.get("id"));
		assertEquals("2068", q.form.get("ver"));
		assertEquals(600000, ApiConfig.syncPeriod);
		assertEquals("100231|0100458", ApiConfig.whiteList);
		assertEquals(server.url() + "/cphr/api/", ApiConfig.baseUrl);
		BaseApplication app = app();
		assertEquals(server.url() + "/cphr/web/passwd_reset.html", app.getExtraInfo().getString("url_reset_password"));
		assertEquals("default", app.settings.getString("home"));
		assertEquals("cphr-verify", BaseApplication.configMap.get("verifykey"));
		// The session info is filled from the same config answer, so its work list already has
		// entries before any login.
		assertEquals("员工服务", app.getSessionInfo().getJSONArray("work").getJSONObject(0).getString("title"));
	}

	@Test
	public void newerVersionOffersItsPageAndLaterGoesOn() throws Exception {
		device(BOUND_DEVICE, true);
		// The update dialog offers both a positive button that opens the page and a negative
		// "later" button here; the below-minimum test changes only the second argument.
		server.hr.setLatestVersion(2070, 2000, false);
		WelcomeActivity welcome = launch();
		await("update dialog", () -> latestAlert() != null && latestAlert().isShowing());
		AlertDialog update = latestAlert();
		// The positive button starts an ACTION_VIEW intent for the update page but leaves the
		// dialog in place, so its negative button can still be clicked below.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent page = nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(server.url() + "/update/cphr/index.html", page.getDataString());
		// "later" goes on as if there were no update
		update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Intent login = awaitStarted("login");
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void versionBelowMinimumOffersOnlyTheUpdate() throws Exception {
		device(BOUND_DEVICE, true);
		server.hr.setLatestVersion(2070, 2069, false);
		launch();
		await("update dialog", () -> latestAlert() != null && latestAlert().isShowing());
		// Below the minimum, the dialog must have no negative button, or only one that is not
		// visible.
		assertTrue(latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE) == null
				|| latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() != android.view.View.VISIBLE);
	}

	@Test
	public void forcedUpdateTakenLeavesATapThatChecksAgain() throws Exception {
		device(BOUND_DEVICE, true);
		server.hr.setLatestVersion(2070, 2069, false);
		WelcomeActivity welcome = launch();
		await("update dialog", () -> latestAlert() != null && latestAlert().isShowing());
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(server.url() + "/update/cphr/index.html", nextStarted().getDataString());
		// back from the update page without installing: a tap on the splash checks again
		welcome.findViewById(R.id.splash_root).performClick();
		awaitRequest(server, "/config/api/query", 2);
		await("update offered again", () -> latestAlert() != null && latestAlert().isShowing());
		// The update is offered again and nothing else is started, so the app does not go on to
		// login.
		assertNull(nextStarted());
	}

	@Test
	public void badAnswerReportsItsCodeAndATapRetries() throws Exception {
		device(BOUND_DEVICE, true);
		// Only the first config query gets the maintenance answer, so the retry that follows gets
		// a normal one.
		server.maintenance("/config/api/query", 1);
		WelcomeActivity welcome = launch();
		await("parse failure toast", () -> "解析服务器配置信息失败！".equals(toast()));
		assertNull(nextStarted());
		// the result (3) re-enables the tap, which checks again; the server is back
		welcome.findViewById(R.id.splash_root).performClick();
		Intent login = awaitStarted("login after retry");
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Two queries in all: the one with the bad answer and the retry after the tap.
		assertEquals(2, server.requests("/config/api/query").size());
	}

	@Test
	public void noNetworkTriesTheStaticFileThenReportsAndATapRetries() throws Exception {
		device(BOUND_DEVICE, true);
		// This local holds the app.server system property, not the server object, so it can be
		// restored in finally.
		String server = System.getProperty("app.server");
		// Opening and closing a socket on port 0 yields a free port that nobody listens on, so
		// connections to it are refused.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		int dead = closed.getLocalPort();
		closed.close();
		System.setProperty("app.server", "http://127.0.0.1:" + dead); // the update URLs are built per check
		WelcomeActivity welcome;
		try {
			welcome = launch();
			await("failure toast", () -> "获取服务器配置信息失败！".equals(toast()));
		} finally {
			// The property is restored even when the await fails, so later checks and tests reach
			// the running server again.
			System.setProperty("app.server", server);
		}
		assertNull(nextStarted());
		welcome.findViewById(R.id.splash_root).performClick();
		assertEquals(LoginActivity.class.getName(), awaitStarted("login after retry").getComponent().getClassName());
	}

	// ---- auto-login

	@Test
	public void goodTokenOpensMainWithSessionAndTips() throws Exception {
		// Uses a second device id, which the server binds to user 100458 on the next line, so
		// auto-login resolves to that user.
		device("standin-device-0458", true);
		server.hr.bindDevice("standin-device-0458", "100458");
		// The saved token is issued by the server for this user and device, so the auto-login
		// request is accepted.
		savedLogin("100458", "0100458", server.hr.issueToken("100458", "standin-device-0458"));
		launch();
		await("tips", () -> latestAlert() != null && latestAlert().isShowing());
		String tips = ((android.widget.TextView) latestAlert().findViewById(android.R.id.message)).getText().toString();
		assertEquals("您的密码将于7天后过期，请及时修改。", tips);
		BaseApplication app = app();
		assertTrue(app.isLoggedIn());
		assertEquals("王芳", app.getSessionCache().psnName);
		// The negative button skips the tips dialog, after which MainActivity must be started and
		// stay open.
		latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 跳过
		MainActivity main = follow(MainActivity.class);
		assertTrue(!main.isFinishing());
	}

	@Test
	public void refusedTokenTriesTheBackupAndEndsOnLogin() throws Exception {
		device(BOUND_DEVICE, true);
		String token = server.hr.issueToken("100231", BOUND_DEVICE);
		// The token is expired on the server before launch, so the auto-login with it is refused.
		server.hr.expireToken(token);
		savedLogin("100231", "0100231", token);
		launch();
		Intent login = awaitStarted("login");
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// the first try, then the backup server (the same stand-in path here)
		assertEquals(2, server.requests("/cphr/api/autologin").size());
		// After the backup attempt, baseUrl ends on the default URL.
		assertEquals(ApiConfig.defaultUrl, ApiConfig.baseUrl);
		await("device report", () -> !server.hr.deviceReports().isEmpty());
		assertEquals("autologin", server.hr.deviceReports().get(0).get("type"));
		assertTrue(!app().isLoggedIn());
	}

	/**
	 * The class has no static import of assertNull, so this method forwards the calls in the tests
	 * above to JUnit's.
	 */
	private static void assertNull(Object o) {
		org.junit.Assert.assertNull(o);
	}
}
