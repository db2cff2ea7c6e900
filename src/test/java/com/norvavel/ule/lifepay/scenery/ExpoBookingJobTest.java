/*
 * Books expo day tickets through the order page and its price calendar under Robolectric, with the
 * server from StandInTestSupport.server() and the login in the static
 * PostLifeApplication.domainUser. Each test opens the expo screen, starts the order page, waits
 * until the stock and the price calendar have loaded, and then picks a date in the calendar
 * screen, whose result is handed back with receiveResult. The first test picks today, books two
 * tickets and checks the stored order and the reduced stock. The second picks the first bookable
 * weekend day and checks that the page's total and the server's order amount both use that day's
 * price.
 */
package com.norvavel.ule.lifepay.scenery;

import static com.norvavel.ule.StandInTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The expo's day ticket (再次预定's screen) -> pick today on the price calendar, 2 tickets -> 提交订单 keeps the order and goes to pay; the day's stock drops. */
@RunWith(RobolectricTestRunner.class)
public class ExpoBookingJobTest {

	/**
	 * domainUser is static, so the login is reset to keep it out of other tests.
	 */
	@After
	public void logOut() {
		PostLifeApplication.domainUser = new UserInfo();
	}

	@Test
	public void dayTicketBookedForACalendarDate() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20001 (张伟) logged in to the life-pay module
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";
		PostLifeApplication.domainUser.userName = "张伟";

