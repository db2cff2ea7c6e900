package com.norvavel.ule.lifepay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;
import com.norvavel.ule.lifepay.flightbooking.BNavigatorActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Nearby post offices (UlifeConfirm.postoffice): the fix centres the map, a range asks the server, a marker shows the office and leads to navigation. */
@RunWith(RobolectricTestRunner.class)
public class NearPostJobTest {

	@After
	public void noFix() {
		System.clearProperty("app.location");
	}

	@Test
	public void rangeMarksTheOfficesAndAMarkerNavigates() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		// the device stands at the 建国门 office (its Baidu coordinates, as the location SDK reports them)
		LatLng here = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON).coord(new LatLng(39.9087, 116.4352)).convert();
		System.setProperty("app.location", here.latitude + "," + here.longitude);

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).postoffice();
		final NearPostActivity screen = Robolectric.buildActivity(NearPostActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		StandInTestSupport.await(new Callable<Boolean>() { // the first query answered: its markers drawn
			public Boolean call() throws Exception {
				return markers(screen) != null;
			}
		});
		final Object first = markers(screen);

		// 距离: 2 km
		screen.findViewById(R.id.np_distance_btn).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.rb2).performClick();
		StandInTestSupport.await(new Callable<Boolean>() { // its reply draws the markers of the new range
			public Boolean call() throws Exception {
				return markers(screen) != first;
			}
		});
		StandInServer.Request query = server.lastRequest("/api/mobile/indexPostOfficeGet.do");
		assertEquals("3", query.field("range"));
		assertEquals(here.latitude, Double.parseDouble(query.field("lat")), 1e-6);

		// a tap on the marker under the centre (the device's position) shows that office
		final MapView map = (MapView) screen.findViewById(R.id.bmapView);
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 2);
		TextView name = (TextView) map.findViewById(R.id.info_name);
		assertNotNull("info window shown", name);
		assertEquals("北京建国门邮政支局", name.getText().toString());
		assertEquals("北京市东城区建国门内大街18号", ((TextView) map.findViewById(R.id.info_address)).getText().toString());

		// the info window starts the navigation to it
		((View) name.getParent()).performClick();
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		Intent nav = shadowOf(screen).getNextStartedActivity();
		assertEquals(BNavigatorActivity.class.getName(), nav.getComponent().getClassName());
		// from here to the office's own (GCJ-02) position, both given in the degrees they are
		assertEquals("GCJ02", nav.getStringExtra("coordinate_type"));
		assertEquals(39.9087, nav.getDoubleExtra("end_latitude", 0), 1e-5);
		assertEquals(116.4352, nav.getDoubleExtra("end_longitude", 0), 1e-5);
		assertEquals(39.9087, nav.getDoubleExtra("start_latitude", 0), 1e-5);
	}

	/** The markers the screen drew from its last reply (null before the first). */
	private static Object markers(NearPostActivity screen) throws Exception {
		Field f = NearPostActivity.class.getDeclaredField("markData");
		f.setAccessible(true);
		return f.get(screen);
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
	}
}
