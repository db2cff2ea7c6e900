/*
 * Drives the hotel order screens under Robolectric against the server returned by
 * StandInTestSupport.server(), with the login held in the static PostLifeApplication.domainUser.
 * Each step builds an activity from the intent the previous screen started and polls with
 * StandInTestSupport.await until the asynchronous load has filled the views. The first test reads
 * the full order list, switches to the second tab, then follows an order into its details and its
 * navigation intent. The second test books a two-night stay through search, rooms and the order
 * form, then reopens that order and checks its room screen shows the same dates. After each test
 * the shared user is reset.
 */
package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** My hotel orders list the user's orders, newest first; the 已入住 tab asks for that status only; its order opens with its dates. */
@RunWith(RobolectricTestRunner.class)
public class HotelOrdersJobTest {

	/**
	 * domainUser is static, so a login set by one test would stay for every later test in the same
	 * process unless it is replaced here.
	 */
	@After
	public void logOut() {
		PostLifeApplication.domainUser = new UserInfo();
	}

	@Test
	public void allOrdersThenTheCheckedInTab() throws Exception {
		// Kept so the test can read back the last request the list screen sent to a given path.
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20001 (张伟) logged in to the life-pay module
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";

		// setup() runs create, start and resume, which is when the screen sends its first list
		// request.
		HotelOrderActivity mine = Robolectric.buildActivity(HotelOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HotelOrderActivity.class)).setup().get();
		final ListView orders = (ListView) mine.findViewById(R.id.order_list);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for exactly three rows, so a partly filled or stale adapter does not let
				// the assertions run early.
				return orders.getAdapter().getCount() == 3;
			}
		});
		// Row 0 is the newest order, because the list is ordered newest first.
		assertEquals("上海外滩华尔道夫酒店", text(orders, 0, R.id.hotel_name));
		// The room type and the room count share one text view.
		assertEquals("行政套房 1间", text(orders, 0, R.id.hotel_info));
		// its status is shown in a visible colour, not a transparent one
		TextView status = (TextView) orders.getAdapter().getView(0, null, orders).findViewById(R.id.order_status);
		// The leading space and the parentheses are part of the status text itself.
		assertEquals(" (预定成功)", status.getText().toString());
		// Assumes at least one ForegroundColorSpan covers the status; only the first one found is
		// checked.
		ForegroundColorSpan[] colour = ((Spanned) status.getText()).getSpans(0, status.length(), ForegroundColorSpan.class);
		// An alpha of 0xff (255) means fully opaque; a colour built as 0x00RRGGBB would have alpha
		// 0 and be invisible even with the right hue.
		assertEquals(0xff, Color.alpha(colour[0].getForegroundColor()));

		// Switching tab sends a new list request, so the adapter's contents are replaced.
		mine.findViewById(R.id.occupancy_order).performClick();
		// A count of 1 can only come from the new response, since the previous list held 3.
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return orders.getAdapter().getCount() == 1;
			}
		});
		// lastRequest gives the most recent request to that path, so this checks the tab's own
		// query and not the initial one.
		assertEquals("14", server.lastRequest("/travel/order/getMotelOrderList.do").field("orderType"));
		assertEquals("上海浦东香格里拉大酒店", text(orders, 0, R.id.hotel_name));

		// the order opened: its dates as the list sent them
		orders.getAdapter().getView(0, null, orders).performClick();
		// getNextStartedActivity removes the intent the row click started; building the detail
		// screen from it carries the order's extras across.
		final HotelOrderDetailActivity detail = Robolectric.buildActivity(HotelOrderDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return "12月12日".equals(((TextView) detail.findViewById(R.id.checkinTime)).getText().toString());
			}
		});
		// Read only after the check-in date has appeared, because both dates are filled from the
		// same load.
		assertEquals("12月14日", ((TextView) detail.findViewById(R.id.checkoutTime)).getText().toString());

		// its navigation: to the hotel's position as the Baidu map shows it, given as GCJ-02 degrees
		detail.findViewById(R.id.goto_hotel).performClick();
		// peekNextStartedActivity leaves the intent queued, so it can still be taken from the
		// queue just below.
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(detail).peekNextStartedActivity() != null;
			}
		});
		Intent nav = shadowOf(detail).getNextStartedActivity();
		assertEquals("GCJ02", nav.getStringExtra("coordinate_type"));
		// CoordinateConverter with CoordType.COMMON turns the GCJ-02 extras back into the map's
		// own coordinates, which are then compared with the hotel's position on the map.
		LatLng end = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
				.coord(new LatLng(nav.getDoubleExtra("end_latitude", 0), nav.getDoubleExtra("end_longitude", 0))).convert();
		// A tolerance of 1e-5 degrees is roughly a metre of latitude.
		assertEquals(31.2397, end.latitude, 1e-5);
		assertEquals(121.5006, end.longitude, 1e-5);
	}

	/** A two-night stay from today, booked and then opened from my hotel orders: its hotel name shows the rooms for the order's own nights. */
	@Test
	public void orderOpensItsRoomsForItsNights() throws Exception {
		// Only the server's setup is needed here; no request is read back.
		StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20001 (张伟)
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";
		PostLifeApplication.domainUser.userName = "张伟";
		// A bare Activity serves only as the context for UlifeConfirm.hotel(); the hotel home
		// intent it starts is taken from that activity's shadow.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).hotel();
		HotelHomeActivity home = Robolectric.buildActivity(HotelHomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		home.findViewById(R.id.select_time).performClick(); // the calendar: today to the day after tomorrow
		// The calendar's intent is kept so the result below is delivered as the answer to that
		// exact request.
		Intent dates = shadowOf(home).getNextStartedActivity();
		// in is now and out is two days later, so a stay from day N to day N+2 covers two nights.
		Calendar in = Calendar.getInstance(), out = Calendar.getInstance();
		out.add(Calendar.DATE, 2);
		// The chosen dates come back as Calendar extras under depart_calendar and return_calendar,
		// as the calendar screen would return them.
		shadowOf(home).receiveResult(dates, Activity.RESULT_OK, new Intent().putExtra("depart_calendar", in).putExtra("return_calendar", out));
		home.findViewById(R.id.hotel_condition_query).performClick();
		HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final ListView hotels = (ListView) list.findViewById(R.id.hotel_list_view);
		// More than one row is needed because row 0 is the list's header, not a hotel.
		StandInTestSupport.await(() -> hotels.getAdapter() != null && hotels.getAdapter().getCount() > 1);
		hotels.performItemClick(hotels.getAdapter().getView(1, null, hotels), 1, 1); // 上海虹桥锦江之星
		HotelRoomTypeActivity roomScreen = Robolectric.buildActivity(HotelRoomTypeActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		final ListView rooms = (ListView) roomScreen.findViewById(R.id.hotel_room_listview);
		// All three room types must be loaded before a row's reserve button is pressed.
		StandInTestSupport.await(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 3);
		rooms.getAdapter().getView(1, null, rooms).findViewById(R.id.hotel_item_reserve).performClick(); // 标准间
		final HotelOrderInputActivity input = Robolectric.buildActivity(HotelOrderInputActivity.class,
				shadowOf(roomScreen).getNextStartedActivity()).setup().get();
		final TextView amount = (TextView) input.findViewById(R.id.order_amount_text);
		// Waits until the order total has been priced and shows a value starting with ￥5 before
		// the form is filled.
		StandInTestSupport.await(() -> amount.getText().toString().startsWith("￥5"));
		((EditText) ((ViewGroup) input.findViewById(R.id.hotel_order_person_input)).getChildAt(0).findViewById(R.id.item_person_et)).setText("张伟");
		input.findViewById(R.id.hotel_order_contact_layout).performClick();
		// Kept so the picker's result can be delivered against this request.
		Intent contacts = shadowOf(input).getNextStartedActivity();
		AddContactsActivity picker = Robolectric.buildActivity(AddContactsActivity.class, contacts).setup().get();
		final ListView saved = (ListView) picker.findViewById(R.id.contact_check_listview);
		// The user has one saved contact.
		StandInTestSupport.await(() -> saved.getAdapter().getCount() == 1);
		saved.performItemClick(saved.getAdapter().getView(0, null, saved), 0, 0);
		// Hands the picker's result intent back to the order form as if the picker had finished.
		shadowOf(input).receiveResult(contacts, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		input.findViewById(R.id.order_btn_next).performClick();
		// The next screen starts only after the order request returns, so the test waits for it.
		StandInTestSupport.await(() -> shadowOf(input).peekNextStartedActivity() != null);
		assertEquals(HotelOrderResultActivity.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());

		HotelOrderActivity mine = Robolectric.buildActivity(HotelOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HotelOrderActivity.class)).setup().get();
		final ListView orders = (ListView) mine.findViewById(R.id.order_list);
		// Four rows: the three orders from the first test's list plus the one just booked, which
		// sits at row 0 as the newest.
		StandInTestSupport.await(() -> orders.getAdapter().getCount() == 4);
		orders.getAdapter().getView(0, null, orders).performClick();
		HotelOrderDetailActivity detail = Robolectric.buildActivity(HotelOrderDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		// Tapping the hotel name on the order's details opens that hotel's rooms.
		detail.findViewById(R.id.hotel_name).performClick();
		HotelRoomTypeActivity again = Robolectric.buildActivity(HotelRoomTypeActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// M and d are unpadded, so a month 3, day 5 stay would read 3月5日.
		SimpleDateFormat shown = new SimpleDateFormat("M月d日", Locale.CHINA);
		assertEquals(shown.format(in.getTime()), ((TextView) again.findViewById(R.id.hotel_check_in_date)).getText().toString());
		assertEquals(shown.format(out.getTime()), ((TextView) again.findViewById(R.id.hotel_leave_date)).getText().toString());
		// The night count is the difference between the two dates: two nights for in and out two
		// days apart.
		assertEquals("2", ((TextView) again.findViewById(R.id.hotel_day_num)).getText().toString());
	}

	/**
	 * Builds a new row for the position, since a null convertView makes the adapter create a fresh
	 * view, then reads the text of one child view.
	 */
	private static String text(ListView list, int row, int id) {
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
