/*
 * Exercises the work tab's employee query and BI page under Robolectric against StandInServer.
 * Each test logs in and passes the password dialog through verify(). The query form is then worked
 * step by step. The unit picker loads sub-units through ld_dwxx, and the unit, post and job
 * pickers return their choice as activity results that the test hands back with receiveResult. The
 * search sends ld_ryxx2 and lists the matching people. Two tests hold the server.work lock while
 * the picker is stopped or stopping, to check that sub-units load again once it is back.
 */
package com.meldabex.work;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.work.WorkDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldabex.cphr.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import standin.StandInServer;

/** 职工查询 from the work tab, after the password check: unit picker, name, result list, a person. */
@RunWith(RobolectricTestRunner.class)
public class WorkEmployeeQueryTest {

	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() {
		server = server();
	}

	/** The work tab's 职工查询 (or BI分析) button, through the password dialog (no fingerprint on the device). */
	private WorkEmployeeActivity openQuery(MainActivity main, String password) {
		// Returns null when the password is refused, so only callers passing PASSWORD may use the
		// result.
		return verify(main, R.id.btn_sign_employee, password) ? follow(WorkEmployeeActivity.class) : null;
	}

	/**
	 * Clicks the given tab button, types the password into the dialog fragment found in the tab's
	 * fragment manager and confirms. Then waits for checkpwd; a wrong password must also show the
	 * error message before false is returned.
	 */
	private boolean verify(MainActivity main, int button, String password) {
		AttendanceFragment tab = workTab(main);
		tab.getView().findViewById(button).performClick();
		// Lets the click's dialog fragment be added before the fragment list is read.
		idle();
		DialogFragment verify = null;
		// If several dialog fragments are present, the last one listed is the one used.
		for (Fragment f : tab.getFragmentManager().getFragments())
			if (f instanceof DialogFragment)
				verify = (DialogFragment) f;
		android.widget.EditText input = verify.getDialog().findViewById(R.id.password_verify_input);
		input.setText(password);
		verify.getDialog().findViewById(R.id.password_verify_confirm).performClick();
		// checkpwd is sent for right and wrong passwords alike, so it is awaited before either
		// outcome is judged.
		awaitRequest(server, "/cphr/api/checkpwd", 1);
		// Success is judged by the input matching PASSWORD; only the failure path is confirmed on
		// screen.
		if (!PASSWORD.equals(password)) {
			await("wrong password message", () -> screen(main).contains("您的密码输入错误，请重新输入！"));
			return false;
		}
		return true;
	}

	@Test
	public void pickUnitSearchByNameAndOpenPerson() throws Exception {
		MainActivity main = login(server, null, "10:00:00");
		WorkEmployeeActivity query = openQuery(main, PASSWORD);

		// no unit below the company yet
		click(query, R.id.button_do_search);
		// With only the company chosen, the search is refused on the phone with this toast.
		assertEquals("请指定查询单位进行查询！", toast());

		click(query, R.id.text_info_summary);
		// The picker's intent is kept because the same intent is needed later to hand its result
		// back with receiveResult.
		Intent pick = shadowOf(query).getNextStartedActivity();
		WorkQueryUnitActivity units = start(pick);
		StandInServer.Request r = decoded(server, "/SysYGZZ/modapp/app.do?cmd=ld_dwxx", 1);
		// The first unit load asks for the user's company, 1001, as rolecorp.
		assertEquals("1001", r.field("rolecorp"));
		ListView list = (ListView) units.findViewById(R.id.list);
		await("sub-units", () -> list.getAdapter().getCount() == 2);
		shadowOf(list).performItemClick(0); // 示例分公司营业部 (a leaf)
		// Picking a leaf finishes the picker at once. Its result intent is then passed to the
		// query by hand, because Robolectric does not deliver it.
		assertTrue(units.isFinishing());
		shadowOf(query).receiveResult(pick, Activity.RESULT_OK, shadowOf(units).getResultIntent());
		assertTrue(screen(query), screen(query).contains("示例分公司营业部"));

		type(query, R.id.text_info_name_ctrl, "赵");
		click(query, R.id.button_do_search);
		WorkQueryEmployeeActivity result = follow(WorkQueryEmployeeActivity.class);
		StandInServer.Request q = decoded(server, "/cphr/api/?cmd=ld_ryxx2", 1);
		// The search carries the picked unit as pk_corp, 1001A.
		assertEquals("1001A", q.field("pk_corp"));
		ListView people = ((PullToRefreshListView) result.findViewById(R.id.queryemployee_listview)).getRefreshableView();
		// The adapter count includes the pull-to-refresh list's header and footer views, so they
		// are subtracted: a result of 1 means exactly one person row.
		await("employees listed", () -> people.getAdapter().getCount() - people.getHeaderViewsCount() - people.getFooterViewsCount() == 1);
		layout(people);
		assertTrue(screen(result), screen(result).contains("赵丽"));

		// The header count is the position of the first person row.
		shadowOf(people).performItemClick(people.getHeaderViewsCount());
		Intent person = nextStarted();
		assertEquals(WorkPersonActivity.class.getName(), person.getComponent().getClassName());
		// The person screen is opened with that row's psncode.
		assertEquals("0200102", person.getStringExtra("psncode"));
	}