		final ExhibitionActivity expo = Robolectric.buildActivity(ExhibitionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExhibitionActivity.class)).setup().get();
		// The first ticket's price appearing shows the expo data has loaded.
		await(() -> "￥100".equals(((TextView) expo.findViewById(R.id.policy_before_price1)).getText().toString()));
		expo.findViewById(R.id.policy_book1).performClick();
		final SceneryOrderActivity order = Robolectric.buildActivity(SceneryOrderActivity.class, shadowOf(expo).getNextStartedActivity()).setup().get();
		final TextView stock = (TextView) order.findViewById(R.id.scenery_order_count);
		// Both the price calendar request and the day's stock of 300 are needed before the date
		// can be picked.
		await(() -> server.lastRequest("/travel/ybh/getPriceCalendar.do") != null && stock.getText().toString().contains("300"));

		// the calendar: today (bookable, ahead day 0) is picked
		await(() -> { // its dates may come after the stock: a tap before shows 该票已暂停售卖, one after opens the calendar
			order.findViewById(R.id.scenery_order_date_layout).performClick();
			return shadowOf(order).peekNextStartedActivity() != null;
		});
		Intent pick = shadowOf(order).getNextStartedActivity();
		SceneryCalendarActivity calendar = Robolectric.buildActivity(SceneryCalendarActivity.class, pick).setup().get();
		// Runs 200 ms of main-looper work so the calendar has built its month grids before they
		// are read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		GridView month = null;
		LinearLayout months = (LinearLayout) calendar.findViewById(R.id.scenery_calender);
		// Scans the calendar's children until it finds the first GridView, the first month shown.
		for (int i = 0; month == null; i++)
			if (months.getChildAt(i) instanceof GridView)
				month = (GridView) months.getChildAt(i);
		// Every cell is checked, and the one labelled 今天 is clicked.
		for (int p = 0; p < month.getAdapter().getCount(); p++) {
			View cell = month.getAdapter().getView(p, null, month);
			if ("今天".equals(((TextView) cell.findViewById(R.id.calendar_txt_normal)).getText().toString()))
				month.performItemClick(cell, p, p);
		}
		// The calendar's result, set by the cell click, is handed back to the order page.
		shadowOf(order).receiveResult(pick, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
		// yyyyMMdd gives eight digits, matching the compact form the order page shows for the
		// date.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
		assertEquals(today, ((TextView) order.findViewById(R.id.scenery_order_date)).getText().toString());

		// One press raises the ticket count from 1 to 2.
		order.findViewById(R.id.scenery_order_add).performClick();
		((EditText) order.findViewById(R.id.scenery_order_contact_input)).setText("张伟");
		((EditText) order.findViewById(R.id.scenery_order_phone_input)).setText("13800138000");
		order.findViewById(R.id.scenery_order_pay).performClick();
		await(() -> shadowOf(order).peekNextStartedActivity() != null);
		// Paying starts the shopping screen, where payment happens; the order is already stored by
		// then.
		assertEquals(ShoppingActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());

		List<JSONObject> orders = server.booking.expoOrdersOf("20001");
		// The last order in the list is the one just booked.
		JSONObject booked = orders.get(orders.size() - 1);
		assertEquals(today, booked.getString("userDate"));
		assertEquals("2", booked.getString("productNum"));
		assertEquals("3", booked.getString("orderStatus")); // unpaid until the payment is settled
		// A fresh order page is opened only to read the stock again.
		expo.findViewById(R.id.policy_book1).performClick();
		SceneryOrderActivity again = Robolectric.buildActivity(SceneryOrderActivity.class, shadowOf(expo).getNextStartedActivity()).setup().get();
		final TextView left = (TextView) again.findViewById(R.id.scenery_order_count);
		// 300 tickets less the 2 just booked leaves 298.
		await(() -> left.getText().toString().contains("298"));
	}

	/** A weekend day costs more (￥120 for the day ticket): the order page's total follows that day's price, as the server charges it. */
	@Test
	public void weekendDayTotalUsesThatDaysPrice() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20001 (张伟)
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";
		PostLifeApplication.domainUser.userName = "张伟";

		final ExhibitionActivity expo = Robolectric.buildActivity(ExhibitionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExhibitionActivity.class)).setup().get();
		await(() -> "￥100".equals(((TextView) expo.findViewById(R.id.policy_before_price1)).getText().toString()));
		expo.findViewById(R.id.policy_book1).performClick();
		final SceneryOrderActivity order = Robolectric.buildActivity(SceneryOrderActivity.class, shadowOf(expo).getNextStartedActivity()).setup().get();
		final TextView stock = (TextView) order.findViewById(R.id.scenery_order_count);
		// As in the first test, both the calendar request and the stock must be in before the date
		// is picked.
		await(() -> server.lastRequest("/travel/ybh/getPriceCalendar.do") != null && stock.getText().toString().contains("300"));
		// Retries the date tap until the calendar opens, since the dates may come after the stock.
		await(() -> {
			order.findViewById(R.id.scenery_order_date_layout).performClick();
			return shadowOf(order).peekNextStartedActivity() != null;
		});
		Intent pick = shadowOf(order).getNextStartedActivity();
		SceneryCalendarActivity calendar = Robolectric.buildActivity(SceneryCalendarActivity.class, pick).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		LinearLayout months = (LinearLayout) calendar.findViewById(R.id.scenery_calender);
		// The loop ends as soon as a cell click has set the calendar's result intent; children
		// that are not month grids are skipped.
		for (int i = 0; shadowOf(calendar).getResultIntent() == null; i++) { // the first bookable Saturday or Sunday
			if (!(months.getChildAt(i) instanceof GridView))
				continue;
			GridView month = (GridView) months.getChildAt(i);
			// Stops within the month once a date has been picked, so only one cell is ever
			// clicked.
			for (int p = 0; p < month.getAdapter().getCount() && shadowOf(calendar).getResultIntent() == null; p++) {
				View cell = month.getAdapter().getView(p, null, month);
				// Columns 0 and 6 of a week row are Sunday and Saturday (p 13 gives 13 % 7 = 6, p
				// 14 gives 0); a tagged cell is one that can be booked.
				if ((p % 7 == 0 || p % 7 == 6) && cell.findViewById(R.id.calendar_txt_normal).getTag() != null)
					month.performItemClick(cell, p, p);
			}
		}
		shadowOf(order).receiveResult(pick, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
		// One ticket at that day's price of ￥120.
		assertEquals("￥120.0", ((TextView) order.findViewById(R.id.scenery_order_price)).getText().toString());

		order.findViewById(R.id.scenery_order_add).performClick();
		// Two tickets: 2 × 120 = 240, shown with one decimal place.
		assertEquals("￥240.0", ((TextView) order.findViewById(R.id.scenery_order_price)).getText().toString());
		((EditText) order.findViewById(R.id.scenery_order_contact_input)).setText("张伟");
		((EditText) order.findViewById(R.id.scenery_order_phone_input)).setText("13800138000");
		order.findViewById(R.id.scenery_order_pay).performClick();
		await(() -> shadowOf(order).peekNextStartedActivity() != null);
		List<JSONObject> orders = server.booking.expoOrdersOf("20001");
		// The server stores the same total with two decimal places.
		assertEquals("240.00", orders.get(orders.size() - 1).getString("orderAmount"));
	}
}
