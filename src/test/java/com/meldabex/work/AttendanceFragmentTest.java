/*
 * Checks the work tab's attendance list and grid under Robolectric. Each test logs in at a given
 * location and clock time and waits for the tab to load from StandInServer. It then presses a
 * row's on-duty or off-duty button and checks the gsxt_bckqsj_new request, the message shown and
 * the punches the server recorded. The location decides between a direct punch and the map page.
 * The time decides whether sign-out asks first and whether the server reports lateness or early
 * leave.
 */
package com.meldabex.work;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.work.WorkDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.alvilix.common.MapWebViewActivity;
import com.meldabex.attendance.WorkGSActivity;
import com.meldabex.cphr.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.ConfirmDialog;
import standin.StandInServer;

/** The work tab and clock in/out of today's sections on the tab. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceFragmentTest {

	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() {
		server = server();
	}

	@After
	public void tearDown() {
		// Runs after every test, pass or fail, so a location set by one login does not carry into
		// the next test.
		clearLocation();
	}

	/**
	 * The attendance rows of the tab. The tests use row 0 as the morning section (上午) and row 1 as
	 * the section after it.
	 */
	private static ListView list(AttendanceFragment tab) {
		return (ListView) tab.getView().findViewById(R.id.listView);
	}

	@Test
	public void workTabShowsGridSectionsAndOpensItsEntries() throws Exception {
		// 08:30 at the office is before any punch, so the grid and the rows' set times can be
		// checked as loaded.
		MainActivity main = login(server, AT_OFFICE, "08:30:00");
		AttendanceFragment tab = loadedTab(server, main);
		// gsxt_hqrylx decides the extra grid item, so its reply is awaited before the grid is
		// read.
		awaitRequest(server, "/cphr/api/?cmd=gsxt_hqrylx", 1);
		GridView grid = (GridView) tab.getView().findViewById(R.id.grid_view);
		// 张伟 is an admin of social employment: the extra grid item follows the reply
		await("社会用工 item", () -> ((app.dialog.WorkHourMenuItem) grid.getItemAtPosition(grid.getCount() - 1)).title.equals("社会用工"));
		// Lays the list out so its row views exist before their texts are collected.
		layout(list(tab));
		String shown = String.join(" | ", texts(tab.getView()));
		assertTrue(shown, shown.contains("工时管理") && shown.contains("上午") && shown.contains("上班 09:00") && shown.contains("下班 18:00"));

		shadowOf(grid).performItemClick(0); // 工时管理
		Intent next = nextStarted();
		assertEquals(WorkGSActivity.class.getName(), next.getComponent().getClassName());
		// The default of -1 makes a missing type extra fail the check rather than pass as 0.
		assertEquals(0, next.getIntExtra("type", -1));

		// a web entry of the grid opens the page on the configured server
		shadowOf(grid).performItemClick(3); // 网络培训
		Intent web = nextStarted();
		assertEquals(com.alvilix.common.BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
		// The url is also the assertion message, so a failure shows the address that was actually
		// built.
		assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith(server.url()));
	}

	@Test
	public void signInOnTimeThenEarlySignOutAfterConfirm() throws Exception {
		// 08:55 is before the 09:00 start shown on the row, so this sign-in is on time.
		MainActivity main = login(server, AT_OFFICE, "08:55:00");
		AttendanceFragment tab = loadedTab(server, main);
		// No row is pressed until the tab holds a location fix; a latitude above 1 is taken as a
		// fix having arrived.
		await("location fix", () -> tab.currentLatLng.latitude > 1);

		rowButton(list(tab), 0, R.id.onDutyButton).performClick();
		StandInServer.Request punch = decoded(server, "/cphr/api/?cmd=gsxt_bckqsj_new", 1);
		// The sign-in is sent with wzid WZ01, the in-range position, and kqbs 1.
		assertEquals("WZ01", punch.field("wzid"));
		assertEquals("1", punch.field("kqbs"));
		await("sign-in message", () -> screen(main).contains("您已正常签到！"));
		// Only 已签到 08:5 is matched, which leaves the last digit of the shown minute open.
		assertTrue(String.join("|", texts(list(tab))).contains("已签到 08:5"));
		// The sign-in message dialog is dismissed so that the next dialog() call returns the
		// confirmation dialog.
		dialog().dismiss();

		// sign-out before 12:00 asks first; "签退" sends it and the server calls it early
		rowButton(list(tab), 0, R.id.offDutyButton).performClick();
		ConfirmDialog confirm = (ConfirmDialog) dialog();
		assertTrue(screen(main), screen(main).contains("下班时间尚未到，确定是否签退？"));
		confirm.getRightButton().performClick();
		awaitRequest(server, "/cphr/api/?cmd=gsxt_bckqsj_new", 2);
		await("sign-out message", () -> screen(main).contains("您已早退！"));
		// The server's answer is also stored: the second recorded punch, the sign-out, holds kqjg
		// 3.
		assertEquals(3, server.work.punches().get(1).getInt("kqjg"));
	}

	@Test
	public void restDayShowsTheServersTipAndNoSocialItem() throws Exception {
		// A login with a second user's codes, whose day the server answers as a rest day.
		MainActivity main = login(server, AT_OFFICE, "08:30:00", "100458", "0100458");
		AttendanceFragment tab = workTab(main);
		// Both replies are awaited first, so the empty list and the missing 社会用工 item are checked
		// after the replies have arrived.
		awaitRequest(server, "/cphr/api/?cmd=gsxt_hqkqsjd_new", 1);
		awaitRequest(server, "/cphr/api/?cmd=gsxt_hqrylx", 1);
		await("tip", () -> String.join("|", texts(tab.getView())).contains("您今天休息，无需考勤"));
		assertEquals(0, list(tab).getAdapter().getCount());
		assertFalse(String.join("|", texts(tab.getView())).contains("社会用工"));
	}

	@Test
	public void signOutBeforeSignInIsRefused() throws Exception {
		MainActivity main = login(server, AT_OFFICE, "14:00:00");
		AttendanceFragment tab = loadedTab(server, main);
		await("location fix", () -> tab.currentLatLng.latitude > 1);
		// At 14:00, off-duty on row 1 with no sign-in there is refused on the phone: the message
		// shows and no punch request goes out.
		rowButton(list(tab), 1, R.id.offDutyButton).performClick();
		assertTrue(screen(main), screen(main).contains("您尚未完成签到操作！"));
		assertTrue(server.requests("/cphr/api/?cmd=gsxt_bckqsj_new").isEmpty());
	}

	@Test
	public void outOfRangeGoesThroughTheMapPageWithAReason() throws Exception {
		// FAR_AWAY puts the user out of range of every position, so on-duty goes through
		// MapWebViewActivity instead of a direct punch.
		MainActivity main = login(server, FAR_AWAY, "13:40:00");
		AttendanceFragment tab = loadedTab(server, main);
		await("location fix", () -> tab.currentLatLng.latitude > 1);
		// row 0 (上午) not signed out yet: row 1 refuses first
		rowButton(list(tab), 1, R.id.onDutyButton).performClick();
		assertTrue(screen(main).contains("您尚未完成签退操作！"));
		dialog().dismiss();

		rowButton(list(tab), 0, R.id.onDutyButton).performClick();
		Intent map = nextStarted();
		assertEquals(MapWebViewActivity.class.getName(), map.getComponent().getClassName());
		// The map page gets its input as a JSON string extra holding the offered positions and the
		// city.
		JSONObject param = new JSONObject(map.getStringExtra("param"));
		assertEquals(2, param.getJSONArray("positions").length()); // none in range: every position is offered
		assertEquals("北京市", param.getString("city"));

		// the page answers with the reason the user gave
		JSONObject result = new JSONObject().put("index", 0).put("type", 1).put("reason", 2).put("content", "外出办事");
		shadowOf(main).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("result", result.toString()));
		StandInServer.Request punch = decoded(server, "/cphr/api/?cmd=gsxt_bckqsj_new", 1);
		assertEquals("外出办事", punch.field("cqyy"));
		// wzid is sent empty because the punch was made outside every position.
		assertEquals("", punch.field("wzid"));
		// The morning row starts at 09:00, so a 13:40 punch is answered as late.
		await("late message", () -> screen(main).contains("您已迟到！"));
		assertFalse(server.work.punches().isEmpty());
	}
}
