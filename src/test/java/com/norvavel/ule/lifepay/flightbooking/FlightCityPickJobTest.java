/*
 * Tests the flight home's city picker against the in-process server. A city picked in
 * CityPickActivity is returned through receiveResult, shown on the home, and sent in the next
 * search. Typing a filter before the city list arrives must still filter the list once it loads. A
 * located user with no remembered search starts from the located city. Each test clears
 * CityDefaultValueTool.cityTool first, so no remembered search affects the default cities.
 */
package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.travel.domain.CityInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;
import com.norvavel.ule.lifepay.ule.util.CityDefaultValueTool;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/** City picker: 到达城市 lists the server's cities; 杭州 picked there is searched. */
@RunWith(RobolectricTestRunner.class)
public class FlightCityPickJobTest {

	@Test
	public void pickedArrivalCityReachesTheSearch() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		CityDefaultValueTool.cityTool = null; // a fresh process: no search remembered from an earlier one
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).flight();
		FlightTicketActivity home = Robolectric.buildActivity(FlightTicketActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		home.findViewById(R.id.arrive_city_btn).performClick();
		// The picker is opened for a result; receiveResult below needs its Intent.
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		CityPickActivity cities = Robolectric.buildActivity(CityPickActivity.class, pick.intent).setup().get();
		final ListView list = (ListView) cities.findViewById(android.R.id.list);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// More than one row means cities arrived, because the list also holds a header
				// row.
				return list.getAdapter().getCount() > 1;
			}
		});
		// The city list is requested for the country field shown.
		assertEquals("中国", server.lastRequest("/travel/airticket/getCityList.do").field("country"));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Only CityInfo rows are cities, so other rows such as headers are skipped. If the
			// city is missing nothing is tapped, and the check below fails.
			if (row instanceof CityInfo && "杭州".equals(((CityInfo) row).cityName)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				break;
			}
		}
		// The picker's result code and Intent are delivered to the home by hand.
		shadowOf(home).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("杭州", ((TextView) home.findViewById(R.id.arrive_city_btn).findViewById(R.id.back_btn_text)).getText().toString());

		home.findViewById(R.id.search_btn).performClick();
		FlightListActivity found = Robolectric.buildActivity(FlightListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final ListView flights = (ListView) found.findViewById(R.id.flight_listview);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return flights.getAdapter() != null && flights.getAdapter().getCount() > 0;
			}
		});
		// The search sends the picked city's code, not its shown name.
		assertEquals("HANGZHOU", server.lastRequest("/travel/airticket/queryFlights.do").field("arriveCity"));
		assertEquals(1, flights.getAdapter().getCount()); // CA1702
	}

	/** Typed into the picker's search box before the cities arrive, "hang" lists 杭州 alone once they do. */
	@Test
	public void searchTypedBeforeTheCitiesArrive() throws Exception {
		StandInTestSupport.server();
		CityDefaultValueTool.cityTool = null;
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).flight();
		FlightTicketActivity home = Robolectric.buildActivity(FlightTicketActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		home.findViewById(R.id.arrive_city_btn).performClick();
		// create() alone runs onCreate only, so the text below is typed while the city list is
		// still loading.
		ActivityController<CityPickActivity> picker = Robolectric.buildActivity(CityPickActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).create();
		((EditText) picker.get().findViewById(R.id.query_edit)).setText("hang"); // the city list is still on its way
		// The remaining lifecycle steps run only after typing, so the filter must survive the
		// list's arrival.
		CityPickActivity cities = picker.start().resume().visible().get();
		final ListView list = (ListView) cities.findViewById(android.R.id.list);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2; // the header and one city
			}
		});
		// Position 0 is the header, so the single match is at position 1.
		assertEquals("杭州", ((CityInfo) list.getAdapter().getItem(1)).cityName);
	}

	/** A user located in 北京, with no search remembered, is offered 北京 -> 上海. */
	@Test
	public void locatedInBeijingDepartsFromBeijing() throws Exception {
		StandInTestSupport.server();
		CityDefaultValueTool.cityTool = null;
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		UlifeConfirm confirm = new UlifeConfirm(host); // builds the app
		PostLifeApplication app = PostLifeApplication.getApp(host);
		// currentCity is set on the app instance that the home reads for its departure city.
		app.currentCity = "北京";
		try {
			confirm.flight();
			FlightTicketActivity home = Robolectric.buildActivity(FlightTicketActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
			assertEquals("北京", ((TextView) home.findViewById(R.id.leave_city_btn).findViewById(R.id.back_btn_text)).getText().toString());
			assertEquals("上海", ((TextView) home.findViewById(R.id.arrive_city_btn).findViewById(R.id.back_btn_text)).getText().toString());
		} finally {
			// Cleared in finally, so later tests in the same JVM do not start from this located
			// city.
			app.currentCity = null;
		}
	}
}
