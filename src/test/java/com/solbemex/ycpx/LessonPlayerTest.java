package com.solbemex.ycpx;

import static com.meldabex.cphr.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.alvilix.common.BaseWebViewActivity;
import com.alvilix.player.PlayerPDFActivity;
import com.alvilix.player.PlayerWebActivity;
import com.meldabex.cphr.R;

import app.net.AsyncServiceRequest;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** A lesson opened by the page's openLesson, a video courseware played with its learning log, and collecting. */
@RunWith(RobolectricTestRunner.class)
public class LessonPlayerTest {

	private StandInServer server;
	/** The lesson screen openLesson opened. */
	private ActivityController<YcpxCourseDetailActivity> lessonShown;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() throws Exception {
		server = server();
		YcpxTestSupport.loggedIn(server, 8 * 3600);
		// Registers the video courseware's stream URL, with the given length, as playable, so that
		// clicking row 0 can start playback.
		YcpxTestSupport.playable(server.url() + "/vod/W9001/SD/video.m3u8", 1800000);
	}

	private YcpxCourseDetailActivity openLesson() throws Exception {
		BaseWebViewActivity portal = YcpxTestSupport.portal(server);
		YcpxTestSupport.pageCalls((WebView) portal.findViewById(R.id.wv_content), "openLesson",
				new JSONObject().put("classid", "C2026-01").put("couid", "L501").put("couname", "领导力基础"));
		Intent open = awaitStarted("lesson");
		assertEquals(YcpxCourseDetailActivity.class.getName(), open.getComponent().getClassName());
		// Built through a controller rather than follow, so that
		// refusedFinalReportOfAClosedLessonShowsNoDialog can later drive pause, stop and destroy
		// through lessonShown.
		lessonShown = Robolectric.buildActivity(YcpxCourseDetailActivity.class, open).setup();
		YcpxCourseDetailActivity lesson = lessonShown.get();
		awaitRequest(server, "/SysYGZZ/modapp/app.do?cmd=cou_detail", 1);
		awaitRequest(server, "/SysYGZZ/modapp/app.do?cmd=cou_kjlb", 1);
		// Three rows are expected. The tests use row 0 as the video, row 1 as the PDF and row 2 as
		// the web courseware.
		await("coursewares", () -> clips(lesson).getAdapter().getCount() == 3);
		return lesson;
	}

	private static ListView clips(YcpxCourseDetailActivity lesson) {
		return (ListView) lesson.findViewById(R.id.course_detail_list);
	}

	@Test
	public void videoPlaysWithLearningLogAndCourseIsCollected() throws Exception {
		YcpxCourseDetailActivity lesson = openLesson();
		assertTrue(screen(lesson), screen(lesson).contains("领导力概述（视频）"));

		shadowOf(clips(lesson)).performItemClick(0);
		// A click first queries the resource by its courseware id, then checks status for the
		// student, then sends the start report with cmd 0.
		StandInServer.Request query = awaitRequest(server, "/resource/query", 1);
		assertEquals("W9001", query.field("cid"));
		StandInServer.Request status = awaitRequest(server, "/status/getstatustest", 1);
		assertEquals(YcpxTestSupport.STUID, status.field("stuid"));
		StandInServer.Request start = awaitRequest(server, "/online/report", 1);
		assertEquals("0", start.cmd);
		// The request arriving is not enough, so the test waits until the server's learning store
		// actually holds the report.
		await("report accepted", () -> server.learning.reports().size() == 1);
		assertEquals("L501", server.learning.reports().get(0).getString("lessonid"));

		lesson.findViewById(R.id.course_detail_collect).performClick();
		awaitRequest(server, "/SysYGZZ/modapp/app.do?cmd=cou_addsc", 1);
		// Collecting is checked in the server's store, keyed by student, class and lesson.
		await("collected", () -> server.learning.isCollected(YcpxTestSupport.STUID, "C2026-01", "L501"));
	}

	@Test
	public void choosingAnotherCoursewareEndsTheVideosLog() throws Exception {
		YcpxCourseDetailActivity lesson = openLesson();
		shadowOf(clips(lesson)).performItemClick(0);
		await("started", () -> server.learning.reports().size() == 1);
		android.view.View player = lesson.findViewById(R.id.course_player_view);
		java.util.ArrayList<android.view.View> pause = new java.util.ArrayList<>();
		// The pause control is found by its visible text inside the player view. get(0) throws if
		// nothing matches.
		player.findViewsWithText(pause, "暂停", android.view.View.FIND_VIEWS_WITH_TEXT);
		pause.get(0).performClick(); // the user pauses the video
		shadowOf(clips(lesson)).performItemClick(1); // 领导力讲义（PDF）
		// Choosing the PDF moves on to the document viewer. The video's log must then close with a
		// report whose cmd is 2 for W9001.
		follow(com.alvilix.player.PlayerPDFActivity.class);
		await("video's final report", () -> server.learning.reports().stream()
				.anyMatch(r -> "2".equals(r.optString("cmd")) && "W9001".equals(r.optString("courseid"))));
	}

