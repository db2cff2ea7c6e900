/*
 * Checks that module rows from the server's config appear, for users with access only, on the main
 * screen's work, message and profile tabs and in the work-hours menu. Tapping such a row must open
 * a BaseWebViewActivity with the configured url. shown lays a view out before reading its texts,
 * because an adapter view creates no child rows until it is laid out, and tap relies on the same
 * layout to find a row by its title. The single test logs in two users in turn; the second has a
 * short token lifetime, so its page opens only after a sync request.
 */
package com.meldabex.cphr;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.message.HrDriver.layout;
import static com.meldabex.message.HrDriver.tab;
import static com.meldabex.work.WorkDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alvilix.common.BaseWebViewActivity;
import com.meldabex.attendance.WorkGSActivity;
import com.meldabex.message.HrDriver;
import com.meldabex.message.MessageFregment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.menu.PersonInfoFragment;
import standin.StandInServer;

/** The config's module lists (functions work/message/my/gsxt) on the main screen's tabs, by access. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguredModulesJobTest {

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
		clearLocation();
	}

	private static String shown(View v) {
		layout(v);
		return String.join("|", texts(v));
	}

	/** Taps the item with that title and returns the page the app opens. */
	private static Intent tap(AdapterView<?> list, String title) {
		// Rows are matched by their rendered texts, so the list is laid out first; a missing title
		// fails with all of the list's texts in the message.
		layout(list);
		for (int i = 0; i < list.getCount(); i++)
			if (texts(list.getChildAt(i)).contains(title)) {
				shadowOf(list).performItemClick(i);
				Intent page = awaitStarted(title);
				assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
				return page;
			}
		throw new AssertionError("no " + title + " in " + shown(list));
	}

	private static String profile(MainActivity main) {
		return shown(tab(main, R.id.tab_profile, PersonInfoFragment.class).getView().findViewById(R.id.person_apps));
	}

	@Test
	public void configuredRowsShowForUsersWithAccessAndOpenTheirPages() throws Exception {
		// 张伟 (0100231): the rows for everyone and his own, not 王芳's
		MainActivity main = login(server, null, "10:00:00");
		GridView work = (GridView) workTab(main).getView().findViewById(R.id.grid_view);
		assertTrue(shown(work), shown(work).contains("员工服务") && shown(work).contains("人力分析"));
		assertEquals(server.url() + "/cphr/web/analysis.html", tap(work, "人力分析").getStringExtra("url"));
		String messages = shown(tab(main, R.id.tab_message, MessageFregment.class).menuList);
		assertTrue(messages, messages.contains("员工心声") && !messages.contains("财务公告"));
		String mine = profile(main);
		assertTrue(mine, mine.contains("个税查询") && mine.contains("企业年金"));
		// 工时管理: his gsxt entries in the grids of their category
		shadowOf(work).performItemClick(0);
		WorkGSActivity hours = start(nextStarted());
		GridView overtime = (GridView) hours.findViewById(R.id.grid_action2);
		await("gsxt entries", () -> shown(overtime).contains("加班申请"));
		assertTrue(shown(hours.findViewById(R.id.grid_action3)).contains("考勤汇总"));
		Intent page = tap(overtime, "加班申请");
		// The overtime url gets orgid=WD01 appended, and the intent carries refreshtoken set to
		// true.
		assertEquals(server.url() + "/cphr/web/overtime.html?orgid=WD01", page.getStringExtra("url"));
		assertTrue(page.getBooleanExtra("refreshtoken", false));

		// 王芳 (0100458), her token due within two hours: her row, not 张伟's; it opens after the token refresh
		server.hr.setTokenLifetime(3600);
		main = login(server, null, "10:00:00", "100458", "0100458");
		work = (GridView) workTab(main).getView().findViewById(R.id.grid_view);
		assertTrue(shown(work), shown(work).contains("员工服务") && !shown(work).contains("人力分析"));
		mine = profile(main);
		assertTrue(mine, mine.contains("个税查询") && !mine.contains("企业年金"));
		page = tap(tab(main, R.id.tab_message, MessageFregment.class).menuList, "财务公告");
		int syncs = server.requests("/cphr/api/sync").size();
		BaseWebViewActivity web = start(page);
		StandInServer.Request sync = awaitRequest(server, "/cphr/api/sync", syncs + 1);
		await("page loaded", () -> HrDriver.web(web).equals(server.url() + "/cphr/web/finance.html"));
		// The sync was made for the second user, stuid 100458.
		assertEquals("100458", sync.payload.optString("stuid"));
	}
}
