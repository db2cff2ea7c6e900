/*
 * Tests account jobs reached from the main screen's profile tab and from the settings screen,
 * against the shared server. The jobs are the password dialog that gates the salary tile, the
 * device report and request statistics during a failing auto-login, logout, unbinding, cache
 * clearing, update checks and the settings' web pages. Each test begins from freshApp(), and most
 * log in automatically first. Each test then checks both the app's state through app() and the
 * server's records, to show that every action reached both sides.
 */
package com.meldabex.cphr;

import static com.meldabex.cphr.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvilix.common.BaseWebViewActivity;
import com.meldabex.login.LoginActivity;
import com.meldabex.person.PersonQueryPayActivity;
import com.meldabex.person.PersonSettingsActivity;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.auth.PasswordVerifyFragment;
import app.menu.PersonInfoFragment;
import config.ApiConfig;
import standin.StandInServer;

/** Password verification, device report and statistics, the settings (logout, unbind, cache, update, pages). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() {
		server = server();
		// freshApp runs before each test, which lets salaryNeedsThePasswordOnce start by asserting
		// that the app is locked.
		freshApp();
	}

	private static String message(AlertDialog d) {
		// Reads the body text of a platform AlertDialog through the standard android.R.id.message
		// view.
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	private static PersonInfoFragment profile(MainActivity main) {
		// Searches the fragments attached to the main screen and fails the test with an
		// AssertionError if none is a PersonInfoFragment.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof PersonInfoFragment)
				return (PersonInfoFragment) f;
		throw new AssertionError("no profile tab");
	}

	private static void clickDialogButton(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// idle runs the main looper, so the button's handler and the dialog's dismissal finish
		// before the caller goes on.
		idle();
	}

	private static String key(Object entry) {
		try {
			// Reads a public field named key by reflection, so the grid item's type is not needed
			// here; any failure gives an empty string, so that item simply does not match.
			return String.valueOf(entry.getClass().getField("key").get(entry));
		} catch (Exception e) {
			return "";
		}
	}

	// ---- password verification

	@Test
	public void salaryNeedsThePasswordOnce() throws Exception {
		MainActivity main = autoLoginToMain(server);
		assertFalse(app().isUnlocked());
		click(main, R.id.tab_profile);
		idle();
		PersonInfoFragment profile = profile(main);
		GridView grid = (GridView) profile.getView().findViewById(R.id.person_apps);
		int salary = -1;
		// The salary tile is found by its key app_xc rather than by position; if several items
		// match, the last one wins, and -1 means no tile was found.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if ("app_xc".equals(key(grid.getAdapter().getItem(i))))
				salary = i;
		assertTrue("salary tile", salary >= 0);
		grid.performItemClick(null, salary, salary);
		idle();
		// The dialog fragment is found by its tag once idle has let its transaction commit.
		PasswordVerifyFragment verify = (PasswordVerifyFragment) main.getSupportFragmentManager().findFragmentByTag("验证");
		assertNotNull(verify);
		View dialog = verify.getDialog().getWindow().getDecorView();

		// nothing typed: the hint
		dialog.findViewById(R.id.password_verify_confirm).performClick();
		// An empty input is refused locally with a toast; the final count of two password checks
		// shows that it sent no request.
		assertEquals(main.getString(R.string.password_verify_empty), toast());
		// a wrong password: the server says no
		((TextView) dialog.findViewById(R.id.password_verify_input)).setText("Wrong#2024x");
		dialog.findViewById(R.id.password_verify_confirm).performClick();
		await("refusal", () -> alert() != null && alert().isShowing() && "您的密码输入错误，请重新输入！".equals(message(alert())));
		assertFalse(app().isUnlocked());
		// The negative button closes the error alert, and the password dialog stays open for the
		// next try.
		clickDialogButton(alert(), AlertDialog.BUTTON_NEGATIVE);
		// the right one unlocks and opens the salary
		((TextView) dialog.findViewById(R.id.password_verify_input)).setText(PASSWORD);
		dialog.findViewById(R.id.password_verify_confirm).performClick();
		await("unlocked", () -> app().isUnlocked());
		Intent pay = nextStarted();
		assertEquals(PersonQueryPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("0100231", pay.getStringExtra("psncode"));
		// once unlocked, no second question
		grid.performItemClick(null, salary, salary);
		idle();
		assertEquals(PersonQueryPayActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The second tap opened the salary screen without asking again, so the server saw exactly
		// two password checks: the wrong password and the right one.
		assertEquals(2, server.requests("/cphr/api/checkpwd").size());
	}

	// ---- device report and statistics

	@Test
	public void deviceReportAndRequestStatisticsReachTheServer() throws Exception {
		// Statistics are switched on in the server's config, and outage makes auto-login answer
		// 503 twice, so the welcome screen ends on the login screen.
		server.hr.setConfig("statisticsEnabled", true);
		server.outage("/cphr/api/autologin", 2, 503);
		device(BOUND_DEVICE, true);
		// A bound device with a saved login and a token issued for it makes WelcomeActivity try
		// auto-login.
		savedLogin("100231", "0100231", server.hr.issueToken("100231", BOUND_DEVICE));
		org.robolectric.Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Advances the main looper by 500 ms so that work posted with a delay by the welcome
		// screen runs.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		follow(LoginActivity.class);
		await("device reports", () -> server.hr.deviceReports().size() >= 2);
		// The first report belongs to the auto-login and carries the device id, the user id and
		// the configured device request url.
		Map<String, String> report = server.hr.deviceReports().get(0);
		assertEquals("autologin", report.get("type"));
		assertEquals(BOUND_DEVICE, report.get("deviceid"));
		assertEquals("100231", report.get("stuid"));
		assertEquals(ApiConfig.deviceRequestUrl, report.get("param"));
		// the app's requests are counted, the failed auto-logins among them
		await("statistics", () -> server.hr.statistics().size() >= 2);
		for (Map<String, String> s : server.hr.statistics())
			assertTrue(s.toString(), s.get("request").length() > 0 && s.containsKey("result"));
		// statisticsEnabled is a static flag, so it is reset here and later tests do not inherit
		// it.
		ApiConfig.statisticsEnabled = false;
	}

	// ---- settings

	private PersonSettingsActivity settings(MainActivity main) {
		click(main, R.id.tab_profile);
		idle();
		profile(main).getView().findViewById(R.id.person_action_settings).performClick();
		return follow(PersonSettingsActivity.class);
	}

	@Test
	public void logoutReturnsToLoginAndDropsTheToken() throws Exception {
		MainActivity main = autoLoginToMain(server);
		// The token is captured before logout so the test can check afterwards that the server no
		// longer accepts it.
		String token = app().getLoginUser().appToken;
		PersonSettingsActivity settings = settings(main);
		click(settings, R.id.exit_button);
		assertEquals("确定要退登录？", message(alert()));
		clickDialogButton(alert(), AlertDialog.BUTTON_POSITIVE);
		Intent login = awaitStarted("login");
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertFalse(server.hr.tokenValid(token));
		assertFalse(app().isLoggedIn());
		// A missing key would return the default x and fail the check, so this passes only if
		// login_token is stored as the empty string.
		assertEquals("", app().getSharedPreferences("login", Context.MODE_PRIVATE).getString("login_token", "x"));
	}

	@Test
	public void unbindReturnsToLoginOnAnUnboundDevice() throws Exception {
		MainActivity main = autoLoginToMain(server);
		PersonSettingsActivity settings = settings(main);
		click(settings, R.id.unbind_button);
		assertEquals("请确认是否要解除绑定！", message(alert()));
		clickDialogButton(alert(), AlertDialog.BUTTON_POSITIVE);
		Intent login = awaitStarted("login");
		// The login intent carries isRoot true, and the server keeps no bound user for
		// BOUND_DEVICE.
		assertTrue(login.getBooleanExtra("isRoot", false));
		assertNull(server.hr.boundUser(BOUND_DEVICE));
		// the login screen's query now finds no binding and asks for one
		start(login);
		assertEquals("com.meldabex.login.LoginBindActivity", awaitStarted("bind").getComponent().getClassName());
	}

	@Test
	public void clearCacheCheckUpdateAndPages() throws Exception {
		MainActivity main = autoLoginToMain(server);
		PersonSettingsActivity settings = settings(main);
		assertTrue(texts(settings.getWindow().getDecorView()).contains("版本：2.45.2068"));

		// A 4096-byte file in the cache directory shows whether clear_cache really deletes files.
		File junk = new File(settings.getCacheDir(), "old-page.html");
		java.nio.file.Files.write(junk.toPath(), new byte[4096]);
		click(settings, R.id.clear_cache);
		clickDialogButton(alert(), AlertDialog.BUTTON_POSITIVE);
		await("cleared", () -> "清理完成".equals(toast()));
		assertFalse(junk.exists());

		// The config queries are counted first, so each update check must add exactly one request.
		int before = server.requests("/config/api/query").size();
		click(settings, R.id.check_update);
		await("up to date", () -> "您已经是最新版本！".equals(toast()));
		assertEquals(before + 1, server.requests("/config/api/query").size());
		// The server now reports build 2070, newer than the 2068 shown, so the next check shows a
		// dialog instead of the up-to-date toast.
		server.hr.setLatestVersion(2070, 2000, false);
		// The previous alert is kept so that the wait passes only on a new dialog.
		AlertDialog last = alert();
		click(settings, R.id.check_update);
		await("update offered", () -> alert() != last && alert() != null && alert().isShowing());
		assertEquals(before + 2, server.requests("/config/api/query").size());

		click(settings, R.id.password_button);
		Intent page = nextStarted();
		assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("修改密码", page.getStringExtra("title"));
		assertEquals(server.url() + "/cphr/web/passwd_edit.html", page.getStringExtra("url"));

		// the agreement line: 服务协议 | 隐私政策, each opening its page
		TextView protocol = (TextView) settings.findViewById(R.id.protocol);
		android.text.Spanned text = (android.text.Spanned) protocol.getText();
		// Each clickable span is clicked on the protocol view, and the text under the span decides
		// the expected page: 隐私政策 must open privacy.html, and any other label the user agreement
		// at users.html.
		for (android.text.style.ClickableSpan link : text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)) {
			String label = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
			link.onClick(protocol);
			Intent opened = nextStarted();
			assertEquals(BaseWebViewActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(label.equals("隐私政策") ? "隐私政策" : "用户协议", opened.getStringExtra("title"));
			assertTrue(opened.getStringExtra("url").endsWith(label.equals("隐私政策") ? "privacy.html" : "users.html"));
		}
		// The line holds exactly two spans, so the loop above checked both pages.
		assertEquals(2, text.getSpans(0, text.length(), android.text.style.ClickableSpan.class).length);
	}
}
