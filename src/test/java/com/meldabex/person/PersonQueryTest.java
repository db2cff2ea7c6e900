/*
 * Drives the personal-records screens under Robolectric against the shared StandInServer. Each
 * test logs in, starts PersonQueryActivity with a command extra or through a profile tile, and
 * waits for the server's reply to appear on screen. It then edits a row through its dialog and
 * checks what the server recorded. Rows are found by walking the view tree for a ProfileEntry tag
 * whose field key matches. The action-bar control found by action() acts as the edit, submit or
 * revise button depending on the screen. Every click that depends on a reply is preceded by a wait
 * on a request or on shown text.
 */
package com.meldabex.person;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.message.HrDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.meldabex.cphr.MainActivity;
import com.meldabex.cphr.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.menu.AppEntry;
import app.menu.PersonInfoFragment;
import app.menu.ProfileEntry;
import standin.StandInServer;

/** Personal records (from the profile tab's tiles): view the contacts, open the paired edit screen, change a field, submit it for approval and revise it. */
@RunWith(RobolectricTestRunner.class)
public class PersonQueryTest {

	/**
	 * Set from server() before each test; every request and stored-change check below reads it.
	 */
	private StandInServer server;
	private MainActivity main;

	@BeforeClass
	public static void startServer() {
		// Runs once for the class before any test, so the shared server exists before server() and
		// login() use it.
		StandInServer.shared();
	}

	@Before
	public void setUp() throws Exception {
		server = server();
		// login is given the server just assigned; main is the activity whose profile tab tile()
		// opens.
		main = login(server);
	}