	/** A unit whose sub-units fail to load stays off the picked path: the picker reopens at the level of the unit picked. */
	@Test
	public void failedSubUnitLoadLeavesThePathAsItWas() throws Exception {
		MainActivity main = login(server, null, "10:00:00");
		WorkEmployeeActivity query = openQuery(main, PASSWORD);
		click(query, R.id.text_info_summary);
		Intent pick = shadowOf(query).getNextStartedActivity();
		WorkQueryUnitActivity units = start(pick);
		ListView list = (ListView) units.findViewById(R.id.list);
		await("sub-units", () -> list.getAdapter().getCount() == 2);
		// The next ld_dwxx call is answered with 503, so the tapped unit's sub-units fail to load.
		server.outage("/SysYGZZ/modapp/app.do?cmd=ld_dwxx", 1, 503);
		shadowOf(list).performItemClick(1); // 示例分公司揽投部: its sub-units fail to load
		awaitRequest(server, "/SysYGZZ/modapp/app.do?cmd=ld_dwxx", 2);
		await("load failed", () -> dialog() == null); // the wait dialog closes, the rows stay
		// The failed unit did not become the current level, so position 0 is still the leaf 营业部 of
		// the first level.
		shadowOf(list).performItemClick(0); // 示例分公司营业部 (a leaf)
		shadowOf(query).receiveResult(pick, Activity.RESULT_OK, shadowOf(units).getResultIntent());

		click(query, R.id.text_info_summary);
		WorkQueryUnitActivity again = start(shadowOf(query).getNextStartedActivity());
		// The third ld_dwxx asks for rolecorp 1001 again, the company level, showing the failed
		// unit never joined the path.
		assertEquals("1001", decoded(server, "/SysYGZZ/modapp/app.do?cmd=ld_dwxx", 3).field("rolecorp"));
		ListView rows = (ListView) again.findViewById(R.id.list);
		// The adapter may still be unset as the reopened picker starts, so null is checked before
		// the count.
		await("sub-units again", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
	}

	/** Leaving the picker while a tapped unit's sub-units load: back on it, they load again and a pick below that unit holds. */
	@Test
	public void subUnitsLoadAgainAfterLeavingThePickerMidLoad() throws Exception {
		MainActivity main = login(server, null, "10:00:00");
		WorkEmployeeActivity query = openQuery(main, PASSWORD);
		click(query, R.id.text_info_summary);
		Intent pick = shadowOf(query).getNextStartedActivity();
		// Built with an ActivityController rather than start() so the test can pause, stop,
		// restart and resume the same picker.
		ActivityController<WorkQueryUnitActivity> picker = Robolectric.buildActivity(WorkQueryUnitActivity.class, pick).setup();
		ListView list = (ListView) picker.get().findViewById(R.id.list);
		await("sub-units", () -> list.getAdapter().getCount() == 2);
		synchronized (server.work) { // the stand-in answers the tap's request only once the picker has stopped
			shadowOf(list).performItemClick(1); // 示例分公司揽投部
			// Blocks inside the lock until the tap's ld_dwxx request has reached the server, then
			// stops the picker while that answer is still held back.
			decoded(server, "/SysYGZZ/modapp/app.do?cmd=ld_dwxx", 2);
			picker.pause().stop();
		}
		// Runs pending main-thread work once the lock is released and the held answer can arrive.
		idle();
		picker.restart().resume();
		// After restart the sub-units of 揽投部 load again: one row, not the two of the first level.
		await("sub-units of 揽投部", () -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0); // 揽投部东区站 (a leaf)
		// The leaf picked below 揽投部 comes back and shows on the form, so the path kept the tapped
		// unit.
		shadowOf(query).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
		assertTrue(screen(query), screen(query).contains("揽投部东区站"));
	}

	/** Leaving the picker just as a tapped unit's sub-units have arrived: no crash, and back on it they load again. */
	@Test
	public void leavingThePickerAsSubUnitsArriveDoesNotCrash() throws Exception {
		MainActivity main = login(server, null, "10:00:00");
		WorkEmployeeActivity query = openQuery(main, PASSWORD);
		click(query, R.id.text_info_summary);
		Intent pick = shadowOf(query).getNextStartedActivity();
		ActivityController<WorkQueryUnitActivity> picker = Robolectric.buildActivity(WorkQueryUnitActivity.class, pick).setup();
		ListView list = (ListView) picker.get().findViewById(R.id.list);
		await("sub-units", () -> list.getAdapter().getCount() == 2);
		synchronized (server.work) { // the answer waits until the screen has settled
			shadowOf(list).performItemClick(1); // 示例分公司揽投部
			decoded(server, "/SysYGZZ/modapp/app.do?cmd=ld_dwxx", 2);
		}
		// Polls for at most 15000 ms, that is 15 seconds, until the main looper holds queued work.
		// The picker is then stopped before that work runs.
		long end = System.currentTimeMillis() + 15000;
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end)
			Thread.sleep(10); // the answer is queued on the main thread, not yet handled
		// Stopping with the answer still queued is the case under test; idle() then runs the
		// answer against the stopped picker.
		picker.pause().stop();
		idle();
		picker.restart().resume();
		await("sub-units of 揽投部", () -> list.getAdapter().getCount() == 1);
	}

