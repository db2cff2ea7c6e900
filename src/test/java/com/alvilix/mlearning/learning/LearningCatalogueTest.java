/*
 * Robolectric tests for the course catalogue. Opening waits in turn for the first course-list
 * request, the activities reply and a filled list. The paging test checks that a second request
 * with bindex 2 grows the list from 10 to 12 courses. The filter test picks a category in the
 * two-level picker, gets tag 2201 back and expects a reload with tid 2201. The course test checks
 * that the course screen requests its clips and comments and that a video clip starts the player.
 */
package com.alvilix.mlearning.learning;

import static com.meldabex.cphr.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldabex.cphr.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The legacy course catalogue from the Work tab, its category filter and a course's chapters and comments. */
@RunWith(RobolectricTestRunner.class)
public class LearningCatalogueTest {

	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() {
		server = server();
		app().initSdk(); // as the launcher does (image loader, device id)
	}

	private LearningActivity openCatalogue() {
		// setup() runs the activity through create, start, resume and visible, so the list view
		// exists before the waits.
		LearningActivity activity = Robolectric.buildActivity(LearningActivity.class, new Intent()).setup().get();
		// The waits run in this order: the first cmd=5 request, then the activity's tags that the
		// picker needs, then the rows. The row count must exceed 2 because the adapter count also
		// includes header and footer views.
		awaitRequest(server, "/mobile/searchdata.ashx?cmd=5", 1);
		await("activities answered", () -> !activityTags(activity).isEmpty()); // the category picker shows their tag tree
		await("courses listed", () -> list(activity).getAdapter().getCount() > 2);
		return activity;
	}

	/** The tag tree of the catalogue's activity (empty until the server's activities are read). */
	private static String activityTags(LearningActivity activity) {
		// Reads the private field current_activity by reflection. If that field is renamed, the
		// lookup fails here as an AssertionError that wraps the reflection error.
		try {
			java.lang.reflect.Field current = LearningActivity.class.getDeclaredField("current_activity");
			current.setAccessible(true);
			return ((LearningActivityEntity) current.get(activity)).tags;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static ListView list(Activity activity) {
		// The pull-to-refresh wrapper holds the real ListView, so adapters, counts and clicks go
		// to that inner view.
		return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	@Test
	public void catalogueListsTheFirstPageAndLoadsTheNext() {
		LearningActivity activity = openCatalogue();
		String shown = screen(activity);
		assertTrue(shown, shown.contains("高效团队建设") && shown.contains("团队激励方法"));
		assertEquals(10, countCourses(activity));
		// Index 0 is the request sent while the catalogue opened, before any paging.
		StandInServer.Request first = server.requests("/mobile/searchdata.ashx?cmd=5").get(0);
		assertEquals("1002", first.field("tid")); // the default activity's tag
		// the last row came into view: the next page of 10
		activity.request_server_data(LearningActivity.REQUEST_TYPE_MORE, 1002, "");
		// The second cmd=5 request must ask for page 2. The list then grows from 10 to 12 courses,
		// so that page holds 2 courses.
		assertEquals("2", awaitRequest(server, "/mobile/searchdata.ashx?cmd=5", 2).field("bindex"));
		await("second page", () -> countCourses(activity) == 12);
	}

	@Test
	public void categoryPickedInTheFilterReloadsTheList() {
		LearningActivity activity = openCatalogue();
		// the search button opens the category picker with the activity's tag tree (from cmd=7)
		click(activity, R.id.common_button_query);
		Intent pick = nextStarted();
		assertEquals(LearningCourseTypeActivity.class.getName(), pick.getComponent().getClassName());
		LearningCourseTypeActivity type = start(pick);
		ListView level1 = (ListView) type.findViewById(R.id.learning_tab_list1);
		assertEquals(3, level1.getAdapter().getCount()); // 所有分类, 管理技能, 安全生产
		// Position 2 is the third level-1 entry. Clicking it fills the level-2 list with its
		// subcategories, and position 1 is picked there.
		shadowOf(level1).performItemClick(2);
		ListView level2 = (ListView) type.findViewById(R.id.learning_tab_list2);
		shadowOf(level2).performItemClick(1); // 消防安全
		// Picking a leaf finishes the picker with tagid in its result intent.
		assertTrue(type.isFinishing());
		Intent result = shadowOf(type).getResultIntent();
		assertEquals(2201, result.getIntExtra("tagid", 0));

		// The result is delivered by hand with the original request intent; that triggers the
		// second list request, with tid 2201.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
		StandInServer.Request r = awaitRequest(server, "/mobile/searchdata.ashx?cmd=5", 2);
		assertEquals("2201", r.field("tid"));
		await("filtered list", () -> countCourses(activity) == 2);
		String filtered = screen(activity);
		assertTrue(filtered, filtered.contains("消防器材使用") && !filtered.contains("高效团队建设"));
	}

	/**
	 * Counts only course rows. For example, 12 adapter rows with one header and one footer give 10
	 * courses.
	 */
	private static int countCourses(Activity activity) {
		ListView lv = list(activity);
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void courseOpensWithChaptersAndComments() {
		LearningActivity activity = openCatalogue();
		ListView lv = list(activity);
		// Headers come first, so the header count is the index of the first course row.
		shadowOf(lv).performItemClick(lv.getHeaderViewsCount()); // 高效团队建设
		LearningCourseActivity course = follow(LearningCourseActivity.class);
		StandInServer.Request clips = awaitRequest(server, "/interfaces/op_course.ashx?cmd=1", 1);
		assertEquals("1001", clips.field("courseid"));
		// Comments are fetched by a separate request, so both requests are awaited before the
		// screen text is checked.
		awaitRequest(server, "/mobile/fetchdata.ashx?cmd=fetchcomment", 1);
		await("chapters and comments", () -> screen(course).contains("第二节 团队角色") && screen(course).contains("讲得很清楚"));
		assertTrue(screen(course), screen(course).contains("30 分钟"));
		ListView clipList = (ListView) course.findViewById(R.id.learning_clip_list);
		shadowOf(clipList).performItemClick(clipList.getHeaderViewsCount()); // 第一节: a video clip opens the player
		Intent play = nextStarted();
		assertEquals(com.alvilix.player.PlayerActivity.class.getName(), play.getComponent().getClassName());
		// Type 1 marks a video clip, as the clip helper's note in the player test states (2 is
		// CSF).
		assertEquals(1, play.getIntExtra("type", 0));
		assertEquals("第一节 团队的定义", play.getStringExtra("name"));
	}
}
