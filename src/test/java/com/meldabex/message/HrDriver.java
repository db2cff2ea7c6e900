package com.meldabex.message;

import static com.meldabex.cphr.AppDriver.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldabex.cphr.MainActivity;
import com.meldabex.cphr.WelcomeActivity;

import java.time.Duration;

import org.robolectric.Robolectric;

import standin.StandInServer;

/** Shared setup of the message/profile/record tests: 张伟 (psncode 0100231) logged in by the saved token, on the main screen. */
public final class HrDriver {
	private HrDriver() {
	}

	public static MainActivity login(StandInServer server) throws Exception {
		freshApp();
		device(BOUND_DEVICE, true);
		savedLogin("100231", "0100231", server.hr.issueToken("100231", BOUND_DEVICE));
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return follow(MainActivity.class);
	}

	/** Creates the service the app asked to start, as the system would. */
	public static <T extends android.app.Service> T service(Class<T> cls) {
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;)
			if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()))
				return Robolectric.buildService(cls, i).create().get();
		throw new AssertionError("no " + cls.getSimpleName() + " started");
	}

	/** Taps the tab (R.id.tab_message, tab_record, tab_profile) and returns its fragment. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T tab(MainActivity main, int tabId, Class<T> cls) {
		main.findViewById(tabId).performClick();
		idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (cls.isInstance(f))
				return (T) f;
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** The list inside a pull-to-refresh view once it holds n rows, laid out as the screen would. */
	public static ListView rows(Activity activity, int id, int n) {
		View v = activity.findViewById(id);
		ListView list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
		int headers = list.getHeaderViewsCount() + list.getFooterViewsCount();
		await(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() - headers >= n);
		layout(list);
		return list;
	}

	/** The n-th request to the path once the server has decoded its payload. */
	public static StandInServer.Request decoded(StandInServer server, String path, int n) {
		StandInServer.Request r = awaitRequest(server, path, n);
		await("payload of " + path, () -> r.payload != null);
		return r;
	}

	/** Taps row i (counted without the list's header rows). */
	public static void tapRow(ListView list, int i) {
		layout(list);
		shadowOf(list).performItemClick(i + list.getHeaderViewsCount());
	}

	/** Picks item i of the list dialog that is showing (android.app.AlertDialog). */
	public static void choose(int i) {
		android.app.AlertDialog d = (android.app.AlertDialog) dialog();
		if (d == null)
			throw new AssertionError("no list dialog showing");
		layout(d.getListView());
		shadowOf(d.getListView()).performItemClick(i);
		idle();
	}

	/** What the activity's first WebView was last given (the HTML of loadDataWithBaseURL, else the URL). */
	public static String web(Activity activity) {
		android.webkit.WebView w = find(activity.getWindow().getDecorView(), android.webkit.WebView.class);
		if (w == null)
			throw new AssertionError("no WebView");
		org.robolectric.shadows.ShadowWebView s = shadowOf(w);
		return s.getLastLoadDataWithBaseURL() != null ? s.getLastLoadDataWithBaseURL().data : String.valueOf(s.getLastLoadedUrl());
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v))
			return (T) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				T t = find(((android.view.ViewGroup) v).getChildAt(i), cls);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The texts of the list's rows as the screen shows them. */
	public static String shown(ListView list) {
		layout(list);
		return String.join("|", texts(list));
	}

	/** The user drags the list up by a finger's swipe and lets go. */
	public static void drag(View v) {
		layout(v);
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 500, 1500, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 500, 1500 - i * 60, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 500, 900, 0));
		idle();
	}

	public static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, 1080, 4000);
	}

	/** Waits for the next started activity of that class and starts it from its intent. */
	public static <T extends Activity> T open(Class<T> cls) {
		return follow(cls);
	}

	/** The intent of the next activity the app asks for, checked to be of the class. */
	public static Intent next(Class<?> cls) {
		Intent i = awaitStarted(cls.getSimpleName());
		if (!cls.getName().equals(i.getComponent().getClassName()))
			throw new AssertionError("expected " + cls.getName() + " but " + i.getComponent().getClassName());
		return i;
	}

}
