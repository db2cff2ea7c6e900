/*
 * Checks ticket refunds from an order's detail screen, each test logging in as user 20002 and
 * opening a detail by order id. The refund screen lists one row per passenger for each leg.
 * Clicking a row ticks it, and confirm sends the refund, after which the screen finishes and
 * starts RefundSuccessActivty. Results are read back from the server's order record. There
 * backStatus holds one comma-separated flag per outbound passenger in list order, and backStatus2
 * does the same for the return leg. roundTripRefund holds the setup shared by the two round-trip
 * cases.
 */
package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Refund: a ticketed order's detail offers 退票; one of its two passengers refunded leaves the other on the ticket; on a round trip an outbound ticket goes once its own return ticket is refunded, or when it has none. */
@RunWith(RobolectricTestRunner.class)
public class FlightRefundJobTest {

	@After
	public void logOut() {
		// Clears the static user so a later test does not start logged in.
		PostLifeApplication.domainUser = new UserInfo();
	}

	@Test
	public void refundOnePassenger() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20002 (王芳)
		PostLifeApplication.domainUser.userID = "20002";
		PostLifeApplication.domainUser.userToken = "ut-20002-51b0d3";

		final OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("ordertype", 2)
						.putExtra("detial_id", "FO202611200002")).setup().get(); // as my ticket orders' row sends it
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return "已出票".equals(((TextView) detail.findViewById(R.id.order_status)).getText().toString());
			}
		});
		// The refund area is shown for this ticketed order, which is what lets order_refund be
		// pressed next.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.refund_container).getVisibility());
		detail.findViewById(R.id.order_refund).performClick();
		// The click on order_refund starts the refund screen, which is built here from that
		// Intent.
		final OrderRefundActivity refund = Robolectric.buildActivity(OrderRefundActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		LinearLayout people = (LinearLayout) refund.findViewById(R.id.refund_go_person);
		// Two rows on the outbound leg, one per passenger on the ticket.
		assertEquals(2, people.getChildCount());
		View second = people.getChildAt(1);
		assertEquals("陈静", ((TextView) second.findViewById(R.id.name)).getText().toString());
		second.performClick();
		refund.findViewById(R.id.confirm).performClick();
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// The server is read only after the refund screen finishes, since the finish
				// follows the confirm and its request.
				return refund.isFinishing();
			}
		});
		assertEquals(RefundSuccessActivty.class.getName(), shadowOf(refund).getNextStartedActivity().getComponent().getClassName());
		// get(1) is this user's second order on the server, the one opened above.
		JSONObject order = server.travel.flightOrdersOf("20002").get(1);
		// One flag per passenger: "0,1" leaves the first untouched and marks the second, the row
		// ticked above.
		assertEquals("0,1", order.getString("backStatus"));
		// With one passenger still on the ticket, the order's status string is expected to be "2".
		assertEquals("2", order.getString("orderStatus"));
	}

	/** Both passengers, picked in their order, are refunded together. */
	@Test
	public void refundBothPassengers() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20002 (王芳)
		PostLifeApplication.domainUser.userID = "20002";
		PostLifeApplication.domainUser.userToken = "ut-20002-51b0d3";
		final OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("ordertype", 2)
						.putExtra("detial_id", "FO202611200002")).setup().get();
		StandInTestSupport.await(() -> "已出票".equals(((TextView) detail.findViewById(R.id.order_status)).getText().toString()));
		detail.findViewById(R.id.order_refund).performClick();
		final OrderRefundActivity refund = Robolectric.buildActivity(OrderRefundActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		LinearLayout people = (LinearLayout) refund.findViewById(R.id.refund_go_person);
		people.getChildAt(0).performClick();
		// The rows are ticked in list order, first then second, before a single confirm.
		people.getChildAt(1).performClick();
		refund.findViewById(R.id.confirm).performClick();
		StandInTestSupport.await(() -> refund.isFinishing());
		assertEquals(RefundSuccessActivty.class.getName(), shadowOf(refund).getNextStartedActivity().getComponent().getClassName());
		// Both outbound flags are set, giving "1,1".
		assertEquals("1,1", server.travel.flightOrdersOf("20002").get(1).getString("backStatus"));
	}

	/** A round trip whose return leg lists its passengers in another order: 王芳's outbound, her return already refunded, is picked and refunded. */
	@Test
	public void roundTripOutboundAfterItsReturn() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		// The helper logs in, opens the round trip's detail and its refund screen, and checks the
		// row counts on both legs.
		final OrderRefundActivity refund = roundTripRefund();
		View wang = ((LinearLayout) refund.findViewById(R.id.refund_go_person)).getChildAt(0);
		assertEquals("王芳", ((TextView) wang.findViewById(R.id.name)).getText().toString());
		wang.performClick();
		// The row's checkbox follows the click on the row itself.
		assertTrue(((CheckBox) wang.findViewById(R.id.check)).isChecked());
		refund.findViewById(R.id.confirm).performClick();
		StandInTestSupport.await(() -> refund.isFinishing());
		// Only the first outbound flag is set: "1,0,0" for rows 0, 1 and 2.
		assertEquals("1,0,0", server.travel.flightOrdersOf("20002").get(2).getString("backStatus"));
		// The return leg keeps its earlier flags: the already refunded second passenger stays "1"
		// and the first stays "0".
		assertEquals("0,1", server.travel.flightOrdersOf("20002").get(2).getString("backStatus2"));
	}

	/** The round trip's passenger with no return ticket (赵磊): the outbound is picked and refunded. */
	@Test
	public void roundTripOutboundWithoutReturn() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		final OrderRefundActivity refund = roundTripRefund();
		// Row 2 is the third outbound passenger, the one with no return ticket.
		View zhao = ((LinearLayout) refund.findViewById(R.id.refund_go_person)).getChildAt(2);
		assertEquals("赵磊", ((TextView) zhao.findViewById(R.id.name)).getText().toString());
		zhao.performClick();
		assertTrue(((CheckBox) zhao.findViewById(R.id.check)).isChecked());
		refund.findViewById(R.id.confirm).performClick();
		StandInTestSupport.await(() -> refund.isFinishing());
		// Only the third outbound flag changes, giving "0,0,1".
		assertEquals("0,0,1", server.travel.flightOrdersOf("20002").get(2).getString("backStatus"));
	}

	/** 王芳 (20002) opens her round trip FO202611250003 (out: 王芳, 李娜, 赵磊; back: 李娜, 王芳 refunded) and its 退票. */
	private static OrderRefundActivity roundTripRefund() throws Exception {
		PostLifeApplication.domainUser = new UserInfo();
		PostLifeApplication.domainUser.userID = "20002";
		PostLifeApplication.domainUser.userToken = "ut-20002-51b0d3";
		final OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("ordertype", 2)
						.putExtra("detial_id", "FO202611250003")).setup().get();
		// Waits for the order number, which appears once the detail has loaded, before pressing
		// 退票.
		StandInTestSupport.await(() -> "FO202611250003".equals(((TextView) detail.findViewById(R.id.order_number)).getText().toString()));
		detail.findViewById(R.id.order_refund).performClick();
		OrderRefundActivity refund = Robolectric.buildActivity(OrderRefundActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// Three outbound passengers are listed.
		assertEquals(3, ((LinearLayout) refund.findViewById(R.id.refund_go_person)).getChildCount());
		assertEquals(1, ((LinearLayout) refund.findViewById(R.id.refund_return_person)).getChildCount()); // 李娜; 王芳's is refunded
		return refund;
	}
}
