package com.meldabex.cphr;

import static com.meldabex.cphr.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.meldabex.login.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * The start: runs the app from its launcher against the stand-in server (its HR data: the device
 * standin-device-0001 bound to 张伟 / 100231, password Hr@2024pass) and prints what each screen
 * shows. First run: splash and consent, the update/config check, the login screen, the password
 * login, the main screen and its four tabs. Later run: the saved token logs in by itself.
 * Run: mvn -B -o -q test -Dtest=AppStart; cat target/app-start.txt (the same lines, with the app's log, are in
 * surefire-reports/com.meldabex.cphr.AppStart-output.txt).
 */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class AppStart {

	/** The transcript, also kept clean of the log in target/app-start.txt (the build directory). */
	private static java.io.PrintStream transcript;

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.shared();
		// the build directory (target/ by default): the parent of test-classes
		java.net.URL res = AppStart.class.getClassLoader().getResource("robolectric.properties");
		java.io.File dir = "file".equals(res == null ? null : res.getProtocol())
				? new java.io.File(res.toURI()).getParentFile().getParentFile() : new java.io.File("target");
		dir.mkdirs();
		transcript = new java.io.PrintStream(new java.io.FileOutputStream(new java.io.File(dir, "app-start.txt")), true, "UTF-8");
	}

	private static void say(String text) {
		System.out.println(text);
		transcript.println(text);
	}

	private static void show(String step, String text) {
		say("== " + step + "\n" + text);
	}

	private static String served(StandInServer server, String... paths) {
		List<String> out = new ArrayList<String>();
		for (String p : paths)
			out.add(p + " x" + server.requests(p).size());
		return "   server saw: " + String.join(", ", out);
	}

	@Test
	public void firstRunThenPasswordLogin() {
		StandInServer server = server();
		freshApp();
		device(BOUND_DEVICE, false);
		say("######## first run on device " + BOUND_DEVICE + ", stand-in server " + server.url());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		show("splash and consent (tapping 同意)", screen(welcome));
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		LoginActivity login = follow(LoginActivity.class);
		awaitRequest(server, "/cphr/login/bindquery", 1);
		await("bound user shown", () -> texts(login.getWindow().getDecorView()).contains("张伟"));
		show("login screen (typing the password, tapping 登录)", screen(login)
				+ "\n" + served(server, "/config/api/query", "/cphr/login/bindquery"));

		type(login, R.id.upass, PASSWORD);
		focus(login, R.id.upass);
		click(login, R.id.login_function);
		MainActivity main = follow(MainActivity.class);
		idle();
		show("main screen, logged in as " + app().getSessionCache().psnName + " (" + app().getLoginUser().stuid + ")", mainScreen(main)
				+ "\n" + served(server, "/cphr/login/pwdlogin", "/SysJKFW/modapp/app_sfrz_app.do?cmd=sfrz_rz", "/cphr/api/loginreport", "/cphr/api/push/bind"));
		int[] tabs = { R.id.tab_work, R.id.tab_message, R.id.tab_record, R.id.tab_profile };
		for (int id : tabs) {
			click(main, id);
			idle();
			show("tab " + ((CustomViewPager) main.findViewById(R.id.mv_page)).getCurrentItem(), page(main));
		}
		assertTrue(app().isLoggedIn());
	}

	@Test
	public void laterRunAutoLogin() throws Exception {
		StandInServer server = server();
		freshApp();
		device(BOUND_DEVICE, true);
		savedLogin("100231", "0100231", server.hr.issueToken("100231", BOUND_DEVICE));
		say("######## later run with the saved token");

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		show("splash (no consent asked again)", screen(welcome));
		MainActivity main = follow(MainActivity.class);
		idle();
		show("main screen by auto-login", mainScreen(main) + "\n" + served(server, "/config/api/query", "/cphr/api/autologin"));
		assertEquals(1, server.requests("/cphr/api/autologin").size());
	}

	/** The tab bar and the page it shows, with the dialog over them if one is open. */
	private static String mainScreen(MainActivity main) {
		List<String> bar = new ArrayList<String>();
		for (int id : new int[] { R.id.tab_work, R.id.tab_message, R.id.tab_record, R.id.tab_profile })
			bar.addAll(texts(main.findViewById(id)));
		String text = "tabs: " + String.join(" | ", bar) + "\npage: " + page(main);
		if (dialog() != null)
			text += "\n  dialog: " + String.join(" | ", texts(dialog().getWindow().getDecorView()));
		return text;
	}

	private static String page(MainActivity main) {
		int current = ((CustomViewPager) main.findViewById(R.id.mv_page)).getCurrentItem();
		Fragment f = main.getSupportFragmentManager().getFragments().size() > current ? null : null;
		for (Fragment each : main.getSupportFragmentManager().getFragments())
			if (each.getView() != null && each.getView().getParent() != null && indexOf(main, each) == current)
				f = each;
		View v = f == null ? null : f.getView();
		return (f == null ? "?" : f.getClass().getSimpleName()) + ": " + String.join(" | ", texts(v));
	}

	private static int indexOf(MainActivity main, Fragment f) {
		String name = f.getClass().getName();
		if (name.endsWith("AttendanceFragment"))
			return 0;
		if (name.endsWith("MessageFregment"))
			return 1;
		if (name.endsWith("RecordFragment"))
			return 2;
		if (name.endsWith("PersonInfoFragment"))
			return 3;
		return -1;
	}
}
