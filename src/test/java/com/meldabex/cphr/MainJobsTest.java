/*
 * Covers the main screen and the background jobs around it: tab switching and the exit prompt,
 * login reporting, token refresh through MainService, and the periodic sync alarm handled by
 * MainReceiver. It also covers push-token binding and the routing of tapped push notifications by
 * url. Tests log in through the AppDriver helpers against the shared server, then read
 * Robolectric's records of started activities, services and alarms together with the server's
 * logs. tapNotification builds the broadcast the push library's receiver expects, so the app
 * handles it as a clicked message. pushWhileLoggedOutIsKeptAndReplayedAfterLogin shows that such a
 * message is kept on the application until a login uses it.
 */
package com.meldabex.cphr;

import static com.meldabex.cphr.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alvilix.common.BaseWebViewActivity;
import com.meldabex.attendance.WorkGSActivity;
import com.meldabex.attendance.WorkGSAttenceSectionActivity;
import com.meldabex.global.BaseApplication;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StandInServer;

/** Main screen, token refresh, push registration and binding, push messages. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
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

	// ---- main screen

	@Test
	public void tabsSwitchPagesAndBackAsksBeforeExit() throws Exception {
		MainActivity main = autoLoginToMain(server);
		// The pager starts on page 0.
		CustomViewPager pager = (CustomViewPager) main.findViewById(R.id.mv_page);
		assertEquals(0, pager.getCurrentItem());
		int[] tabs = { R.id.tab_work, R.id.tab_message, R.id.tab_record, R.id.tab_profile };
		// Tabs are visited from last to first, so every click starting from page 0 is a real page
		// change.
		for (int i = tabs.length - 1; i >= 0; i--) {
			click(main, tabs[i]);
			idle();
			assertEquals(i, pager.getCurrentItem());
		}
		click(main, R.id.tab_profile);
		idle();
		// The profile page shows the logged-in user's name.
		assertTrue(texts(pager).contains("张伟"));

		// onKeyDown returns true because it consumes back; it only asks before exiting and does
		// not exit.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog ask = alert();
		assertEquals("确定要退出员工自助？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		assertEquals("退出", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 取消
		idle();
		assertFalse(ask.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void passwordLoginIsReportedAutoLoginIsNot() throws Exception {
		// A password login sends a login report that names the user.
		passwordLoginToMain(server);
		await("login report", () -> !server.hr.loginReports().isEmpty());
		JSONObject report = server.hr.loginReports().get(0);
		assertTrue(report.toString(), report.toString().contains("张伟"));

		// After the server logs are reset and the app is fresh, an auto-login followed by a short
		// wait gives exactly one autologin call and no report.
		server.reset();
		freshApp();
		autoLoginToMain(server);
		Thread.sleep(300);
		idle();
		assertEquals(1, server.requests("/cphr/api/autologin").size());
		assertTrue(server.hr.loginReports().isEmpty());
	}

	@Test
	public void loggedOutMainScreenCloses() {
		// With nobody logged in, the main screen finishes during its own setup.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.isFinishing());
	}

	// ---- token refresh

	@Test
	public void staleTokenIsRefreshedThroughMainService() throws Exception {
		server.hr.setTokenLifetime(3600); // an hour left: less than the 2 h the app wants
		MainActivity main = autoLoginToMain(server);
		String old = app().getLoginUser().appToken;
		// onStart asks MainService for an immediate sync
		Intent sync = null;
		// Drains every started service and keeps the last MainService intent with execute true; an
		// intent with no component counts as no match.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			if (MainService.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())
					&& i.getBooleanExtra("execute", false))
				sync = i;
		assertNotNull("sync request", sync);
		// Tokens issued from now on last 691200 s, which is eight days, so the refreshed token
		// passes the two-hour freshness check below.
		server.hr.setTokenLifetime(691200);
		// Robolectric does not run started services itself, so the service is built from the
		// captured intent and startCommand is called directly.
		Robolectric.buildService(MainService.class, sync).create().startCommand(0, 1);
		awaitRequest(server, "/cphr/api/sync", 1);
		await("new token", () -> !old.equals(app().getLoginUser().appToken));
		String fresh = app().getLoginUser().appToken;
		assertTrue(server.hr.tokenValid(fresh));
		assertFalse(server.hr.tokenValid(old));
		// 7200000 ms is the two hours the app requires.
		assertTrue(app().getLoginUser().isAppTokenFresh(7200000L));
		assertEquals(fresh, app().getSharedPreferences("login", Context.MODE_PRIVATE).getString("login_token", ""));
		assertFalse(main.isFinishing());
	}

	@Test
	public void periodicSyncIsArmedAndTheAlarmComesBack() throws Exception {
		autoLoginToMain(server);
		// With execute false and a period of 1800000 ms, which is 30 minutes, this intent is
		// expected only to arm the alarm.
		Intent arm = new Intent(app(), MainService.class).putExtra("command", 1).putExtra("execute", false).putExtra("period", 1800000);
		Robolectric.buildService(MainService.class, arm).create().startCommand(0, 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// the alarm fires: MainReceiver runs the sync command itself (no startService from the background) and it re-arms with the period
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		// The started-service queue was emptied just before this, so the null check after the
		// alarm fires shows the receiver ran the sync without starting a service.
		alarm.operation.send();
		idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// The re-armed alarm targets MainReceiver with execute true and the same 1800000 ms
		// period.
		Intent again = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(MainReceiver.class.getName(), again.getComponent().getClassName());
		assertTrue(again.getBooleanExtra("execute", false));
		assertEquals(1800000, again.getIntExtra("period", 0));
		// a fresh token is not refreshed
		Thread.sleep(200);
		idle();
		// 200 ms after the alarm, no sync has been sent, because the token from auto-login is
		// still fresh.
		assertTrue(server.requests("/cphr/api/sync").isEmpty());
	}

	// ---- push registration and binding

	@Test
	public void pushTokenIsRegisteredAndBound() throws Exception {
		autoLoginToMain(server);
		assertTrue(BaseApplication.pushToken, BaseApplication.pushToken.startsWith("3_"));
		StandInServer.Request bind = awaitRequest(server, "/cphr/api/push/bind", 1);
		// The bound token is kept in the State preferences under PUSH_TOKEN, and the server stores
		// the binding for BOUND_DEVICE with the user's id.
		await("bound token kept", () -> BaseApplication.pushToken.equals(app().getSharedPreferences("State", Context.MODE_PRIVATE).getString("PUSH_TOKEN", "")));
		assertEquals(BaseApplication.pushToken, bind.payload.getString("pushtoken"));
		JSONObject stored = server.hr.pushBinding(BOUND_DEVICE);
		assertEquals("100231", stored.getString("stuid"));
		// the notification channel for the pushed messages
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The app must have created a notification channel with the id default.
		assertNotNull(nm.getNotificationChannel("default"));

		// the next start binds only when the token changed
		server.reset();
		freshApp();
		autoLoginToMain(server);
		Thread.sleep(300);
		idle();
		// After the reset and a second auto-login, 300 ms pass without any bind request.
		assertTrue(server.requests("/cphr/api/push/bind").isEmpty());
	}

	// ---- push messages

	/** A tapped notification as the push stand-in delivers it to the app's receiver. */
	private static void tapNotification(String url, String title, String param) throws Exception {
		// The content is JSON with url, title and param, and the extras mark the intent as a
		// clicked, non-pass-through message.
		String content = new JSONObject().put("url", url).put("title", title).put("param", param).toString();
		Intent intent = new Intent(PushMessageReceiver.ACTION);
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		intent.putExtra("mipush_type", "message");
		intent.putExtra("pass_through", 0);
		intent.putExtra("event", "clicked");
		intent.putExtra("content", content);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Two idle passes let work posted during the first pass run as well.
		idle();
		idle();
	}

	private static Intent nextActivity() {
		Intent i = nextStarted();
		assertNotNull("an activity started", i);
		return i;
	}

	@Test
	public void pushMessagesAreRoutedByUrl() throws Exception {
		autoLoginToMain(server);
		// Drains the activities started during login, so the next one seen is the one the push
		// started.
		while (nextStarted() != null) {
		}
		tapNotification("cphr://gsgl/entry", "工时", "");
		Intent entry = nextActivity();
		assertEquals(WorkGSActivity.class.getName(), entry.getComponent().getClassName());
		assertEquals(0, entry.getIntExtra("type", -1));
		assertEquals("工时管理", entry.getStringExtra("title"));

		// The upper-case CPHR scheme is routed the same way, here to the attendance screen.
		tapNotification("CPHR://gsgl/attendance", "考勤", "");
		assertEquals(WorkGSAttenceSectionActivity.class.getName(), nextActivity().getComponent().getClassName());

		// An http url opens the web view with the notification's title, url and param.
		tapNotification(server.url() + "/cphr/web/notice.html?id=7", "通知公告", "id=7");
		Intent web = nextActivity();
		assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("通知公告", web.getStringExtra("title"));
		assertEquals(server.url() + "/cphr/web/notice.html?id=7", web.getStringExtra("url"));
		assertEquals("id=7", web.getStringExtra("param"));

		// a payload that is no message just brings the app up
		Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(app().getPackageName())
				.putExtra("mipush_type", "message").putExtra("pass_through", 0).putExtra("event", "clicked").putExtra("content", "not json");
		// Content that is not JSON only starts WelcomeActivity.
		app().sendBroadcast(intent);
		idle();
		assertEquals(WelcomeActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void pushWhileLoggedOutIsKeptAndReplayedAfterLogin() throws Exception {
		device(BOUND_DEVICE, true);
		// With the device bound but nobody logged in, the tapped message starts WelcomeActivity
		// and is kept as the application's user message.
		tapNotification("cphr://gsgl/attendance", "考勤", "");
		assertEquals(WelcomeActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertNotNull(app().getUserMessage());
		assertEquals("cphr://gsgl/attendance", app().getUserMessage().url);

		// After login the kept message opens the attendance screen, and the application's user
		// message is cleared.
		autoLoginToMain(server);
		Intent replay = nextActivity();
		assertEquals(WorkGSAttenceSectionActivity.class.getName(), replay.getComponent().getClassName());
		assertNull(app().getUserMessage());
	}
}
