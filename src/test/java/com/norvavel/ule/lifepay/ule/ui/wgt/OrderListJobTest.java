/*
 * Opens PersonalOrderList in ShoppingActivity with no tab, waits for the server's orders to fill
 * the list, and checks the first shop order both as data and as its drawn row. Clicking the unpaid
 * tab must send a listOrders request with orderStatus 3, and the page must show its empty text.
 * Every check that depends on a reply waits on the main looper through ShopJobs.await.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * J13 shop orders: the order hub's "Shopping" entry (ShoppingActivity + PersonalOrderList, no tab
 * given) opens on all orders; the "待付款" tab asks for the unpaid ones only and has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderListJobTest {

	@After
	public void tearDown() {
		ShopJobs.logOut();
	}

	@Test
	public void allOrdersThenTheUnpaidTab() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.PersonalOrderList");
		final PersonalOrderList page = (PersonalOrderList) ShopJobs.container(act).getCurrentWgt();
		final ListView all = (ListView) page.findViewById(R.id.po_listview);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return all.getAdapter() != null && all.getAdapter().getCount() > 0;
			}
		});
		Order order = null;
		View row = null;
		// The adapter can hold items that are not Order, so only Order entries are kept; with
		// several orders the last one wins.
		for (int i = 0; i < all.getAdapter().getCount(); i++) {
			if (all.getAdapter().getItem(i) instanceof Order) {
				order = (Order) all.getAdapter().getItem(i);
				row = all.getAdapter().getView(i, null, all);
			}
		}
		assertNotNull(order);
		assertEquals("7001250101", order.esc_orderid);
		assertEquals("7001250101", ((TextView) row.findViewById(R.id.order_id)).getText().toString()); // its row as drawn
		// The expected text is built from the same currency string resource the row uses, then
		// 99.00.
		assertEquals(act.getString(R.string.RMB_character) + "99.00", ((TextView) row.findViewById(R.id.order_amount)).getText().toString());

		((View) ShopJobs.text(page, "  待付款  ").getParent()).performClick(); // the tab cell
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions sit in one wait: the tab request and the empty text arrive at
				// different times after the click.
				StandInServer.Request r = server.lastRequest("/api/order/listOrders.do");
				return "3".equals(r.field("orderStatus")) && ShopJobs.text(page, "暂无订单") != null;
			}
		});
	}
}
