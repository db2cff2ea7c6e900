package com.meldabex.work;

import static com.meldabex.cphr.AppDriver.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.meldabex.cphr.MainActivity;
import com.meldabex.cphr.WelcomeActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Shared setup of the work-tab tests: 张伟 (psncode 0100231) logged in by the saved token, the main screen on the work tab. */
public final class WorkDriver {
	/** 示例分公司本部 (WZ01, radius 300 m) and a point about 10 km away from both positions. */
	public static final String AT_OFFICE = "39.9152,116.4041";
	public static final String FAR_AWAY = "40.0500,116.2000";

	private WorkDriver() {
	}

	/** Location granted and set (Baidu stand-in), server clock set, auto-login to the main screen. */
	public static MainActivity login(StandInServer server, String location, String clock) throws Exception {
		return login(server, location, clock, "100231", "0100231");
	}

	/** The same for another user (the device is bound to that user first). */
	public static MainActivity login(StandInServer server, String location, String clock, String stuid, String psncode) throws Exception {
		freshApp();
		server.hr.bindDevice(BOUND_DEVICE, stuid);
		device(BOUND_DEVICE, true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		clearLocation();
		if (location != null) {
			System.setProperty("app.location", location);
			System.setProperty("app.location.address", "北京市东城区示例路1号");
			System.setProperty("app.location.city", "北京市");
		}
		server.work.setClock(clock);
		savedLogin(stuid, psncode, server.hr.issueToken(stuid, BOUND_DEVICE));
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		final Intent[] main = new Intent[1];
		await("main screen", () -> {
			// a user with a login tip (王芳) skips it
			if (dialog() instanceof AlertDialog && ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE) != null)
				((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			return (main[0] = nextStarted()) != null;
		});
		return start(main[0]);
	}

	/** No location setting left for other tests. */
	public static void clearLocation() {
		System.clearProperty("app.location");
		System.clearProperty("app.location.address");
		System.clearProperty("app.location.city");
	}

	public static AttendanceFragment workTab(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof AttendanceFragment)
				return (AttendanceFragment) f;
		throw new AssertionError("no work tab");
	}

	/** The work tab once today's sections are loaded and a location fix has arrived. */
	public static AttendanceFragment loadedTab(StandInServer server, MainActivity main) {
		AttendanceFragment tab = workTab(main);
		awaitRequest(server, "/cphr/api/?cmd=gsxt_hqkqsjd_new", 1);
		ListView list = (ListView) tab.getView().findViewById(R.id.listView);
		await("sections listed", () -> list.getAdapter().getCount() > 0);
		layout(list);
		return tab;
	}

	/** The n-th request to the path once the server has decoded its param (it is logged before it is handled). */
	public static StandInServer.Request decoded(StandInServer server, String path, int n) {
		StandInServer.Request r = awaitRequest(server, path, n);
		await("request decoded", () -> r.payload != null);
		return r;
	}

	/** The row's sign-in (R.id.onDutyButton) or sign-out (R.id.offDutyButton) button as the list shows it. */
	public static View rowButton(ListView list, int row, int id) {
		layout(list);
		return list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(id);
	}

	/** Lays the list out as the screen would, so its rows exist as views. */
	public static void layout(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, 1920);
	}
}
