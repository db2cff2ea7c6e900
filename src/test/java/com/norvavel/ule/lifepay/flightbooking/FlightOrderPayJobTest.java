package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Pay: an unpaid ticket order's detail; its pay button asks the server whether it may still be paid, then goes to payment. */
@RunWith(RobolectricTestRunner.class)
public class FlightOrderPayJobTest {

	@After
	public void logOut() {
		PostLifeApplication.domainUser = new UserInfo();
	}

	@Test
	public void unpaidOrderGoesToPayment() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20002 (王芳) logged in to the life-pay module
		PostLifeApplication.domainUser.userID = "20002";
		PostLifeApplication.domainUser.userToken = "ut-20002-51b0d3";

		final OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("ordertype", 2)
						.putExtra("detial_id", "FO202612010001")).setup().get(); // as my ticket orders' row sends it
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return "待支付".equals(((TextView) detail.findViewById(R.id.order_status)).getText().toString());
			}
		});
		final Object shown = order(detail);
		detail.findViewById(R.id.order_new_date).performClick();
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(detail).getNextStartedActivity();
				return next != null && ShoppingActivity.class.getName().equals(next.getComponent().getClassName());
			}
		});
		StandInTestSupport.await(new Callable<Boolean>() { // and the detail the pay check asked for again is read
			public Boolean call() throws Exception {
				return order(detail) != shown;
			}
		});
		assertEquals("FO202612010001", server.lastRequest("/travel/airticket/verfifyCannotPay.do").field("orderId"));
	}

	/** The order the screen last read from the server. */
	private static Object order(OrderDetailsActivity screen) throws Exception {
		java.lang.reflect.Field f = OrderDetailsActivity.class.getDeclaredField("mDetialOrder");
		f.setAccessible(true);
		return f.get(screen);
	}
}
