/*
 * Drives the life-payment order list through Robolectric against the server from
 * ShopJobs.serverAndUser. One test checks that only the life order is listed and that tapping it
 * starts LifeOrderDetailActivity. The other orders 25 more bills over HTTP so the list has to load
 * a second page, and checks that the scroll position is unchanged after that page arrives.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norvavel.ule.common.life.domain.LifeOrder;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.LifeOrderDetailActivity;
import com.norvavel.ule.lifepay.ule.ui.LifeOrderListActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * Life orders: the order hub's "Life" entry (LifeOrderListActivity) lists the user's life-payment
 * orders from the server; a tap opens the order's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LifeOrdersJobTest {

	/**
	 * Runs after each test so the next one starts logged out; each test sets its user up again
	 * with ShopJobs.serverAndUser.
	 */
	@After
	public void tearDown() {
		ShopJobs.logOut();
	}

	@Test
	public void listsTheLifeOrdersAndOpensOne() throws Exception {
		ShopJobs.serverAndUser();
		LifeOrderListActivity act = Robolectric.buildActivity(LifeOrderListActivity.class, new Intent()).setup().get();
		final ListView list = (ListView) act.findViewById(R.id.order_list);
		// The adapter is filled from the server's reply, so counting waits until at least one row
		// is there.
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		assertEquals(1, list.getAdapter().getCount()); // the shop order is not a life order
		LifeOrder order = (LifeOrder) list.getAdapter().getItem(0);
		assertEquals("310112000123456789", order.billKey);
		assertEquals("上海市自来水公司", order.companyName);

		// performItemClick with the row's own view goes through the list's click listener; the
		// started intent is then read from the activity's shadow, and the detail screen itself is
		// never built.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(LifeOrderDetailActivity.class.getName(), next.getComponent().getClassName());
	}

	/** 26 orders: scrolled to the 20th row, the list loads the rest and stays where the user scrolled it. */
	@Test
	public void theNextPageKeepsTheScrollPosition() throws Exception {
		StandInServer server = ShopJobs.serverAndUser();
		// With the order the server already holds this makes 26, more than the first page of 20
		// the test waits for, so 6 rows must come in a second load.
		for (int i = 0; i < 25; i++) { // 25 more water bills ordered
			HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/lifecost/createOrder.do").openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write("userID=20001&billKey=310112000123456789&companyId=SHWATER01&amount=86.40&subType=1101".getBytes("UTF-8"));
			}
			assertEquals(200, c.getResponseCode());
		}
		LifeOrderListActivity act = Robolectric.buildActivity(LifeOrderListActivity.class, new Intent()).setup().get();
		final ListView list = (ListView) act.findViewById(R.id.order_list);
		ShopJobs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
		// Row 19 is the last of the first page; idling the main looper lets the list lay out, so
		// getFirstVisiblePosition shows the scrolled position.
		list.setSelection(19);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final int first = list.getFirstVisiblePosition();
		assertTrue(first > 0);
		// The scroll listener is called by hand with IDLE, as at the end of a scroll, and the next
		// wait expects the remaining 6 orders to follow.
		act.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // the scroll ends on the last row
		ShopJobs.await(() -> list.getAdapter().getCount() == 26);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The first visible row must match the one before the load, so appending the page did not
		// move the list back to the top.
		assertEquals(first, list.getFirstVisiblePosition());
	}
}
