/*
 * Drives the guest order lookup through the flight screens, building each one with Robolectric
 * from the Intent the previous screen started. The query form asks for a verification code, and
 * the test reads that code back from the server object and submits it. It then waits for the order
 * list to load, asks again through a status tab, and opens the single order's detail. Each
 * asynchronous step is followed by a StandInTestSupport.await condition, so later lookups only run
 * once the server's answer has reached the screen.
 */
package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Guest lookup: the flight home's 订单 finds a passenger's order with the code sent to the contact's phone, and opens it. */
@RunWith(RobolectricTestRunner.class)
public class FlightGuestOrderJobTest {

	@Test
	public void passengerFindsAndOpensTheOrder() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// UlifeConfirm on a bare host Activity starts the flight home, and getNextStartedActivity
		// takes that Intent off the host's queue so the home can be built from it.
		new UlifeConfirm(host).flight();
		FlightTicketActivity home = Robolectric.buildActivity(FlightTicketActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		home.findViewById(R.id.flight_order_layout).performClick();
		OrderActivity query = Robolectric.buildActivity(OrderActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		((EditText) query.findViewById(R.id.person_name_edit)).setText("陈静");
		((EditText) query.findViewById(R.id.person_id_edit)).setText("110101198506152026");
		((EditText) query.findViewById(R.id.person_phone_edit)).setText("13900139000");
		query.findViewById(R.id.verification_code_btn).performClick();
		// The code is sent asynchronously, so the test waits until the server has recorded one for
		// the contact's phone before reading it back.
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.travel.codeSentTo("13900139000") != null;
			}
		});
		((EditText) query.findViewById(R.id.verification_code_edit)).setText(server.travel.codeSentTo("13900139000"));
		query.findViewById(R.id.query_btn).performClick();

		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, shadowOf(query).getNextStartedActivity()).setup().get();
		final ListView orders = (ListView) list.findViewById(android.R.id.list);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return orders.getAdapter().getCount() > 0;
			}
		});
		// Exactly one order matches the name, ID number and phone entered above.
		assertEquals(1, orders.getAdapter().getCount());
		// a status tab asks the passenger's own query again
		list.findViewById(R.id.tv_finish_order_title).performClick();
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return orders.getAdapter().getCount() > 0;
			}
		});
		assertEquals(1, orders.getAdapter().getCount());
		// performItemClick needs a row view, so the adapter is asked to make the one at position
		// 0.
		orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
		final OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// The order number is filled in once the detail request returns, and the status is
				// checked only after that.
				return "FO202611200002".equals(((TextView) detail.findViewById(R.id.order_number)).getText().toString());
			}
		});
		assertEquals("已出票", ((TextView) detail.findViewById(R.id.order_status)).getText().toString());
	}
}