	/** The post (岗位) and job (职务) pickers list the server's posts and jobs; the search sends the picked ones. */
	@Test
	public void pickPostAndJobThenSearch() throws Exception {
		MainActivity main = login(server, null, "10:00:00");
		WorkEmployeeActivity query = openQuery(main, PASSWORD);
		click(query, R.id.text_info_summary);
		Intent pick = shadowOf(query).getNextStartedActivity();
		WorkQueryUnitActivity units = start(pick);
		ListView unitList = (ListView) units.findViewById(R.id.list);
		await("sub-units", () -> unitList.getAdapter().getCount() == 2);
		shadowOf(unitList).performItemClick(0); // 示例分公司营业部
		shadowOf(query).receiveResult(pick, Activity.RESULT_OK, shadowOf(units).getResultIntent());

		click(query, R.id.text_info_post);
		pick = shadowOf(query).getNextStartedActivity();
		WorkQueryPostActivity posts = start(pick);
		ListView postList = (ListView) posts.findViewById(R.id.queryjob_listview2);
		// Only the adapter is awaited here; layout then builds the rows whose texts are checked.
		await("posts", () -> postList.getAdapter() != null);
		layout(postList);
		// The rows read 营业岗位, 营业员, 营业主管, -, 投递岗位, 投递员 in that order, so position 1 is 营业员.
		assertTrue(screen(posts), screen(posts).contains("营业岗位 | 营业员 | 营业主管 | - | 投递岗位 | 投递员"));
		shadowOf(postList).performItemClick(1); // 营业员
		shadowOf(query).receiveResult(pick, Activity.RESULT_OK, shadowOf(posts).getResultIntent());

		click(query, R.id.text_info_job);
		pick = shadowOf(query).getNextStartedActivity();
		WorkQueryJobActivity jobs = start(pick);
		ListView jobList = (ListView) jobs.findViewById(R.id.queryjob_listview);
		// All three jobs must be listed before position 1 is picked.
		await("jobs", () -> jobList.getAdapter() != null && jobList.getAdapter().getCount() == 3);
		shadowOf(jobList).performItemClick(1); // 营业员
		shadowOf(query).receiveResult(pick, Activity.RESULT_OK, shadowOf(jobs).getResultIntent());
		// The form's texts, joined in order, show the picked unit, post and job, while unpicked
		// fields keep their bracketed labels.
		assertTrue(screen(query), screen(query).contains("示例分公司营业部 | 选择 | [部门] | 选择 | 营业员 | 选择 | [人员类别] | 选择 | [人员来源] | 选择 | 营业员"));

		click(query, R.id.button_do_search);
		WorkQueryEmployeeActivity result = follow(WorkQueryEmployeeActivity.class);
		StandInServer.Request q = decoded(server, "/cphr/api/?cmd=ld_ryxx2", 1);
		// Both picks reach the search, as pk_jobseq GW0101 and pk_post ZW02.
		assertEquals("GW0101|ZW02", q.field("pk_jobseq") + "|" + q.field("pk_post"));
		ListView people = ((PullToRefreshListView) result.findViewById(R.id.queryemployee_listview)).getRefreshableView();
		// Two person rows once headers and footers are removed: 赵丽 and 孙强 match the picks, and 李明
		// does not.
		await("employees listed", () -> people.getAdapter().getCount() - people.getHeaderViewsCount() - people.getFooterViewsCount() == 2);
		layout(people);
		assertTrue(screen(result), screen(result).contains("赵丽") && screen(result).contains("孙强") && !screen(result).contains("李明"));
	}