	@Test
	public void reopenedLessonOffersTheLastCourseware() throws Exception {
		YcpxCourseDetailActivity first = openLesson();
		shadowOf(clips(first)).performItemClick(0);
		await("started", () -> server.learning.reports().size() == 1);
		first.finish();
		// Finishing and idling lets the first screen go away before the lesson is opened a second
		// time.
		idle();

		YcpxCourseDetailActivity again = openLesson();
		// A count of 2 covers one getlesson request per opening. The second opening must then
		// offer to resume the courseware played last.
		awaitRequest(server, "/lesson/getlesson", 2);
		await("resume offered", () -> screen(again).contains("您上次正播放课件\"领导力概述（视频）\"，是否继续播放？"));
	}

	@Test
	public void untranscodedCoursewareShowsItsMessage() throws Exception {
		BaseWebViewActivity portal = YcpxTestSupport.portal(server);
		YcpxTestSupport.pageCalls((WebView) portal.findViewById(R.id.wv_content), "openLesson",
				new JSONObject().put("classid", "C2026-01").put("couid", "L502").put("couname", "绩效管理实务"));
		// With L502 the list holds one courseware. Clicking it must show the message and send no
		// /online/report request at all.
		YcpxCourseDetailActivity lesson = follow(YcpxCourseDetailActivity.class);
		await("coursewares", () -> clips(lesson).getAdapter().getCount() == 1);
		shadowOf(clips(lesson)).performItemClick(0);
		awaitRequest(server, "/resource/query", 1);
		await("message", () -> "课件尚未转码完成，请稍后再点播！".equals(toast()));
		assertTrue(server.requests("/online/report").isEmpty());
	}

	@Test
	public void pdfCoursewareOpensInTheDocumentViewerAndIsLogged() throws Exception {
		YcpxCourseDetailActivity lesson = openLesson();
		shadowOf(clips(lesson)).performItemClick(1); // 领导力讲义（PDF）
		awaitRequest(server, "/resource/query", 1);
		com.alvilix.player.PlayerPDFActivity pdf = follow(com.alvilix.player.PlayerPDFActivity.class);
		// The viewer fetches the file from the server path. The title must then carry the
		// courseware's name and page 1 of 1.
		awaitRequest(server, "/vod/W9002/PDF/FILE.pdf", 1);
		await("pdf report accepted", () -> server.learning.reports().size() == 1);
		assertEquals("W9002", server.learning.reports().get(0).getString("courseid"));
		await("title with pages", () -> String.valueOf(pdf.getTitle()).contains("领导力讲义（PDF） 1 / 1"));
	}

	@Test
	public void webCoursewareOpensInTheWebViewerAndIsLogged() throws Exception {
		YcpxCourseDetailActivity lesson = openLesson();
		shadowOf(clips(lesson)).performItemClick(2); // 案例图文（网页）
		awaitRequest(server, "/resource/query", 1);
		com.alvilix.player.PlayerWebActivity web = follow(com.alvilix.player.PlayerWebActivity.class);
		StandInServer.Request report = awaitRequest(server, "/online/report", 1);
		assertEquals("0", report.cmd);
		await("web report accepted", () -> server.learning.reports().size() == 1);
		assertEquals("W9003", server.learning.reports().get(0).getString("courseid"));
		WebView page = (WebView) web.findViewById(R.id.wv_content);
		// The web viewer loads the courseware's index.html from the server's vod path.
		assertEquals(server.url() + "/vod/W9003/RA/index.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void pageOpenCourseOpensTheLessonAskedFor() throws Exception {
		BaseWebViewActivity portal = YcpxTestSupport.portal(server);
		// openCourse carries the courseware, class and lesson ids plus further fields, and the
		// screen it opens must list the one courseware of L601.
		YcpxTestSupport.pageCalls((WebView) portal.findViewById(R.id.wv_content), "openCourse", new JSONObject().put("courseid", "W9201")
				.put("classid", "C2026-02").put("lessonid", "L601").put("coursename", "安全生产责任制").put("academyid", "FY02")
				.put("jobid", "J02").put("proid", "P02").put("bk", "B02").put("rybs", "R02").put("defparam", ""));
		YcpxCourseDetailActivity lesson = follow(YcpxCourseDetailActivity.class);
		await("coursewares", () -> clips(lesson).getAdapter().getCount() == 1);
		assertTrue(screen(lesson), screen(lesson).contains("责任制解读（视频）"));
	}

	@Test
	public void unreachableLogServerShowsRetryMessage() throws Exception {
		YcpxCourseDetailActivity lesson = openLesson();
		// Makes the next /online/report request fail with 503. The start report is then refused,
		// the retry toast shows and no report is stored.
		server.outage("/online/report", 1, 503);
		shadowOf(clips(lesson)).performItemClick(0);
		awaitRequest(server, "/online/report", 1);
		await("retry message", () -> "访问学习痕迹服务器失败，正在重试...".equals(toast()));
		assertTrue(server.learning.reports().isEmpty());
	}

	/** A private field of the object (the player's request helpers, which hold no screen state of their own). */
	private static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			// Reads private fields declared on the object's own class only, not inherited ones.
			// Any reflection failure is rethrown as IllegalStateException.
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void webCoursewareClosedBeforeItsIndexArrivesReportsNothing() throws Exception {
		YcpxCourseDetailActivity lesson = openLesson();
		shadowOf(clips(lesson)).performItemClick(2); // 案例图文（网页）
		// the user closes the player before the page's index has come (the main looper does not run in between)
		ActivityController<PlayerWebActivity> web = Robolectric.buildActivity(PlayerWebActivity.class,
				awaitStarted("web player")).create().start().resume();
		// Destroyed straight after resume, so the viewer is gone before the index request is
		// answered.
		web.pause().stop().destroy();
		// The index.xml request still reaches the server after the viewer has been destroyed.
		awaitRequest(server, "/vod/W9003/RA/index.xml", 1);
		Object loader = field(web.get(), "loader");
		// The loader's worker field turning null is taken as the index answer having been handled.
		await("index answered", () -> field(loader, "worker") == null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2)); // a heartbeat's interval
		AsyncServiceRequest reporter = (AsyncServiceRequest) field(web.get(), "reporter");
		await("no report running", () -> !reporter.isRunning());
		// The list of requests is used as the failure message in case any report went out.
		assertTrue(server.requests("/online/report").toString(), server.requests("/online/report").isEmpty());
	}

