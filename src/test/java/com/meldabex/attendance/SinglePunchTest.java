/*
 * Drives an out-of-range sign-in on the single-section punch screen. The test logs in far away at
 * 08:50 and builds a morning section from JSON. It opens the screen with that section, the device
 * time and a server time, waits for a fix, and taps sign-in. It then walks through the reason-pick
 * and reason-text screens, handing each result back by hand. Finally it checks that the punch
 * request carries the reason and time and that the screen shows the user as signed in.
 */
package com.meldabex.attendance;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.work.WorkDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The single-section punch screen (nothing in the app starts it: started by its intent, with the extras the code
 * reads) away from the section's point: reason 外勤 and its text, then the punch carries them.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePunchTest {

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
		clearLocation();
	}

	@Test
	public void outOfRangeSignInWithAReason() throws Exception {
		login(server, FAR_AWAY, "08:50:00");
		// Uses today's local date, so the server time below falls on the same day as the section
		// built from new Date().
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JSONObject row = new JSONObject().put("bcid", "BC01").put("sxbsjid", "1").put("sjdbs", "1").put("sjdmc", "上午")
				.put("qdsj", "09:00:00").put("qtsj", "12:00:00").put("jd", "116.404").put("wd", "39.915").put("bj", "300");
		WorkGSAttenceSectionEntity section = new WorkGSAttenceSectionEntity(new Date(), "BZ001", row);
		// Parses today's date plus 08:50:00 into epoch milliseconds: the server clock at the
		// punch, ten minutes before the section's 09:00:00 start.
		long serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(today + " 08:50:00").getTime();
		Intent open = new Intent(app(), WorkGSAttenceActivity.class).putExtra("attence", section)
				.putExtra("ticktime", System.currentTimeMillis()).putExtra("datetime", serverTime);
		WorkGSAttenceActivity screen = start(open);
		// Polls the screen's public currentLatLng directly; any latitude above 1 counts as a fix
		// having arrived.
		await("location fix", () -> screen.currentLatLng.latitude > 1);

		click(screen, R.id.kqsbbtnsb); // 签到, 10 km from the point
		// The next started activity is read right after the click. Out of range, the punch opens
		// the reason picker instead of sending at once.
		Intent ask = shadowOf(screen).getNextStartedActivity();
		WorkGSReasonSelectActivity reasons = start(ask);
		click(reasons, R.id.fix_waiqin_button);
		Intent write = shadowOf(reasons).getNextStartedActivity();
		WorkGSReasonContentActivity content = start(write);
		assertTrue(screen(content), screen(content).contains("外勤"));
		type(content, R.id.work_signin_reason_input_edit_text, "到客户处办理业务");
		click(content, R.id.work_signin_reason_input_save_button);
		// Results are passed back from the inner screen to the outer one: first the text screen's
		// result to the picker, then the picker's result to the punch screen. The picker's result
		// exists only after it has received the text, and the punch is sent only once the punch
		// screen gets the picker's result.
		shadowOf(reasons).receiveResult(write, Activity.RESULT_OK, shadowOf(content).getResultIntent());
		shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, shadowOf(reasons).getResultIntent());

		StandInServer.Request punch = decoded(server, "/SysYGZZ/modapp/app.do?cmd=gsxt_bckqsj_new", 1);
		assertEquals("到客户处办理业务", punch.field("cqyy"));
		// Only the HH:mm prefix is compared, so the seconds part of kqsj does not matter.
		assertEquals("08:50", punch.field("kqsj").substring(0, 5));
		await("punch answered", () -> toast() != null);
		assertEquals("签到/签退完成！", toast());
		assertTrue(screen(screen), screen(screen).contains("已签到"));
	}
}
