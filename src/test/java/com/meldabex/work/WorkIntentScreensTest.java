package com.meldabex.work;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.message.HrDriver.find;
import static com.meldabex.work.WorkDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import app.dialog.ConfirmDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.imagepicker.bean.ImageItem;
import com.meldabex.attendance.WorkGSMessageActivity;
import com.meldabex.attendance.WorkGSMessageDetailActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Registered screens nothing in the app starts, started by their intent: the work messages and the pay-allocation reports. */
@RunWith(RobolectricTestRunner.class)
public class WorkIntentScreensTest {

	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() throws Exception {
		server = server();
		// Every test starts as 张伟 (psncode 0100231) at a 10:00:00 server clock with no location
		// set.
		login(server, null, "10:00:00");
	}

	@Test
	public void workMessagesOfTheUserOpenAndRead() {
		WorkGSMessageActivity messages = start(new Intent(app(), WorkGSMessageActivity.class));
		// Type 0 asks for the user's own work messages, so another user's message (年度体检安排) must
		// not appear.
		assertEquals("0", decoded(server, "/cphr/api/?cmd=tzgg_msglb", 1).field("type"));
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The layout runs inside the condition because the rows come with the server's reply; a
		// single layout before the reply would leave no rows to read.
		await("listed", () -> { layout(list); return screen(messages).contains("12月考勤待确认"); });
		assertTrue(screen(messages), screen(messages).contains("王芳的请假申请待您审批") && !screen(messages).contains("年度体检安排"));
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		assertTrue(screen(follow(WorkGSMessageDetailActivity.class)).contains("请于12月20日前确认本月考勤记录。"));
		// The read mark is set by a request of its own after the detail opens, so it is awaited,
		// not asserted.
		await("read", () -> server.message.isRead("100231", "W701"));
	}

	@Test
	public void payReportsPendingAndDone() {
		WorkPayreportActivity reports = start(new Intent(app(), WorkPayreportActivity.class));
		// toYwclfun selects the pay-report business for the list request.
		assertEquals("YGZZ_YWCL_JBFK", decoded(server, "/cphr/api/?cmd=toywclInter", 1).field("toYwclfun"));
		ListView list = ((PullToRefreshListView) reports.findViewById(R.id.work_payreport)).getRefreshableView();
		await("pending", () -> { layout(list); return screen(reports).contains("1、[李强] 800.00"); });
		click(reports, R.id.work_tab_complete);
		// Switching tabs swaps the rows, so the list is laid out again before reading.
		layout(list);
		assertTrue(screen(reports), screen(reports).contains("1、[赵磊] 1200.00") && screen(reports).contains("单位名称：人力资源部"));
	}

	@Test
	public void payReportFiledFromTheList() throws Exception {
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		WorkPayreportActivity reports = start(new Intent(app(), WorkPayreportActivity.class));
		decoded(server, "/cphr/api/?cmd=toywclInter", 1);
		// The add button sits in the action bar's custom view, not in the activity's content.
		reports.getSupportActionBar().getCustomView().findViewById(R.id.ab_add).performClick();
		Intent add = awaitStarted("report form");
		WorkPayreportNewActivity form = start(add);
		click(form, R.id.recovery_date_pick);
		DatePickerDialog picker = (DatePickerDialog) dialog();
		// The month is zero-based, so (2025, 10, 3) is stored as 2025-11-03.
		picker.updateDate(2025, 10, 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(form, R.id.evidence_pick);
		ListView sources = find(dialog().getWindow().getDecorView(), ListView.class);
		layout(sources);
		// Item 1 of the source chooser is the album.
		shadowOf(sources).performItemClick(1); // 相册
		Intent album = awaitStarted("album");
		ImageItem evidence = new ImageItem();
		evidence.path = File.createTempFile("evidence", ".jpg").getPath();
		// A real 40×30 JPEG is written so the form has a readable file as evidence.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(evidence.path));
		// Request code 1004 and the extra_result_items list stand in for the image picker's reply.
		shadowOf(form).receiveResult(album, 1004, new Intent().putExtra("extra_result_items", new ArrayList<ImageItem>(Collections.singletonList(evidence))));
		type(form, R.id.assign_user_phone, "13800138000");
		type(form, R.id.assign_recovery_money, "650.00");
		type(form, R.id.assign_recovery_person, "孙明");
		click(form, R.id.btn_upload);
		await("filed", () -> screen(form).contains("您的举报已经提交！"));
		// Index 2 is the third stored report for 0100231, the one just filed.
		JSONObject stored = server.work.payReports("0100231").get(2);
		assertEquals("2025-11-03|孙明|650.00", stored.getString("recovery_time") + "|" + stored.getString("recovery_person") + "|" + stored.getString("recovery_money"));
		assertTrue(!stored.getString("evidence").isEmpty());
		((ConfirmDialog) dialog()).getConfirmButton().performClick();
		// Handing the form's result back makes the list ask again, which is the second request
		// awaited next.
		shadowOf(reports).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		decoded(server, "/cphr/api/?cmd=toywclInter", 2);
		click(reports, R.id.work_tab_pending);
		ListView list = ((PullToRefreshListView) reports.findViewById(R.id.work_payreport)).getRefreshableView();
		await("listed", () -> { layout(list); return screen(reports).contains("1、[孙明] 650.00"); });
	}
}