	@Test
	public void refusedFinalReportOfAClosedWebCoursewareShowsNoDialog() throws Exception {
		YcpxCourseDetailActivity lesson = openLesson();
		shadowOf(clips(lesson)).performItemClick(2); // 案例图文（网页）
		ActivityController<PlayerWebActivity> web = Robolectric.buildActivity(PlayerWebActivity.class,
				awaitStarted("web player")).setup();
		await("start report accepted", () -> server.learning.reports().size() == 1);
		AsyncServiceRequest reporter = (AsyncServiceRequest) field(web.get(), "reporter");
		await("start report answered", () -> !reporter.isRunning());
		// Marks the courseware as started elsewhere, so the server refuses the final report. The
		// report count staying at 1 proves the refusal, and no alert may follow it.
		server.learning.startedElsewhere(YcpxTestSupport.STUID, "W9003");
		web.pause().stop().destroy(); // the user closes the courseware
		assertEquals("2", awaitRequest(server, "/online/report", 2).cmd);
		await("final report answered", () -> !reporter.isRunning());
		assertEquals(1, server.learning.reports().size()); // refused
		assertEquals(null, alert());
	}

	@Test
	public void refusedFinalReportOfAClosedDocumentShowsNoDialog() throws Exception {
		YcpxCourseDetailActivity lesson = openLesson();
		shadowOf(clips(lesson)).performItemClick(1); // 领导力讲义（PDF）
		ActivityController<PlayerPDFActivity> pdf = Robolectric.buildActivity(PlayerPDFActivity.class,
				awaitStarted("document viewer")).setup();
		await("start report accepted", () -> server.learning.reports().size() == 1);
		// Each player keeps its request helper under its own field name: reporter in the web
		// viewer, reportClient here, and reportRequest in the lesson screen.
		AsyncServiceRequest reporter = (AsyncServiceRequest) field(pdf.get(), "reportClient");
		await("start report answered", () -> !reporter.isRunning());
		server.learning.startedElsewhere(YcpxTestSupport.STUID, "W9002");
		pdf.pause().stop().destroy(); // the user closes the document
		assertEquals("2", awaitRequest(server, "/online/report", 2).cmd);
		await("final report answered", () -> !reporter.isRunning());
		assertEquals(1, server.learning.reports().size()); // refused
		assertEquals(null, alert());
	}

	@Test
	public void refusedFinalReportOfAClosedLessonShowsNoDialog() throws Exception {
		YcpxCourseDetailActivity lesson = openLesson();
		shadowOf(clips(lesson)).performItemClick(0); // the video
		await("start report accepted", () -> server.learning.reports().size() == 1);
		AsyncServiceRequest reporter = (AsyncServiceRequest) field(lesson, "reportRequest");
		await("start report answered", () -> !reporter.isRunning());
		server.learning.startedElsewhere(YcpxTestSupport.STUID, "W9001");
		lesson.finish(); // back: the final report goes out, then the screen is destroyed
		// lessonShown, kept by openLesson, carries the finished screen through pause, stop and
		// destroy while the final report is awaited.
		lessonShown.pause().stop().destroy();
		assertEquals("2", awaitRequest(server, "/online/report", 2).cmd);
		await("final report answered", () -> !reporter.isRunning());
		assertEquals(1, server.learning.reports().size()); // refused
		assertEquals(null, dialog()); // (an androidx AlertDialog here)
	}
}
