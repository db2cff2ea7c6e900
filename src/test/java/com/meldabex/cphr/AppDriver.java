package com.meldabex.cphr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meldabex.global.BaseApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import config.ApiConfig;
import standin.StandInServer;

/**
 * Runs the app the way its user does, under Robolectric, against the shared stand-in server: seeds
 * the device state, starts the activities the code asks for, lets the main looper and the network
 * finish, and reads what the screen shows.
 */
public final class AppDriver {
	/** The device the stand-in server has bound to stuid 100231 (张伟). */
	public static final String BOUND_DEVICE = "standin-device-0001";
	public static final String PASSWORD = "Hr@2024pass";

	private AppDriver() {
	}

	/** The shared server, back to its seed. Call before anything loads config.ApiConfig. */
	public static StandInServer server() {
		StandInServer server = StandInServer.shared();
		server.reset();
		return server;
	}

	/**
	 * A fresh process as far as the app's statics go (Robolectric keeps loaded classes for the whole
	 * run): first init not done yet, default servers, no push token, no config map.
	 */
	public static BaseApplication freshApp() {
		try {
			Field f = BaseApplication.class.getDeclaredField("initialized");
			f.setAccessible(true);
			f.setBoolean(null, false);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		ApiConfig.baseUrl = ApiConfig.defaultUrl;
		ApiConfig.serverUrl = ApiConfig.primaryServerUrl;
		BaseApplication.pushToken = "";
		BaseApplication.configMap.clear();
		return BaseApplication.getInstance();
	}

	/** This device's id (prefs State/UUID) and, when consented, the stored version (no consent dialog). */
	public static void device(String uuid, boolean consented) {
		SharedPreferences.Editor e = app().getSharedPreferences("State", Context.MODE_PRIVATE).edit();
		e.putString("UUID", uuid);
		if (consented)
			e.putInt("VERSION", 2068);
		e.commit();
	}

	/** A saved login (prefs "login") as the app keeps it between runs, loaded as at process start. */
	public static void savedLogin(String stuid, String psncode, String token) {
		app().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("login_stuid", stuid).putString("login_psncode", psncode)
				.putString("login_token", token).commit();
		app().loadSession();
	}

	public static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (the network answers on other threads). */
	public static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the server has received n requests to the path. */
	public static StandInServer.Request awaitRequest(StandInServer server, String path, int n) {
		await(n + " request(s) to " + path, () -> server.requests(path).size() >= n);
		return server.requests(path).get(n - 1);
	}

	/** The next activity the app asked to start, or null. */
	public static Intent nextStarted() {
		Intent i;
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// the system's permission prompt (e.g. notifications) is no screen of the app
		} while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
		return i;
	}

	/** Waits until the app asks for an activity to start and returns its intent. */
	public static Intent awaitStarted(String what) {
		final Intent[] got = new Intent[1];
		await(what, () -> (got[0] = nextStarted()) != null);
		return got[0];
	}

	/** Starts the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the next started activity, checks its class and starts it. */
	public static <T extends Activity> T follow(Class<T> cls) {
		Intent intent = awaitStarted(cls.getSimpleName());
		if (!cls.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + cls.getName() + " but " + intent.getComponent().getClassName() + " was started");
		return start(intent);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The launcher with a saved login of 张伟 on the bound device: auto-login to the main screen. */
	public static MainActivity autoLoginToMain(StandInServer server) throws Exception {
		device(BOUND_DEVICE, true);
		savedLogin("100231", "0100231", server.hr.issueToken("100231", BOUND_DEVICE));
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		MainActivity main = follow(MainActivity.class);
		idle();
		return main;
	}

	/** The launcher on the bound device with no saved login: the login screen, password, the main screen. */
	public static MainActivity passwordLoginToMain(StandInServer server) {
		device(BOUND_DEVICE, true);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		com.meldabex.login.LoginActivity login = follow(com.meldabex.login.LoginActivity.class);
		await("bound user", () -> app().getPendingSession().stuid.equals("100231"));
		type(login, R.id.upass, PASSWORD);
		focus(login, R.id.upass);
		click(login, R.id.login_function);
		MainActivity main = follow(MainActivity.class);
		idle();
		return main;
	}

	/** The user taps into the field (Robolectric keeps an activity's focus in its shadow). */
	public static void focus(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.requestFocus();
		shadowOf(activity).setCurrentFocus(v);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * The latest AlertDialog still showing that is no request's progress dialog (app.net.LoadingDialog
	 * shows while a request runs and is itself an AlertDialog), else null.
	 */
	public static AlertDialog alert() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing())
				return (AlertDialog) d;
		}
		return null;
	}

	/** The latest dialog when it is showing, else null. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return (d != null && d.isShowing()) ? d : null;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts a view tree shows, in order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			String t = tv.getText().toString().trim();
			if (t.isEmpty() && tv.getHint() != null)
				t = "[" + tv.getHint() + "]";
			if (!t.isEmpty())
				out.add(t.replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), out);
		}
	}

	/** What the activity's window shows, and the dialog over it if one is open. */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder();
		sb.append(activity.getClass().getSimpleName()).append(": ").append(String.join(" | ", texts(activity.getWindow().getDecorView())));
		Dialog d = dialog();
		if (d != null)
			sb.append("\n  dialog: ").append(String.join(" | ", texts(d.getWindow().getDecorView())));
		return sb.toString();
	}
}