	/**
	 * Depth-first search of v and its descendants for the first view tagged with a ProfileEntry
	 * whose field key equals key. Returns null when nothing matches, which the awaits below read
	 * as "rows not built yet".
	 */
	private static View row(View v, String key) {
		if (v.getTag() instanceof ProfileEntry && ((ProfileEntry) v.getTag()).field.key.equals(key))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// A match in an earlier child wins; a null from one child moves the loop on to the
				// next child.
				View r = row(((ViewGroup) v).getChildAt(i), key);
				if (r != null)
					return r;
			}
		return null;
	}

	/**
	 * The control with this resource id inside the action bar's custom view; the tests click it to
	 * edit, to submit and to revise.
	 */
	private static View action(PersonQueryActivity a) {
		return a.getSupportActionBar().getCustomView().findViewById(2131296432);
	}

	@Test
	public void contactsAreEditedAndSentForApproval() throws Exception {
		// Command 14 with approve_type 3 gives the contacts view this test expects. Its first
		// xxcx_txxx request must carry the logged-in person's pk_psnbasdoc.
		PersonQueryActivity view = start(new Intent(app(), PersonQueryActivity.class).putExtra("command", 14).putExtra("approve_type", 3));
		assertEquals("1001A1100000000231", decoded(server, "/cphr/api/?cmd=xxcx_txxx", 1).payload.optString("pk_psnbasdoc"));
		// Waits for the mobile number to show before the office phone is asserted, so the
		// assertion does not read a screen still waiting for the reply.
		await("contacts", () -> screen(view).contains("13800138000"));
		assertTrue(screen(view), screen(view).contains("办公电话") && screen(view).contains("010-88886600"));

		action(view).performClick();
		// The edit screen is the same activity class, told apart by command 26 in its intent.
		Intent edit = next(PersonQueryActivity.class);
		assertEquals(26, edit.getIntExtra("command", 0));
		PersonQueryActivity form = start(edit);
		// The edit screen repeats the xxcx_txxx call, so the second such request is awaited before
		// looking for rows.
		awaitRequest(server, "/cphr/api/?cmd=xxcx_txxx", 2);
		await("edit rows", () -> row(form.getWindow().getDecorView(), "officephone") != null);
		row(form.getWindow().getDecorView(), "officephone").performClick();
		// The row opens an AlertDialog. Its EditText gets the new number and the positive button
		// confirms it; idle() then lets the change reach the form before the submit click.
		AlertDialog editor = (AlertDialog) dialog();
		((EditText) editor.findViewById(2131296870)).setText("010-66668888");
		editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		action(form).performClick();
		// Requests without a payload are skipped so that optString is never called on null; only a
		// submit naming YGZZ_YWCL_TXXX ends the wait.
		await("submit", () -> server.requests("/cphr/api/?cmd=toywclInter").stream()
				.anyMatch(q -> q.payload != null && "YGZZ_YWCL_TXXX".equals(q.payload.optString("toYwclfun"))));
		await("submitted", () -> "您修改的信息已提交管理员审批！".equals(toast()));
		assertTrue(form.isFinishing());
		// The server files the change under person code 0100231 and kind YGZZ_YWCL_TXFK. The
		// stored change holds the untouched mobile number as well as the edited office phone.
		JSONObject change = server.message.changes("0100231", "YGZZ_YWCL_TXFK").get(0);
		assertEquals("010-66668888", change.optString("officephone"));
		assertEquals("13800138000", change.optString("mobilephone"));

		// the view screen now offers the approval history, which lists the pending change
		PersonQueryActivity again = start(new Intent(app(), PersonQueryActivity.class).putExtra("command", 14).putExtra("approve_type", 3));
		await("history button", () -> again.findViewById(2131296889).hasOnClickListeners()); // set by the approval status reply
		again.findViewById(2131296889).performClick();
		// The history is another PersonQueryActivity, started from the intent the click fired.
		PersonQueryActivity history = start(next(PersonQueryActivity.class));
		await("history", () -> screen(history).contains("010-66668888"));
		assertTrue(screen(history), screen(history).contains("未审批"));

		// 修改 on the history revises the pending change: it replaces it, no second one is added
		action(history).performClick();
		// The revise screen opens on the pending change, so its officephone row is edited in place
		// of the saved record.
		PersonQueryActivity revise = start(next(PersonQueryActivity.class));
		await("pending change", () -> row(revise.getWindow().getDecorView(), "officephone") != null);
		row(revise.getWindow().getDecorView(), "officephone").performClick();
		AlertDialog again2 = (AlertDialog) dialog();
		((EditText) again2.findViewById(2131296870)).setText("010-66669999");
		again2.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		action(revise).performClick();
		await("revised", () -> revise.isFinishing());
		// Exactly one change for this person and kind, now holding 010-66669999, shows the
		// revision replaced the first change.
		assertEquals(1, server.message.changes("0100231", "YGZZ_YWCL_TXFK").size());
		assertEquals("010-66669999", server.message.changes("0100231", "YGZZ_YWCL_TXFK").get(0).optString("officephone"));
	}

	/** Profile tab -> the tile's records screen. */
	private PersonQueryActivity tile(String title) {
		// Opens the profile tab, clicks each grid item whose AppEntry title equals title (its id
		// passed as its position), and starts the activity that the click requested.
		PersonInfoFragment tab = tab(main, R.id.tab_profile, PersonInfoFragment.class);
		GridView grid = (GridView) tab.getView().findViewById(R.id.person_apps);
		for (int i = 0; i < grid.getCount(); i++)
			if (title.equals(((AppEntry) grid.getItemAtPosition(i)).title))
				grid.performItemClick(null, i, i);
		return start(next(PersonQueryActivity.class));
	}

	@Test
	public void familyMemberIsEditedWithTheStatusTheRecordHolds() throws Exception {
		PersonQueryActivity view = tile("家庭");
		await("family", () -> screen(view).contains("刘静"));
		assertTrue(screen(view), screen(view).contains("人员现状 | 在业") && !screen(view).contains("删除"));
		// Both must hold before the click: the control is visible and reads 修改, since it is what
		// opens the edit form.
		await("approval state", () -> action(view).getVisibility() == View.VISIBLE && "修改".equals(((android.widget.TextView) action(view)).getText().toString()));

		action(view).performClick();
		PersonQueryActivity form = start(next(PersonQueryActivity.class));
		await("edit rows", () -> row(form.getWindow().getDecorView(), "mem_corp") != null);
		row(form.getWindow().getDecorView(), "mem_corp").performClick();
		AlertDialog editor = (AlertDialog) dialog();
		((EditText) editor.findViewById(2131296870)).setText("示例中学");
		editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		action(form).performClick();
		await("submitted", () -> "您修改的信息已提交管理员审批！".equals(toast()));
		JSONObject change = server.message.changes("0100231", "YGZZ_YWCL_JTFK").get(0);
		assertEquals("示例中学", change.optString("mem_corp"));
		// psnstatus is never edited in the form, yet the change carries 在业, the status the view
		// showed; the submitted record is built from the record held.
		assertEquals("在业", change.optString("psnstatus"));
	}

	@Test
	public void recordWithoutApprovalShowsNoHistoryButton() {
		PersonQueryActivity view = tile("职务");
		// The 职务 query is awaited first, so the missing 查看历史 is checked after the reply has been
		// shown as 暂无数据.
		awaitRequest(server, "/cphr/api/?cmd=xxcx_zwbd", 1);
		await("shown", () -> screen(view).contains("暂无数据"));
		assertTrue(screen(view), !screen(view).contains("查看历史"));
	}
}
