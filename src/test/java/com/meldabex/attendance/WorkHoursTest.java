/*
 * Drives the app under Robolectric against the shared StandInServer to exercise the work-hours
 * role menu and the screens reached from it. functions logs in, taps the first work-tab tile and
 * waits for the role's two functions. openSchedule builds on functions, runs the query activity
 * and hands its result back so the schedule grid loads. page and pickShift then open the
 * shift-or-cycle dialog by tapping a person's name. openSchedule keeps the activity controller in
 * shown so a test can recreate the screen, and tearDown calls clearLocation after every test.
 */
package com.meldabex.attendance;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.work.WorkDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvilix.ui.scrollablepanel.CycleListFragment;
import com.alvilix.ui.scrollablepanel.ScheduleDialogFragment;
import com.alvilix.ui.scrollablepanel.ShiftListFragment;
import com.alvilix.ui.scrollablepanel.WorkGSScheduleActivity;
import com.alvilix.ui.scrollablepanel.WorkGSScheduleQueryActivity;
import com.meldabex.cphr.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The work-hours role menu, the simple shift schedule and the self-service attendance screen, reached from it. */
@RunWith(RobolectricTestRunner.class)
public class WorkHoursTest {

	/**
	 * Set from server() before each test; the request assertions read its log.
	 */
	private StandInServer server;
	/** The schedule screen openSchedule opened. */
	private org.robolectric.android.controller.ActivityController<WorkGSScheduleActivity> shown;

