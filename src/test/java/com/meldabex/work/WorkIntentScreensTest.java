package com.meldabex.work;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.work.WorkDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldabex.attendance.WorkGSMessageActivity;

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
		login(server, null, "10:00:00");
	}

	@Test
	public void workMessagesOfAllTypes() {
		WorkGSMessageActivity messages = start(new Intent(app(), WorkGSMessageActivity.class));
		assertEquals("0", decoded(server, "/cphr/api/?cmd=tzgg_msglb", 1).field("type"));
		await("listed", () -> screen(messages).contains("未发现您的工作消息"));
	}

	@Test
	public void payReportsPendingAndDone() {
		WorkPayreportActivity reports = start(new Intent(app(), WorkPayreportActivity.class));
		assertEquals("YGZZ_YWCL_JBFK", decoded(server, "/cphr/api/?cmd=toywclInter", 1).field("toYwclfun"));
		ListView list = ((PullToRefreshListView) reports.findViewById(R.id.work_payreport)).getRefreshableView();
		await("pending", () -> { layout(list); return screen(reports).contains("1、[李强] 800.00"); });
		click(reports, R.id.work_tab_complete);
		layout(list);
		assertTrue(screen(reports), screen(reports).contains("1、[赵磊] 1200.00") && screen(reports).contains("单位名称：人力资源部"));
	}
}
