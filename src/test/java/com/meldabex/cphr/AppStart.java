package com.meldabex.cphr;

import static com.meldabex.cphr.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.meldabex.login.LoginActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app from its launcher against the stand-in server and prints what each
 * screen shows. First run (consent, config, login screen, password login, the main screen), then a
 * later run with the saved token (auto-login straight to the main screen).
 * Run: mvn -B -o -q test -Dtest=AppStart (the transcript is in surefire-reports/com.meldabex.cphr.AppStart-output.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	private static void show(String step, String text) {
		System.out.println("== " + step + "\n" + text);
	}

	@Test
	public void firstRunThenPasswordLogin() {
		StandInServer server = server();
		freshApp();
		device(BOUND_DEVICE, false);
		System.out.println("######## first run on device " + BOUND_DEVICE + ", server " + server.url());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show("splash", screen(welcome));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		show("consent", screen(welcome));
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		LoginActivity login = follow(LoginActivity.class);
		awaitRequest(server, "/cphr/login/bindquery", 1);
		await("bound user shown", () -> texts(login.getWindow().getDecorView()).contains("张伟"));
		show("login screen (update/config checked, device bound)", screen(login));

		type(login, R.id.upass, PASSWORD);
		focus(login, R.id.upass);
		click(login, R.id.login_function);
		MainActivity main = follow(MainActivity.class);
		idle();
		show("main screen", screen(main));
		tabs(main);
	}

	@Test
	public void laterRunAutoLogin() throws Exception {
		StandInServer server = server();
		freshApp();
		device(BOUND_DEVICE, true);
		String token = server.hr.issueToken("100231", BOUND_DEVICE);
		savedLogin("100231", "0100231", token);
		System.out.println("######## later run with the saved token");

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		show("splash (auto-login)", screen(welcome));
		MainActivity main = follow(MainActivity.class);
		idle();
		show("main screen", screen(main));
	}

	private void tabs(MainActivity main) {
		int[] tabs = { R.id.tab_work, R.id.tab_message, R.id.tab_record, R.id.tab_profile };
		for (int id : tabs) {
			click(main, id);
			idle();
			CustomViewPager pager = (CustomViewPager) main.findViewById(R.id.mv_page);
			show("tab " + pager.getCurrentItem(), String.join(" | ", texts(pager.getChildAt(pager.getCurrentItem()))));
		}
	}
}
