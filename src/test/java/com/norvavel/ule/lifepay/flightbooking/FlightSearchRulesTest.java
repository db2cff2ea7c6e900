package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.travel.domain.FlightInfo;
import com.norvavel.ule.lifepay.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The flight list's search rules (the extras the home's search sends): the cabin decides the seats searched; a pair with no flights says so. */
@RunWith(RobolectricTestRunner.class)
public class FlightSearchRulesTest {

	@Test
	public void cabinChoiceAndEmptyResult() throws Exception {
		final StandInServer server = StandInTestSupport.server();

		// 公务舱/头等舱 (seatType 2): only the flights with such a cabin, at its price
		Intent search = new Intent(RuntimeEnvironment.getApplication(), FlightListActivity.class).putExtras(pair("BEIJING", "SHANGHAI", "北京", "上海", 2));
		ListView flights = list(search);
		assertEquals("2", server.lastRequest("/travel/airticket/queryFlights.do").field("seatType"));
		assertEquals(2, flights.getAdapter().getCount());
		assertEquals("5360", ((FlightInfo) flights.getAdapter().getItem(0)).lPrice);

		// 上海 -> 杭州: no flight
		ListView none = list(new Intent(RuntimeEnvironment.getApplication(), FlightListActivity.class).putExtras(pair("SHANGHAI", "HANGZHOU", "上海", "杭州", 1)));
		assertNull(none.getAdapter());
		assertEquals("没有查到相应的航班信息", ShadowToast.getTextOfLatestToast());
	}

	/** The extras FlightTicketActivity's search sends (one way, tomorrow). */
	private static Bundle pair(String from, String to, String fromCn, String toCn, int seatType) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		Bundle b = new Bundle();
		b.putString("go_dep_city", from);
		b.putString("go_arr_city", to);
		b.putString("go_dep_city_cn", fromCn);
		b.putString("go_arr_city_cn", toCn);
		b.putString("go_dep_date", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(day.getTime()));
		b.putInt("go_flight_type", 1);
		b.putInt("go_seat_type", seatType);
		return b;
	}

	/** The list screen for the search intent, once its query is answered. */
	private static ListView list(Intent search) throws Exception {
		FlightListActivity screen = Robolectric.buildActivity(FlightListActivity.class, search).setup().get();
		final ListView flights = (ListView) screen.findViewById(R.id.flight_listview);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return flights.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return flights;
	}
}