	@BeforeClass
	public static void startServer() {
		// Touches the shared server once for the class, before any test runs.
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

	/** Work tab -> 工时管理 -> the role's functions (grid 1). */
	private GridView functions(String location, String clock) throws Exception {
		// location and clock are passed straight to login: selfServiceAttendanceSignsIn uses
		// AT_OFFICE and 08:40:00, and the schedule tests use null and 10:00:00.
		MainActivity main = login(server, location, clock);
		GridView tabGrid = (GridView) workTab(main).getView().findViewById(R.id.grid_view);
		// Item 0 of the work tab's grid starts WorkGSActivity, which start() then runs.
		shadowOf(tabGrid).performItemClick(0);
		WorkGSActivity menu = start(nextStarted());
		// decoded takes the first request to the role-functions path, and it must carry the
		// logged-in user's code.
		StandInServer.Request r = decoded(server, "/cphr/api/?cmd=gsgl_jsgnlb", 1);
		assertEquals("0100231", r.field("psncode"));
		GridView grid = (GridView) menu.findViewById(R.id.grid_action1);
		// The adapter fills from the server reply, so the grid is polled until it holds exactly
		// the two functions the tests tap: index 0 for self-service attendance and index 1 for the
		// simple schedule.
		await("functions", () -> grid.getAdapter().getCount() == 2);
		return grid;
	}

	/** The first view showing the text, climbed up to the one that takes the tap. */
	private static View tappable(View root, String text) {
		// The matching text view itself usually has no listener, so the loop climbs parents until
		// one does; it returns null when no ancestor has one.
		View v = find(root, text);
		while (v != null && !v.hasOnClickListeners())
			v = (View) v.getParent();
		return v;
	}

	private static View find(View v, String text) {
		// Only a full, exact text match counts, and children are searched depth-first in child
		// order, so the first match in layout order wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Work tab -> 工时管理 -> 简单排班 -> the query page's first team -> the grid. */
	private WorkGSScheduleActivity openSchedule() throws Exception {
		GridView grid = functions(null, "10:00:00");
		// The failure message is every tile text joined by |, so a miss shows what the grid held.
		assertTrue(String.join("|", texts(grid)), String.join("|", texts(grid)).contains("简单排班"));
		shadowOf(grid).performItemClick(1); // 简单排班
		Intent open = nextStarted();
		assertEquals("WD01", open.getStringExtra("wdid"));
		// The activity is built through a controller kept in shown, not through start(), so the
		// recreate test can rebuild it.
		shown = org.robolectric.Robolectric.buildActivity(WorkGSScheduleActivity.class, open).setup();
		WorkGSScheduleActivity schedule = shown.get();

		// no condition yet: the query page comes first, with the role's teams
		Intent ask = shadowOf(schedule).getNextStartedActivity();
		// With no condition chosen, the schedule's first step is to start the query activity; that
		// activity is run here and its team request is awaited.
		WorkGSScheduleQueryActivity query = start(ask);
		awaitRequest(server, "/cphr/api/?cmd=apppb_cx", 1);
		await("team shown", () -> screen(query).contains("营业班组"));
		query.findViewById(2131296563).performClick(); // 查询
		// Robolectric does not deliver results between activities by itself, so the query's result
		// intent is handed back to the schedule here, which sets off the schedule load below.
		shadowOf(schedule).receiveResult(ask, Activity.RESULT_OK, shadowOf(query).getResultIntent());
		StandInServer.Request load = decoded(server, "/cphr/login/?cmd=apppb_pbxx", 1);
		// The team chosen on the query page reaches the schedule request as bzid PB01.
		assertEquals("PB01", load.field("bzid"));
		await("members", () -> screen(schedule).contains("赵丽"));
		return schedule;
	}

	/** Taps the person's name and picks the shift in the dialog's shift page. */
	private void pickShift(WorkGSScheduleActivity schedule, String person, int shift) {
		// shift is the row index in the shift list; the save test uses 0 for the early shift and 1
		// for the late one.
		shadowOf(page(schedule, person, ShiftListFragment.class)).performItemClick(shift);
	}

	/** Taps the person's name: the list of the dialog's shift or cycle page. */
	private static ListView page(WorkGSScheduleActivity schedule, String person, Class<? extends Fragment> page) {
		// idle after the tap lets the dialog's child fragments attach before they are searched;
		// the method returns null when no child fragment is of the requested class.
		tappable(schedule.getWindow().getDecorView(), person).performClick();
		idle();
		ScheduleDialogFragment dialog = (ScheduleDialogFragment) schedule.getSupportFragmentManager().findFragmentByTag("选择班次或周期");
		for (Fragment f : dialog.getChildFragmentManager().getFragments())
			if (page.isInstance(f))
				return (ListView) f.getView().findViewById(R.id.listview);
		return null;
	}

	private static void action(WorkGSScheduleActivity schedule, int id) {
		// The save and publish buttons live in the action bar's custom view, not in the activity's
		// content view.
		schedule.getSupportActionBar().getCustomView().findViewById(id).performClick();
	}

	@Test
	public void scheduleATeamMemberAndSave() throws Exception {
		WorkGSScheduleActivity schedule = openSchedule();
		// The team header shows a member count of three.
		assertTrue(screen(schedule), screen(schedule).contains("（3人）"));

		// nothing saved yet: publishing is refused with the server's message
		action(schedule, R.id.actionbar_publish_schedule_button);
		awaitRequest(server, "/cphr/login/?cmd=FbPbInfoApp", 1);
		await("refused", () -> "没有可发布的排班信息！".equals(toast()));

		// a person's row: 早班 for every day of the range, then save
		pickShift(schedule, "赵丽", 0);
		// Picking a shift makes the app fetch the person's schedulable row; the tapped name maps
		// to person code 0200102.
		StandInServer.Request row = decoded(server, "/cphr/login/?cmd=hqUserAblePbRow", 1);
		assertEquals("0200102", row.field("psncode"));
		await("row filled", () -> screen(schedule).contains("早"));
		action(schedule, R.id.actionbar_save_schedule_button);
		awaitRequest(server, "/cphr/login/?cmd=bczSaveApp", 1);
		await("saved", () -> screen(schedule).contains("排班信息保存成功！"));
		// savedShift is keyed by team, person code and day, so today's date in yyyy-MM-dd shows
		// the saved range covers today; the other member, 0200101, has nothing stored for today.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals("S1", server.work.savedShift("PB01", "0200102", today).getString("bczid"));
		assertEquals(null, server.work.savedShift("PB01", "0200101", today));
		// The success message sits in a dialog, which is closed before the next action-bar tap.
		dialog().dismiss();

		// published days ask before they are changed
		action(schedule, R.id.actionbar_publish_schedule_button);
		await("published", () -> screen(schedule).contains("排班信息发布成功！"));
		// After publishing, today's stored entry has isfb set to 1.
		assertEquals("1", server.work.savedShift("PB01", "0200102", today).getString("isfb"));
		dialog().dismiss();
		pickShift(schedule, "赵丽", 1); // 晚班
		awaitRequest(server, "/cphr/login/?cmd=hqUserAblePbRow", 2);
		// Changing a row that is already published asks for confirmation before the new shift is
		// applied.
		await("confirm", () -> screen(schedule).contains("的排班已发布，确定要修改吗？"));
		((app.dialog.ConfirmDialog) dialog()).getConfirmButton().performClick();
		await("row changed", () -> screen(schedule).contains("晚"));
	}

	@Test
	public void scrolledCycleRowsKeepTheirOwnColours() throws Exception {
		// Adds eleven cycles, Z2 through Z12, to team PB01 so the cycle list outgrows the screen
		// and its rows are recycled while scrolling.
		for (int i = 2; i <= 12; i++)
			server.work.addCycle("PB01", "Z" + i, "轮换" + i);
		WorkGSScheduleActivity schedule = openSchedule();
		ListView cycles = page(schedule, "赵丽", CycleListFragment.class);
		for (int i = 0; i < 5; i++)
			cycles.scrollListBy(cycles.getHeight() / 2); // rows that leave the top come back for later cycles
		// After five half-height scrolls the first visible position exceeds the number of rows on
		// screen, so the rows shown are reused ones.
		assertTrue(cycles.getFirstVisiblePosition() > cycles.getChildCount());
		// Each visible row's background must equal getCycleColor at its adapter position, which is
		// the first visible position plus the child index.
		for (int i = 0; i < cycles.getChildCount(); i++)
			assertEquals(texts(cycles.getChildAt(i)).toString(), schedule.getCycleColor(cycles.getFirstVisiblePosition() + i),
					((ColorDrawable) cycles.getChildAt(i).getBackground()).getColor());
	}

	@Test
	public void scheduleDialogOpenWhenTheScreenIsRecreatedCloses() throws Exception {
		WorkGSScheduleActivity schedule = openSchedule();
		// Opens the dialog on its cycle page before recreating.
		page(schedule, "赵丽", CycleListFragment.class);
		shown.recreate(); // e.g. the dark mode switched while the dialog was open
		idle();
		WorkGSScheduleActivity again = shown.get();
		// After recreation the dialog is neither restored under its tag nor shown.
		assertEquals(null, again.getSupportFragmentManager().findFragmentByTag("选择班次或周期"));
		assertEquals(null, dialog());
		// the screen starts over by asking for a team
		assertEquals(WorkGSScheduleQueryActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void selfServiceAttendanceSignsIn() throws Exception {
		// Logs in with AT_OFFICE and an 08:40:00 clock, the case in which the punch below counts
		// as a normal sign-in.
		GridView grid = functions(AT_OFFICE, "08:40:00");
		shadowOf(grid).performItemClick(0); // 自助考勤
		WorkGSAttenceSectionActivity screen = follow(WorkGSAttenceSectionActivity.class);
		awaitRequest(server, "/cphr/api/?cmd=gsxt_hqkqsjd_new", 2); // the tab's and this screen's
		ListView list = (ListView) screen.findViewById(R.id.kq_zizhu_sx_list);
		await("sections", () -> list.getAdapter().getCount() == 2);
		// The location must arrive before the button is used; a latitude above 1 rules out the
		// unset zero.
		await("location fix", () -> screen.currentLatLng.latitude > 1);
		assertTrue(screen(screen), screen(screen).contains("北京市东城区示例路1号"));

		// The first section row's on-duty button sends the punch with section id WZ01 and the
		// user's code.
		rowButton(list, 0, R.id.onDutyButton).performClick();
		StandInServer.Request punch = decoded(server, "/cphr/api/?cmd=gsxt_bckqsj_new", 1);
		assertEquals("WZ01", punch.field("wzid"));
		assertEquals("0100231", punch.field("psncode"));
		await("signed in", () -> screen(screen).contains("您已正常签到！"));
	}
}
