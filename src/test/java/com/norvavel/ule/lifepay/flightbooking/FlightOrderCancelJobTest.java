/*
 * Opens my ticket orders as a logged-in user, opens the first order's detail, checks its unpaid
 * fields and presses the button that cancels it. The private mDetialOrder field is read by
 * reflection before and after the click. This lets the wait tell that the screen fetched the order
 * again, not just that it closed. The server object then shows the changed order status and the
 * order id sent with the cancel request.
 */
package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Detail and cancel: an unpaid ticket order from my ticket orders shows its detail; 取消订单 cancels it on the server and closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class FlightOrderCancelJobTest {

	@After
	public void logOut() {
		// domainUser is static, so it is reset after each test to keep the logged-in user from
		// carrying into the next one.
		PostLifeApplication.domainUser = new UserInfo();
	}

	@Test
	public void unpaidOrderDetailThenCancel() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20002 (王芳) logged in to the life-pay module
		PostLifeApplication.domainUser.userID = "20002";
		PostLifeApplication.domainUser.userToken = "ut-20002-51b0d3";

		// The list is started directly with order_type 1 rather than through the home screen, so
		// the user must already be set on the line above.
		OrderListActivity mine = Robolectric.buildActivity(OrderListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("order_type", 1)).setup().get();
		final ListView orders = (ListView) mine.findViewById(android.R.id.list);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter may still be null before the first response arrives, hence the null
				// check before counting.
				return orders.getAdapter() != null && orders.getAdapter().getCount() > 0;
			}
		});
		orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
		final OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return "FO202612010001".equals(text(detail, R.id.order_number));
			}
		});
		assertEquals("￥830.00", text(detail, R.id.order_total_price));
		assertEquals("待支付", text(detail, R.id.order_status));
		assertEquals("北京-上海", text(detail, R.id.order_go_way));

		final Object shown = order(detail);
		// On this unpaid order the cancel is wired to the order_refund view.
		detail.findViewById(R.id.order_refund).performClick();
		StandInTestSupport.await(new Callable<Boolean>() { // closed, and the detail it asked for again is read (before or after)
			public Boolean call() throws Exception {
				// Both must hold: the screen is finishing and mDetialOrder now holds a different
				// object from the one read before the click.
				return detail.isFinishing() && order(detail) != shown;
			}
		});
		assertTrue(ShadowToast.showedToast("订单已取消"));
		// get(0) is the server's first order for user 20002, whose orderStatus must read "4" after
		// the cancel.
		assertEquals("4", server.travel.flightOrdersOf("20002").get(0).getString("orderStatus"));
		// Only the prefix of escOrderId is checked, so the exact tail the screen sends does not
		// matter here.
		assertTrue(server.lastRequest("/travel/airticket/cacelFlightOrder.do").field("escOrderId").startsWith("FO2026120100"));
	}

	/** The order the screen last read from the server. */
	private static Object order(OrderDetailsActivity screen) throws Exception {
		java.lang.reflect.Field f = OrderDetailsActivity.class.getDeclaredField("mDetialOrder");
		f.setAccessible(true);
		// Returns the field's current object, and callers compare references, so any re-fetch that
		// stores a new object counts as a change.
		return f.get(screen);
	}

	private static String text(OrderDetailsActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
