/*
 * Goes from the flight home into the flight status search and checks that the flight-number tab
 * refuses an empty number. It then searches the city tab's default city pair. The second flight in
 * the resulting list is opened, and its predicted times and punctuality are checked. Following it
 * is checked both as a toast and as a notice stored on the server. Each screen is built by
 * Robolectric from the Intent the one before started.
 */
package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Flight status from the flight home: 北京 -> 上海 lists the day's flights with their status; a delayed one shows its predicted times and can be followed. */
@RunWith(RobolectricTestRunner.class)
public class FlightStatusJobTest {

	@Test
	public void cityPairListsFlightsAndADelayedOneIsFollowed() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).flight();
		FlightTicketActivity home = Robolectric.buildActivity(FlightTicketActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		home.findViewById(R.id.flight_dynamic_layout).performClick();
		FlightDynamicActivity status = Robolectric.buildActivity(FlightDynamicActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

		// the number tab with no number is refused
		status.findViewById(R.id.dynamic_num).performClick();
		status.findViewById(R.id.dynamic_search_btn).performClick();
		// No number was typed, so the search stops at a toast and starts no screen.
		assertEquals("请输入航班号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(status).getNextStartedActivity());

		// the city tab's default pair
		status.findViewById(R.id.dynamic_city).performClick();
		status.findViewById(R.id.dynamic_search_btn).performClick();
		// The city tab is selected first so the search uses its default pair instead of the empty
		// number.
		Intent started = shadowOf(status).getNextStartedActivity();
		assertEquals(FlightDynamicListActivity.class.getName(), started.getComponent().getClassName());
		FlightDynamicListActivity list = Robolectric.buildActivity(FlightDynamicListActivity.class, started).setup().get();
		final ListView flights = (ListView) list.findViewById(R.id.dynamic_listview);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return flights.getAdapter().getCount() > 0;
			}
		});
		// The list's request to the server carries the default departure city.
		assertEquals("北京", server.lastRequest("/trip/dynamicFlightInfo.do").field("leaveCity"));
		assertEquals(3, flights.getAdapter().getCount());
		// Position 1 is the second of the three flights, the delayed one.
		flights.performItemClick(flights.getAdapter().getView(1, null, flights), 1, 1);

		final FlightDynamicDetailActivity detail = Robolectric.buildActivity(FlightDynamicDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// The detail fills in after its request returns, so the test waits for the
				// predicted takeoff time to appear before checking the rest.
				return "12:20".equals(text(detail, R.id.detail_takeofTime));
			}
		});
		assertEquals("预计起飞", text(detail, R.id.detail_takeofTime_text));
		assertEquals("12:20", text(detail, R.id.detail_takeofTime));
		assertEquals("准点率76%", text(detail, R.id.detail_punctualityRate));
		// The button text has spaces between its characters and is expected to switch to the
		// cancel-follow text after a successful follow.
		assertEquals("加 关 注", text(detail, R.id.dynamic_add_attention));
		detail.findViewById(R.id.dynamic_add_attention).performClick();
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return "关注成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The followed flight is stored on the server under the device id followed by an
		// underscore, the key noticesOf is asked with here.
		assertEquals(Arrays.asList("MU5102"), server.travel.noticesOf(PostLifeApplication.ULE_ANDROID_ID + "_"));
		assertEquals("取 消 关 注", text(detail, R.id.dynamic_add_attention));
	}

	/**
	 * Shared by the asserts above, and the id must name a TextView on the given screen.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
