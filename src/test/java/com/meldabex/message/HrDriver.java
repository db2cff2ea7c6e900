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

	/** Taps row i (counted without the list's header rows). */
	public static void tapRow(ListView list, int i) {
		layout(list);
		shadowOf(list).performItemClick(i + list.getHeaderViewsCount());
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
