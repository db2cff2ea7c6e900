package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.travel.domain.FlightInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** J1: the flight home (UlifeConfirm.flight) searches 北京 -> 上海, the list shows the server's flights, a flight and a cabin lead to the order screen. */
@RunWith(RobolectricTestRunner.class)
public class FlightBookingJobTest {

	@Test
	public void searchListPickFlightAndCabinOpensTheOrder() throws Exception {
		StandInServer server = StandInTestSupport.server();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).flight();
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(FlightTicketActivity.class.getName(), started.getComponent().getClassName());
		FlightTicketActivity home = Robolectric.buildActivity(FlightTicketActivity.class, started).setup().get();

		// the default cities, then the search
		TextView leave = (TextView) home.findViewById(R.id.leave_city_btn).findViewById(R.id.back_btn_text);
		TextView arrive = (TextView) home.findViewById(R.id.arrive_city_btn).findViewById(R.id.back_btn_text);
		assertEquals("北京", leave.getText().toString());
		assertEquals("上海", arrive.getText().toString());
		home.findViewById(R.id.search_btn).performClick();
		started = shadowOf(home).getNextStartedActivity();
		assertEquals(FlightListActivity.class.getName(), started.getComponent().getClassName());

		FlightListActivity list = Robolectric.buildActivity(FlightListActivity.class, started).setup().get();
		final ListView flights = (ListView) list.findViewById(R.id.flight_listview);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return flights.getAdapter() != null && flights.getAdapter().getCount() > 0;
			}
		});
		StandInServer.Request query = server.lastRequest("/travel/airticket/queryFlights.do");
		assertEquals("BEIJING", query.field("departCity"));
		assertEquals("SHANGHAI", query.field("arriveCity"));
		ListAdapter adapter = flights.getAdapter();
		assertEquals(3, adapter.getCount()); // CA1501, MU5102, CZ3907; not the 杭州 flight
		FlightInfo first = (FlightInfo) adapter.getItem(0);
		assertEquals("CA1501", first.flightNo);
		assertEquals("690", first.lPrice); // the cheapest economy seat

		flights.performItemClick(adapter.getView(0, null, flights), 0, 0);
		started = shadowOf(list).getNextStartedActivity();
		assertEquals(FlightGoSeatActivity.class.getName(), started.getComponent().getClassName());

		FlightGoSeatActivity seats = Robolectric.buildActivity(FlightGoSeatActivity.class, started).setup().get();
		ListView seatList = (ListView) seats.findViewById(R.id.flight_go_seat_listview);
		assertEquals(1 + 2, seatList.getAdapter().getCount()); // header + two economy cabins
		seatList.performItemClick(seatList.getAdapter().getView(2, null, seatList), 2, 0);
		started = shadowOf(seats).getNextStartedActivity();
		assertEquals(FlightOrderActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(seats.isFinishing());
	}
}
