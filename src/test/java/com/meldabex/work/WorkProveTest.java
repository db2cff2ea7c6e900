/*
 * Walks the certificate flow under Robolectric against StandInServer. The application list loads
 * through toywclInter with YGZZ_YWCL_ZMFK, and the category chooser starts the matching form. The
 * form loads the person's data through a second toywclInter call and refuses to submit until its
 * job field is filled in; the server's stored certificates are then checked. The forms keep the
 * loaded data in a private serverInfo field, which is read by reflection to tell when the form is
 * ready.
 */
package com.meldabex.work;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.work.WorkDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.ConfirmDialog;
import standin.StandInServer;

/**
 * 开具证明: the applications list, a new 在职证明 (普通) with the person's data from the server, and the list again.
 * The grid item shows only for corps 1002/4616, so the screen is started by the intent that item holds.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkProveTest {

	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() {
		server = server();
	}

	/**
	 * The list inside the pull-to-refresh wrapper under R.id.listView, used for both the
	 * application list and the category chooser.
	 */
	private static ListView rows(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
	}

	/**
	 * Counts items only: an adapter of 3 with one header and one footer gives 1.
	 */
	private static int count(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void applyForAnEmploymentCertificate() throws Exception {
		login(server, null, "10:00:00");
		WorkProveActivity list = start(new Intent(app(), WorkProveActivity.class));
		// The application list loads from the /cphr/login/ path and names YGZZ_YWCL_ZMFK as
		// toYwclfun.
		StandInServer.Request r = decoded(server, "/cphr/login/?cmd=toywclInter", 1);
		assertEquals("YGZZ_YWCL_ZMFK", r.field("toYwclfun"));
		await("applications", () -> count(rows(list)) == 1);
		layout(rows(list));
		assertTrue(screen(list), screen(list).contains("开具证明已完成"));

		click(list, R.id.btn_submit);
		Intent pick = shadowOf(list).getNextStartedActivity();
		WorkProveCategoryActivity category = start(pick);
		ListView kinds = rows(category);
		// Category positions start after the header views.
		shadowOf(kinds).performItemClick(kinds.getHeaderViewsCount()); // 在职证明-总部（普通）
		WorkProve1NewActivity form = follow(WorkProve1NewActivity.class);
		StandInServer.Request q = decoded(server, "/SysYGZZ/modapp/app.do?cmd=toywclInter", 1);
		assertEquals("YGZZ_YWCL_SLXX", q.field("toYwclfun"));

		// once the person's data is in (the form keeps it), the work done now is required
		java.lang.reflect.Field info = WorkProve1NewActivity.class.getDeclaredField("serverInfo");
		info.setAccessible(true);
		// An exception while reading the field counts as not ready, so the wait keeps polling
		// instead of failing.
		await("form data", () -> { try { return info.get(form) != null; } catch (Exception e) { return false; } });
		click(form, R.id.tabSubmit);
		// Submitting before 目前从事工作 is filled in is refused on the phone with this toast.
		assertEquals("请填写目前从事工作再提交！", toast());
		type(form, R.id.inpJobNow, "人力资源管理");
		click(form, R.id.tabSubmit);
		awaitRequest(server, "/SysYGZZ/modapp/app.do?cmd=toywclInter", 2);
		await("submitted", () -> screen(form).contains("您的开具证明申请已经提交！"));
		((ConfirmDialog) dialog()).getConfirmButton().performClick();
		assertTrue(form.isFinishing());
		// The new certificate is the second one stored for 0100231, after the completed one the
		// list showed.
		assertEquals("张伟", server.work.certificates("0100231").get(1).getString("user_name"));

		// back on the list (the chooser closed): the new application heads it
		shadowOf(list).receiveResult(pick, Activity.RESULT_CANCELED, null);
		awaitRequest(server, "/cphr/login/?cmd=toywclInter", 2);
		await("new application", () -> count(rows(list)) == 2);
		layout(rows(list));
		assertTrue(screen(list), screen(list).contains("已提交，等待审核"));
	}

	@Test
	public void applyForAnIncomeCertificate() throws Exception {
		login(server, null, "10:00:00");
		WorkProveActivity list = start(new Intent(app(), WorkProveActivity.class));
		click(list, R.id.btn_submit);
		WorkProveCategoryActivity category = start(shadowOf(list).getNextStartedActivity());
		ListView kinds = rows(category);
		// Header count plus 2 is the third category.
		shadowOf(kinds).performItemClick(kinds.getHeaderViewsCount() + 2); // 收入证明-总部（银行贷款）
		WorkProve3NewActivity form = follow(WorkProve3NewActivity.class);
		java.lang.reflect.Field info = WorkProve3NewActivity.class.getDeclaredField("serverInfo");
		info.setAccessible(true);
		await("form data", () -> { try { return info.get(form) != null; } catch (Exception e) { return false; } });
		type(form, R.id.cc_operatingjob, "信贷业务审核");
		click(form, R.id.btn_submit);
		await("submitted", () -> screen(form).contains("您的开具证明申请已经提交！"));
		java.util.List<org.json.JSONObject> mine = server.work.certificates("0100231");
		// The last certificate stored for 0100231 is this one, with certificate_type 3 and the
		// typed text as job_now.
		assertEquals("3", mine.get(mine.size() - 1).getString("certificate_type"));
		assertEquals("信贷业务审核", mine.get(mine.size() - 1).getString("job_now"));
	}
}