	/** BI分析 opens the BI page of the user's company on the configured server. */
	@Test
	public void biAnalysisLoadsTheCompanyPage() throws Exception {
		MainActivity main = login(server, null, "10:00:00");
		// verify is called directly because BI分析 uses its own button; its boolean result is not
		// checked here.
		verify(main, R.id.btn_sign_bureau, PASSWORD);
		WorkBIViewActivity bi = follow(WorkBIViewActivity.class);
		android.webkit.WebView web = ((com.handmark.pulltorefresh.library.extras.PullToRefreshWebView2) bi.findViewById(R.id.webview_container)).getRefreshableView();
		String url = shadowOf(web).getLastLoadedUrl();
		// startsWith leaves any parameters after orgname unchecked; orgid is the company 1001.
		assertTrue(url, url.startsWith(server.url() + "/SysYGZZ/modbi/index.do?orgid=1001&orgname=%E7%A4%BA%E4%BE%8B%E5%88%86%E5%85%AC%E5%8F%B8")); // 示例分公司, URL-encoded
	}

	@Test
	public void wrongPasswordKeepsTheQueryClosed() throws Exception {
		MainActivity main = login(server, null, "10:00:00");
		// The returned null is ignored; what matters is which screens were started.
		openQuery(main, "wrong-pass1");
		// Drains started intents until nextStarted gives null. None may target
		// WorkEmployeeActivity, and intents without a component pass.
		for (Intent started = nextStarted(); started != null; started = nextStarted())
			assertTrue(started.getComponent() == null || !started.getComponent().getClassName().equals(WorkEmployeeActivity.class.getName()));
	}
}
