/*
 * Sets a shift group's attendance position on the map screen. The test logs in at the office at
 * 10:00, opens the screen with the group's JSON and waits for a location fix. It searches an
 * unknown address and then a known one, submits, and confirms the done dialog. It finally checks
 * the result intent's latitude and the position and address the server stored for WZ02.
 */
package com.meldabex.attendance;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.work.WorkDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.ConfirmDialog;
import standin.StandInServer;

/**
 * A shift group's attendance position set on the map. Started as the web page's bridge call
 * openModule("gsgl_szkqwz", param) starts it; the address search finds the point, 提交 sends it, and the
 * next day's sections carry the moved position.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionSettingTest {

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
		// @After also runs when the test fails, so the location set up for this test is not
		// carried into the next one.
		clearLocation();
	}

	@Test
	public void searchAnAddressAndSetTheGroupsPosition() throws Exception {
		login(server, AT_OFFICE, "10:00:00");
		// These are the same fields the web page's bridge call passes. wzid WZ02 names the
		// position that the submit must change.
		JSONObject param = new JSONObject().put("wdid", "BZ001").put("wdmc", "示例分公司").put("sfsz", "1").put("sfddkq", "1")
				.put("jd", "116.480").put("wd", "39.990").put("bj", "200").put("wzid", "WZ02").put("wzmc", "示例分公司营业部")
				.put("wzpx", "2").put("sfbmgl", "2");
		WorkGSAttencePositionActivity screen = start(new Intent(app(), WorkGSAttencePositionActivity.class)
				.putExtra("param", param.toString()));
		// The locate button is clicked again on every poll until the toast confirms a fix, since a
		// single early click may come before a location is available.
		await("location fix", () -> {
			click(screen, R.id.work_gsattence_position_loc);
			return "已经定位到当前位置！".equals(toast());
		});

		// An address the search cannot find must give the not-found toast before a findable one is
		// tried, so both outcomes of the search are covered.
		type(screen, R.id.work_gsattence_position_key, "火星路99号");
		click(screen, R.id.work_gsattence_position_search);
		await("not found", () -> "未能找到结果!".equals(toast()));
		type(screen, R.id.work_gsattence_position_key, "示例路1号");
		click(screen, R.id.work_gsattence_position_search);
		await("found", () -> "已经定位到搜索位置！".equals(toast()));

		// The submit control sits in the action bar's custom view, not in the activity's own
		// layout.
		screen.getSupportActionBar().getCustomView().findViewById(R.id.menu_text).performClick(); // 提交
		StandInServer.Request set = decoded(server, "/SysYGZZ/modapp/app.do?cmd=gsxt_szwdjwdNew", 1);
		assertEquals("WZ02", set.field("wzid"));
		await("done", () -> screen(screen).contains("本组的考勤位置设置完成"));
		((ConfirmDialog) dialog()).getPositiveButton().performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// A tolerance of 0.0005 degrees of latitude is roughly 55 m (0.0005 × about 111 km).
		assertEquals(39.9152, shadowOf(screen).getResultIntent().getDoubleExtra("latitude", 0), 0.0005);

		// the group's punch position WZ02 has moved to the office
		JSONObject moved = server.work.position("0100231", "WZ02");
		// The stored server record is checked too, so the result intent and the saved point must
		// agree.
		assertEquals(39.9152, Double.parseDouble(moved.getString("wd")), 0.0005);
		assertEquals("北京市东城区示例路1号", moved.getString("address"));
	}
}
