/*
 * Tests the airport guide opened from the flight home, against the in-process server.
 * FlightStrategyActivity shows one ChooseView row per section and shows or hides each row from the
 * loaded airport's data. The test waits for the default airport to load, picks another airport by
 * name, and checks that its sections, bus lines and service phones come from the server. Tapping a
 * phone ends the test with a dial Intent.
 */
package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;
import com.norvavel.ule.lifepay.ule.ui.view.ChooseView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The airport guide from the flight home: the default airport's services, another airport picked by name, its guide rows and buses, its service phones, a number dialled. */
@RunWith(RobolectricTestRunner.class)
public class AirportGuideJobTest {

	@Test
	public void pickAirportAndDialItsServicePhone() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).flight();
		FlightTicketActivity home = Robolectric.buildActivity(FlightTicketActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		home.findViewById(R.id.flight_strategy_layout).performClick();
		final FlightStrategyActivity guide = Robolectric.buildActivity(FlightStrategyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Waits until the default airport's request was recorded and the bus row is hidden, which
		// happens once that reply has been applied.
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastRequest("/trip/loadAirportServiceUpdateTime.do") != null
						&& row(guide, R.id.choose_flight_bus).getVisibility() == View.GONE;
			}
		});
		// The first request names the default airport by its airportCityDataId.
		assertEquals("2", server.lastRequest("/trip/loadAirportServiceUpdateTime.do").field("airportCityDataId"));
		assertEquals(View.VISIBLE, row(guide, R.id.choose_flight_telephone).getVisibility());

		// another airport, found by its name
		row(guide, R.id.choose_flight).choose_view_layout.performClick();
		// The airport list is opened for a result, and its Intent is kept so the pick can be
		// delivered back with receiveResult.
		Intent pick = shadowOf(guide).getNextStartedActivityForResult().intent;
		StrategyAirportActivity airports = Robolectric.buildActivity(StrategyAirportActivity.class, pick).setup().get();
		final ListView list = (ListView) airports.findViewById(android.R.id.list);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		((EditText) airports.findViewById(R.id.strategy_clear_edit)).setText("浦东");
		// Checked without waiting, so the name filter is applied as the text changes, once the
		// list exists.
		assertEquals(2, list.getAdapter().getCount()); // the header and 浦东国际机场
		// Position 1 skips the header row.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(guide).receiveResult(pick, Activity.RESULT_OK, shadowOf(airports).getResultIntent());
		assertEquals("上海浦东国际机场", row(guide, R.id.choose_flight).choose_view_result.getText().toString());
		// The new airport's request must carry its own id, and the bus row, hidden for the default
		// airport, must appear.
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return "7".equals(server.lastRequest("/trip/loadAirportServiceUpdateTime.do").field("airportCityDataId"))
						&& row(guide, R.id.choose_flight_bus).getVisibility() == View.VISIBLE;
			}
		});
		for (int id : new int[] {R.id.choose_flight_subway, R.id.choose_flight_taxi, R.id.choose_flight_info})
			assertEquals(View.VISIBLE, row(guide, id).getVisibility());

		// its buses to the airport
		row(guide, R.id.choose_flight_bus).choose_view_layout.performClick();
		// The bus row starts its list as a plain activity, not for a result.
		StrategyBusActivity bus = Robolectric.buildActivity(StrategyBusActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
		final ListView buses = (ListView) bus.findViewById(R.id.bus_listview);
		// The bus adapter is set only when the reply arrives.
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return buses.getAdapter() != null;
			}
		});
		View line = buses.getAdapter().getView(0, null, buses);
		assertEquals("机场二线", ((TextView) line.findViewById(R.id.bus_Name)).getText().toString());
		assertEquals("静安寺 - 浦东机场", ((TextView) line.findViewById(R.id.bus_Station)).getText().toString());

		// its service phones; a tap dials
		row(guide, R.id.choose_flight_telephone).choose_view_layout.performClick();
		StrategyTelephoneActivity phones = Robolectric.buildActivity(StrategyTelephoneActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
		final ListView calls = (ListView) phones.findViewById(R.id.call_listview);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return calls.getAdapter() != null;
			}
		});
		assertEquals(2, calls.getAdapter().getCount());
		View second = calls.getAdapter().getView(1, null, calls);
		assertEquals("医疗急救", ((TextView) second.findViewById(R.id.call_name)).getText().toString());
		// The call button starts ACTION_DIAL with a tel: URI; this opens the dialler instead of
		// placing the call.
		second.findViewById(R.id.call_button).performClick();
		Intent dial = shadowOf(phones).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-68341111", dial.getData().toString());
	}

	/**
	 * Every guide section is a ChooseView; the cast fails for any id that belongs to another view
	 * type.
	 */
	private static ChooseView row(Activity screen, int id) {
		return (ChooseView) screen.findViewById(id);
	}
}
