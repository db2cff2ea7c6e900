package com.solbemex.ycpx;

import static com.meldabex.cphr.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alvilix.common.BaseWebViewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldabex.cphr.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A training class opened by its id, its menu from the remote config, its course list and a course's page. */
@RunWith(RobolectricTestRunner.class)
public class TrainingClassTest {

	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() throws Exception {
		server = server();
		YcpxTestSupport.loggedIn(server, 8 * 3600);
	}

	private static ListView list(View root, int id) {
		View v = root.findViewById(id);
		// A PullToRefreshListView wraps the real ListView, so its refreshable view is returned.
		// Any other view is cast as it is.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	private static void tap(ListView lv, int row) {
		// Header views take list positions, so data row 0 sits at the header count. With one
		// header, row 0 is clicked at position 1.
		shadowOf(lv).performItemClick(lv.getHeaderViewsCount() + row);
	}

	@Test
	public void classMenuOpensCourseListAndCoursePage() {
		Intent intent = new Intent(app(), YcpxClassDetailActivity.class).putExtra("classid", "C2026-01").putExtra("name", "培训班")
				.putExtra("title", "我的班级");
		YcpxClassDetailActivity detail = start(intent);
		StandInServer.Request r = awaitRequest(server, "/SysYGZZ/modapp/app.do?cmd=wdbj_bjlb", 1);
		await("class header", () -> screen(detail).contains("2026年新任经理培训班"));
		assertEquals("C2026-01", r.field("classid"));
		assertEquals(YcpxTestSupport.STUID, r.field("stuid"));
		assertTrue(screen(detail), screen(detail).contains("2026-11-01 - 2026-12-31") && screen(detail).contains("班级课程"));

		tap(list(detail.getWindow().getDecorView(), R.id.list), 0); // 班级课程
		YcpxCourseActivity courses = follow(YcpxCourseActivity.class);
		awaitRequest(server, "/SysYGZZ/modapp/app.do?cmd=wdbj_bjkc", 1);
		await("courses", () -> screen(courses).contains("绩效管理实务"));
		assertTrue(screen(courses), screen(courses).contains("领导力基础"));

		tap(list(courses.getWindow().getDecorView(), R.id.coursetreeview), 0);
		Intent page = nextStarted();
		assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(server.url() + "/ycpx/web/course.html?classid=C2026-01&courseid=L501", page.getStringExtra("url"));
		assertEquals("课程详情", page.getStringExtra("title"));
	}

	@Test
	public void classOfOtherStudentsShowsNoCourses() {
		YcpxClassEntity other = new YcpxClassEntity("C2026-09", "外单位培训班");
		YcpxCourseActivity courses = start(new Intent(app(), YcpxCourseActivity.class).putExtra("class", other));
		awaitRequest(server, "/SysYGZZ/modapp/app.do?cmd=wdbj_bjkc", 1);
		await("error shown", () -> "您不是该培训班学员".equals(toast()));
		// Adapter count minus header and footer views leaves the data rows, which must be zero.
		assertEquals(0, list(courses.getWindow().getDecorView(), R.id.coursetreeview).getAdapter().getCount()
				- list(courses.getWindow().getDecorView(), R.id.coursetreeview).getHeaderViewsCount()
				- list(courses.getWindow().getDecorView(), R.id.coursetreeview).getFooterViewsCount());
	}

	@Test
	public void html5MenuEntryOpensItsPageWithTheClassFilledIn() {
		YcpxClassEntity cls = new YcpxClassEntity("C2026-02", "安全生产专题班");
		YcpxClassDetailActivity detail = start(new Intent(app(), YcpxClassDetailActivity.class).putExtra("class", cls));
		assertTrue(server.requests("/SysYGZZ/modapp/app.do?cmd=wdbj_bjlb").isEmpty()); // the entity came with the intent
		tap(list(detail.getWindow().getDecorView(), R.id.list), 1); // 班级简介
		Intent page = nextStarted();
		assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
		// The expected url holds the class id and the class name as given, with no
		// percent-encoding.
		assertEquals(server.url() + "/ycpx/web/classinfo.html?classid=C2026-02&classname=安全生产专题班", page.getStringExtra("url"));
	}
}
