/*
 * Tests flight booking from the flight home through the in-process server. The tests cover the
 * full order, the fare rules of a cabin, the mailing-address pickers, and a failed next-day
 * search. Static state is shared across tests: PostLifeApplication.domainUser, selectedFlyers and
 * CityDefaultValueTool.cityTool. The tests reset cityTool before running so the home starts from
 * its default cities, and logOut clears the other two afterwards. openOrderForm repeats the search
 * and the seat pick that several tests need. pick drives one level of the address dialogs and
 * waits for the load that level triggers.
 */
package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.common.travel.domain.FlightInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.ProvinceDialog;
import com.norvavel.ule.lifepay.ule.util.CityDefaultValueTool;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The flight home (UlifeConfirm.flight) searches 北京 -> 上海, the list shows the server's flights; a flight, a cabin and a traveller make the order, which goes to payment. */
@RunWith(RobolectricTestRunner.class)
public class FlightBookingJobTest {

	/**
	 * Clears both statics that the order flow fills: the login and the travellers picked on the
	 * order form.
	 */
	@After
	public void logOut() {
		PostLifeApplication.domainUser = new UserInfo();
		PostLifeApplication.selectedFlyers = null;
	}

	@Test
	public void searchListPickFlightCabinAndTravellerCreatesTheOrder() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		CityDefaultValueTool.cityTool = null; // a fresh process: no search remembered from an earlier one
		PostLifeApplication.domainUser = new UserInfo(); // user 20001 (张伟) logged in to the life-pay module
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";
		PostLifeApplication.domainUser.userName = "张伟";
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).flight();
		Intent started = shadowOf(host).getNextStartedActivity();
		// UlifeConfirm.flight() must open the flight home, not some other screen.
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
		// The query sends the cities as codes, not as the Chinese names shown on the buttons.
		assertEquals("BEIJING", query.field("departCity"));
		assertEquals("SHANGHAI", query.field("arriveCity"));
		ListAdapter adapter = flights.getAdapter();
		assertEquals(3, adapter.getCount()); // CA1501, MU5102, CZ3907; not the 杭州 flight
		FlightInfo first = (FlightInfo) adapter.getItem(0);
		assertEquals("CA1501", first.flightNo);
		assertEquals("690", first.lPrice); // the cheapest economy seat

		// Tapping a flight row starts the seat screen for that flight.
		flights.performItemClick(adapter.getView(0, null, flights), 0, 0);
		started = shadowOf(list).getNextStartedActivity();
		assertEquals(FlightGoSeatActivity.class.getName(), started.getComponent().getClassName());

		FlightGoSeatActivity seats = Robolectric.buildActivity(FlightGoSeatActivity.class, started).setup().get();
		ListView seatList = (ListView) seats.findViewById(R.id.flight_go_seat_listview);
		assertEquals(1 + 2, seatList.getAdapter().getCount()); // header + two economy cabins
		// Position 2 is the second cabin, after the header; picking it finishes the seat screen.
		seatList.performItemClick(seatList.getAdapter().getView(2, null, seatList), 2, 0);
		started = shadowOf(seats).getNextStartedActivity();
		assertEquals(FlightOrderActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(seats.isFinishing());

		// the order: a traveller from the user's list, the contact, 下一步
		final FlightOrderActivity order = Robolectric.buildActivity(FlightOrderActivity.class, started).setup().get();
		order.findViewById(R.id.order_btn_next).performClick();
		// With no traveller chosen, next only shows a toast.
		assertEquals("请先选择乘机人", ShadowToast.getTextOfLatestToast());
		order.findViewById(R.id.order_travel_people_add).performClick();
		// The traveller list is opened for a result, so both its Intent and the reply are needed
		// for receiveResult below.
		ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(AddTravelpeopleActivity.class.getName(), pick.intent.getComponent().getClassName());
		AddTravelpeopleActivity people = Robolectric.buildActivity(AddTravelpeopleActivity.class, pick.intent).setup().get();
		final ListView travellers = (ListView) people.findViewById(R.id.travelpeople_check_listview);
		// The user's two saved travellers are loaded from the server before any row can be tapped.
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return travellers.getAdapter().getCount() == 2;
			}
		});
		travellers.getAdapter().getView(1, null, travellers).findViewById(R.id.ll_people_info).performClick(); // 李娜
		// right_icon confirms the choice and finishes the list with its result.
		people.findViewById(R.id.right_icon).performClick();
		assertTrue(people.isFinishing());
		shadowOf(order).receiveResult(pick.intent, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
		// The yen sign is normalised from its full-width form, so either rendering passes.
		assertEquals("¥830", ((TextView) order.findViewById(R.id.order_amount_text)).getText().toString().replace("￥", "¥")); // 690 + 50 + 70 + 20 insurance

		((EditText) order.findViewById(R.id.order_contact_name)).setText("张伟");
		// The dialog current before typing is kept, so the wait below can tell the phone lookup's
		// own dialog from an older closed one.
		final android.app.Dialog before = ShadowDialog.getLatestDialog();
		((EditText) order.findViewById(R.id.order_phone_num)).setText("13800138000");
		StandInTestSupport.await(new Callable<Boolean>() { // answered: its own loading dialog shown and closed
			public Boolean call() {
				return server.lastRequest("/travel/mobile/getAreaByPhone.do") != null && ShadowDialog.getLatestDialog() != before
						&& !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// Runs the UI updates the phone lookup reply posted before next is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		order.findViewById(R.id.order_btn_next).performClick();
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// The order is created asynchronously; the wait polls the server's store for this
				// user.
				return !server.travel.flightOrdersOf("20001").isEmpty();
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject created = server.travel.flightOrdersOf("20001").get(0);
		assertEquals("CA1501", created.getString("flightNo"));
		assertEquals("M", created.getString("seatCode"));
		assertEquals("李娜", created.getString("cstmName"));
		// The server stores the amount with two decimals; it is the total shown on the form.
		assertEquals("830.00", created.getString("amount"));
		StandInTestSupport.await(new Callable<Boolean>() { // the reply starts the payment (the traveller pick is still queued before it)
			public Boolean call() {
				// getNextStartedActivity removes each Intent it returns, so repeated polls drain
				// earlier starts until the payment screen's Intent appears.
				Intent next = shadowOf(order).getNextStartedActivity();
				return next != null && ShoppingActivity.class.getName().equals(next.getComponent().getClassName());
			}
		});

		// my ticket orders (IndividualActivity's 机票: order_type 1) list it under 待预订和出票中
		OrderListActivity mine = Robolectric.buildActivity(OrderListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("order_type", 1)).setup().get();
		final ListView orders = (ListView) mine.findViewById(android.R.id.list);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return orders.getAdapter().getCount() > 0;
			}
		});
		OrderListActivity.OrderListView row = (OrderListActivity.OrderListView) orders.getAdapter().getItem(0);
		// The listed row is the order just created, matched on the server's escOrderid.
		assertEquals(created.getString("escOrderid"), row.escOrderId);
		assertEquals("北京", row.departCity);
	}

	/** 退改签 on the order form of CA1501's 特价经济舱 shows that discount fare's refund, change and luggage rules. */
	@Test
	public void fareRulesFromTheOrderForm() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		// Seat row 2 is the second cabin, after the header.
		final FlightOrderActivity order = openOrderForm(2); // CA1501, 特价经济舱

		order.findViewById(R.id.order_go_rule_refund).performClick();
		// The rules screen starts only after the rules reply; peek leaves its Intent for
		// getNextStartedActivity below.
		StandInTestSupport.await(() -> shadowOf(order).peekNextStartedActivity() != null);
		// The rules request names the picked cabin's seat code.
		assertEquals("M", server.lastRequest("/travel/airticket/getFlightRule.do").field("seatCode"));
		Intent opened = shadowOf(order).getNextStartedActivity();
		assertEquals(RuleRefundPopActivity.class.getName(), opened.getComponent().getClassName());
		RuleRefundPopActivity rules = Robolectric.buildActivity(RuleRefundPopActivity.class, opened).setup().get();
		assertEquals("起飞前收取票面价20%的退票费，起飞后收取50%", ((TextView) rules.findViewById(R.id.rule_refund_text)).getText().toString());
		assertEquals("收取票面价10%的更改费", ((TextView) rules.findViewById(R.id.rule_change_text)).getText().toString());
		assertEquals("不得签转", ((TextView) rules.findViewById(R.id.rule_modify_text)).getText().toString());
		assertEquals("免费托运行李20公斤", ((TextView) rules.findViewById(R.id.rule_bag_text)).getText().toString());
	}

	/** 是否寄送行程单 on the order form opens the mailing address: the province, city and area pickers list the server's regions, and the area fills its post code. */
	@Test
	public void mailingAddressPickers() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		// Seat row 1 is the first cabin; any cabin's order form has the mailing option.
		FlightOrderActivity order = openOrderForm(1);

		order.findViewById(R.id.order_need_post_layout).performClick(); // 是否寄送行程单
		pick(order, R.id.order_address_province, 1); // 江苏
		// Picking a province loads its cities with the province's id.
		assertEquals("320000", server.lastRequest("/travel/person/getCity.do").field("provinceId"));
		pick(order, R.id.order_address_city, 0); // 南京市
		// Picking a city loads its areas with the city's id.
		assertEquals("320100", server.lastRequest("/travel/person/getArea.do").field("cityId"));
		pick(order, R.id.order_address_area, 1); // 鼓楼区
		// The post code field is read together with the three picks, because choosing the area
		// fills it.
		String[] shown = new String[4];
		int[] fields = {R.id.order_address_province, R.id.order_address_city, R.id.order_address_area, R.id.order_address_code};
		for (int i = 0; i < 4; i++)
			shown[i] = ((TextView) order.findViewById(fields[i])).getText().toString();
		// Arrays.toString joins the four texts into one bracketed, comma-separated string, so a
		// single assert covers them all.
		assertEquals("[江苏, 南京市, 鼓楼区, 210009]", java.util.Arrays.toString(shown));
	}

	/** 后一天 whose query fails on the network leaves no flights of the day before on the list, so none is booked for the new day. */
	@Test
	public void failedNextDayQueryShowsNoFlightsOfTheDayBefore() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		// No user is set here; the search works without a login.
		CityDefaultValueTool.cityTool = null;
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).flight();
		FlightTicketActivity home = Robolectric.buildActivity(FlightTicketActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		home.findViewById(R.id.search_btn).performClick();
		FlightListActivity list = Robolectric.buildActivity(FlightListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final ListView flights = (ListView) list.findViewById(R.id.flight_listview);
		// The first day's flights must be listed, so a stale list could be left on screen.
		StandInTestSupport.await(() -> flights.getAdapter() != null && flights.getAdapter().getCount() > 0);

		// Makes the flight query fail with HTTP status 503.
		server.outage("/travel/airticket/queryFlights.do", 1, 503);
		list.findViewById(R.id.aftrenoon_layout).performClick(); // 后一天
		shadowOf(Looper.getMainLooper()).idle(); // its loading dialog shows, until the query ends
		// Taken after idle(), so this is the dialog the tap showed and not an older one.
		final android.app.Dialog loading = ShadowDialog.getLatestDialog();
		// The dialog closes once the failed query ends.
		StandInTestSupport.await(() -> !loading.isShowing());
		// One request for the first search and one for the failed day; the failure is not retried.
		assertEquals(2, server.requests("/travel/airticket/queryFlights.do").size());
		// A null adapter means the earlier day's flights were removed instead of kept on screen.
		assertNull(flights.getAdapter());
	}

	/** The life tab's 机票 -> search -> the first flight (CA1501) -> that seat row's order form. */
	private static FlightOrderActivity openOrderForm(int seat) throws Exception {
		// Reset so the home opens with its default cities and the first flight is the one the
		// tests expect.
		CityDefaultValueTool.cityTool = null;
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).flight();
		FlightTicketActivity home = Robolectric.buildActivity(FlightTicketActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		home.findViewById(R.id.search_btn).performClick();
		FlightListActivity list = Robolectric.buildActivity(FlightListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final ListView flights = (ListView) list.findViewById(R.id.flight_listview);
		StandInTestSupport.await(() -> flights.getAdapter() != null && flights.getAdapter().getCount() > 0);
		flights.performItemClick(flights.getAdapter().getView(0, null, flights), 0, 0);
		FlightGoSeatActivity seats = Robolectric.buildActivity(FlightGoSeatActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		ListView seatList = (ListView) seats.findViewById(R.id.flight_go_seat_listview);
		// seat is the list position, so 0 would be the header row.
		seatList.performItemClick(seatList.getAdapter().getView(seat, null, seatList), seat, 0);
		return Robolectric.buildActivity(FlightOrderActivity.class, shadowOf(seats).getNextStartedActivity()).setup().get();
	}

	/** Taps the address field, waits for its picker (loaded from the server when empty) and picks the row; waits for what the row loads next. */
	private static void pick(FlightOrderActivity order, int field, int row) throws Exception {
		// Kept so the wait can require a newly shown ProvinceDialog, not the previous level's
		// dialog.
		final android.app.Dialog before = ShadowDialog.getLatestDialog();
		order.findViewById(field).performClick();
		StandInTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ProvinceDialog && ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().isShowing());
		final android.app.Dialog picker = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) picker.findViewById(R.id.dialog_list);
		// The row index is passed as both position and id.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		if (field != R.id.order_address_area) // the next level's list: its loading dialog shown and closed
			StandInTestSupport.await(() -> ShadowDialog.getLatestDialog() != picker && !ShadowDialog.getLatestDialog().isShowing());
	}
}
