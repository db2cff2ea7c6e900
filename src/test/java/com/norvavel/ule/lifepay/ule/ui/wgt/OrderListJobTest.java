/*
 * Exercises the shopping order list, ShoppingActivity on PersonalOrderList, against the server
 * from ShopJobs.serverAndUser. Most tests switch user with ShopJobs.asWangFang, whose stored
 * orders sit under user id 20002 and include 7001250201 to 7001250203. The tests cover the tabs,
 * cancelling and then deleting an unpaid order, confirming receipt and posting a review, a tab
 * that fills once the server's order status changes, and the return page opened with the user's
 * cookie. Results are checked both in the drawn rows and in the server's stored orders and
 * recorded requests, and every test logs out afterwards.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.component.PacketPrdList;
import com.norvavel.ule.lifepay.ule.ui.component.WaitReceiveOrder;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Shop orders: the order hub's "Shopping" entry (ShoppingActivity + PersonalOrderList, no tab
 * given) opens on all orders; the "待付款" tab asks for the unpaid ones only and has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderListJobTest {

	/**
	 * Logs out after each test so user state does not carry into the next one.
	 */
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
		// Rows arrive from the server's reply, so the test waits for a non-empty adapter before
		// scanning it.
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return all.getAdapter() != null && all.getAdapter().getCount() > 0;
			}
		});
		Order order = null;
		View row = null;
		// The adapter holds Order items mixed with items of other types; the loop keeps the last
		// Order it finds and the view drawn for it.
		for (int i = 0; i < all.getAdapter().getCount(); i++) {
			if (all.getAdapter().getItem(i) instanceof Order) {
				order = (Order) all.getAdapter().getItem(i);
				row = all.getAdapter().getView(i, null, all);
			}
		}
		assertNotNull(order);
		assertEquals("7001250101", order.esc_orderid);
		assertEquals("7001250101", ((TextView) row.findViewById(R.id.order_id)).getText().toString()); // its row as drawn
		assertEquals(act.getString(R.string.RMB_character) + "99.00", ((TextView) row.findViewById(R.id.order_amount)).getText().toString());

		((View) ShopJobs.text(page, "  待付款  ").getParent()).performClick(); // the tab cell
		// Both conditions are needed: the latest listOrders request must carry orderStatus 3, and
		// the page must show its empty message, so the earlier all-orders reply cannot satisfy the
		// wait.
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				StandInServer.Request r = server.lastRequest("/api/order/listOrders.do");
				return "3".equals(r.field("orderStatus")) && ShopJobs.text(page, "暂无订单") != null;
			}
		});
	}

	/** 所有订单: 取消订单 with a reason cancels the unpaid order; its 删除订单 then takes it off the list. */
	@Test
	public void cancelThenDeleteAnUnpaidOrder() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ShopJobs.asWangFang();
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.PersonalOrderList");
		final ListView all = (ListView) ShopJobs.container(act).getCurrentWgt().findViewById(R.id.po_listview);
		ShopJobs.await(() -> ShopJobs.orderRow(all, "7001250201") != null);
		// The cancel reasons are awaited before the button is pressed, so cancelWithReason(0) has
		// a first reason to pick; the request later shows it as 我不想买了.
		ShopJobs.awaitCancelReasons(ShopJobs.container(act).getCurrentWgt());
		TextView cancel = (TextView) ShopJobs.orderRow(all, "7001250201").findViewById(R.id.cancel_order_button);
		assertEquals("取消订单", cancel.getText().toString());
		cancel.performClick();
		ShopJobs.cancelWithReason(0);
		ShopJobs.awaitToast("取消订单成功");
		// 删除订单 only appears on this order's row after the list has been fetched again with the
		// cancelled status.
		ShopJobs.await(() -> ShopJobs.text(ShopJobs.orderRow(all, "7001250201"), "删除订单") != null); // the list reloaded
		assertEquals("我不想买了", server.lastRequest("/api/order/cancelBuyerOrderList.do").field("cancelReason"));
		// Index 2 among user 20002's stored orders is the one cancelled here; status 1 is what the
		// cancel wrote.
		assertEquals("1", server.shop.orders("20002").get(2).getString("order_status")); // cancelled

		ShopJobs.text(ShopJobs.orderRow(all, "7001250201"), "删除订单").performClick();
		// Deleting asks for confirmation first; cancel_ok is the confirm button of that dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_ok).performClick();
		ShopJobs.awaitToast("删除订单成功");
		// Requiring 7001250202 to still be listed shows the list was reloaded, not merely emptied.
		ShopJobs.await(() -> ShopJobs.orderRow(all, "7001250201") == null && ShopJobs.orderRow(all, "7001250202") != null);
		// The server's store for this user went from three orders to two.
		assertEquals(2, server.shop.orders("20002").size());
	}

	/** 确认收货 on the shipped order opens its review; submitted, the order lists as received with no review left to write. */
	@Test
	public void confirmReceiptThenReview() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ShopJobs.asWangFang();
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.PersonalOrderList");
		final WGTContainer container = ShopJobs.container(act);
		final ListView all = (ListView) container.getCurrentWgt().findViewById(R.id.po_listview);
		ShopJobs.await(() -> ShopJobs.orderRow(all, "7001250202") != null);
		TextView receive = (TextView) ShopJobs.orderRow(all, "7001250202").findViewById(R.id.order_operate_button);
		assertEquals("确认收货", receive.getText().toString());
		receive.performClick();
		// The receipt confirmation dialog must be accepted before the review widget opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.tb_confirm).performClick(); // 是否确认收货？
		ShopJobs.await(() -> container.getCurrentWgt() instanceof OrderComment);
		OrderComment review = (OrderComment) container.getCurrentWgt();
		assertNotNull(ShopJobs.text(review, "五常大米 5kg"));
		ShopJobs.find(review, EditText.class).setText("米很香");
		ShopJobs.text(review, "提交评价").performClick();
		ShopJobs.awaitToast("评价成功");
		// Index 1 among user 20002's stored orders is the received one, 7001250202.
		JSONObject order = server.shop.orders("20002").get(1);
		assertEquals("7", order.getString("order_status")); // received
		// The stored buyer_comment is expected as 55 followed by the text typed into the review.
		assertEquals("55米很香", order.getJSONArray("prd").getJSONObject(0).getString("buyer_comment"));

		// A new ShoppingActivity fetches the list again, so the row reflects the server's updated
		// status.
		ShoppingActivity again = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.PersonalOrderList");
		final ListView list = (ListView) ShopJobs.container(again).getCurrentWgt().findViewById(R.id.po_listview);
		ShopJobs.await(() -> ShopJobs.orderRow(list, "7001250202") != null);
		View row = ShopJobs.orderRow(list, "7001250202");
		assertNotNull(ShopJobs.text(row, "已签收"));
		assertEquals(View.GONE, row.findViewById(R.id.order_operate_button).getVisibility()); // no 去评论
	}

	/** A review whose text holds an '&' is kept whole, not cut at the '&' (AsyncShoppingCommentAddForOrderService). */
	@Test
	public void reviewTextWithAnAmpersandIsKeptWhole() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ShopJobs.asWangFang();
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.PersonalOrderList");
		final WGTContainer container = ShopJobs.container(act);
		final ListView all = (ListView) container.getCurrentWgt().findViewById(R.id.po_listview);
		ShopJobs.await(() -> ShopJobs.orderRow(all, "7001250202") != null);
		ShopJobs.orderRow(all, "7001250202").findViewById(R.id.order_operate_button).performClick(); // 确认收货
		ShadowDialog.getLatestDialog().findViewById(R.id.tb_confirm).performClick();
		ShopJobs.await(() -> container.getCurrentWgt() instanceof OrderComment);
		// In a form-encoded body a bare '&' starts a new field, so the assertion below catches
		// text cut off at that point.
		ShopJobs.find(container.getCurrentWgt(), EditText.class).setText("质量好&发货快");
		ShopJobs.text(container.getCurrentWgt(), "提交评价").performClick();
		ShopJobs.awaitToast("评价成功");
		assertEquals("55质量好&发货快", server.shop.orders("20002").get(1).getJSONArray("prd").getJSONObject(0).getString("buyer_comment"));
	}

	/** 待签收 with the order paid but not shipped says 暂无订单; once the shop ships it, opening the tab again lists it. */
	@Test
	public void toSignTabListsAnOrderShippedAfterItWasEmpty() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		// Confirms that index 0 of user 20001's orders is 7001250101, so the status changes below
		// apply to the order the tab should list.
		JSONObject order = server.shop.orders("20001").get(0);
		assertEquals("7001250101", order.getString("esc_orderid"));
		// order is the server's own stored JSONObject, so put changes what the next listOrders
		// reply returns.
		order.put("order_status", "4"); // paid, not shipped yet
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.PersonalOrderList");
		final PersonalOrderList page = (PersonalOrderList) ShopJobs.container(act).getCurrentWgt();
		final ListView all = (ListView) page.findViewById(R.id.po_listview);
		ShopJobs.await(() -> ShopJobs.orderRow(all, "7001250101") != null);
		// The to-sign tab is its own WaitReceiveOrder widget with its own list, so its empty
		// message and rows are looked up inside it.
		final WaitReceiveOrder toSign = ShopJobs.find(page, WaitReceiveOrder.class);
		((View) ShopJobs.text(page, "  待签收  ").getParent()).performClick();
		// This tab's empty message ends in '!', unlike the 暂无订单 shown on the unpaid tab.
		ShopJobs.await(() -> ShopJobs.text(toSign, "暂无订单!") != null);

		order.put("order_status", "5"); // the shop ships it
		((View) ShopJobs.text(page, "所有订单").getParent()).performClick();
		((View) ShopJobs.text(page, "  待签收  ").getParent()).performClick();
		// Waiting for the third listOrders request and for the empty message to disappear keeps
		// the earlier empty reply from passing the check.
		ShopJobs.await(() -> server.requests("/api/order/listOrders.do").size() == 3 && ShopJobs.text(toSign, "暂无订单!") == null);
		assertEquals("5", server.lastRequest("/api/order/listOrders.do").field("orderStatus"));
		ListView list = (ListView) toSign.findViewById(R.id.po_listview);
		assertEquals(1, list.getAdapter().getCount());
		// Rows in this tab are Order.Delevery items, not Order, so the cast differs from the
		// all-orders list.
		assertEquals("7001250101", ((Order.Delevery) list.getAdapter().getItem(0)).esc_orderid);
	}

	/** A received order's parcel, 退换货 on its product: the return page needs a login, so it opens with the user's cookie from the server. */
	@Test
	public void returnPageOpensWithTheUsersCookie() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ShopJobs.asWangFang();
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.PersonalOrderList");
		final WGTContainer container = ShopJobs.container(act);
		final ListView all = (ListView) container.getCurrentWgt().findViewById(R.id.po_listview);
		ShopJobs.await(() -> ShopJobs.orderRow(all, "7001250203") != null);
		((ViewGroup) ShopJobs.orderRow(all, "7001250203").findViewById(R.id.order_delivery_layout)).getChildAt(0).performClick();
		// The switch to MyPackage happens within the click itself, so the test asserts it without
		// waiting.
		assertTrue(container.getCurrentWgt() instanceof MyPackage);
		shadowOf(android.os.Looper.getMainLooper()).idle(); // its pages laid out, on 包裹商品 (no parcel number yet)
		// The product list sits inside the PacketPrdList component, so the ListView is found
		// within it.
		ListView prds = ShopJobs.find(ShopJobs.find(container.getCurrentWgt(), PacketPrdList.class), ListView.class);
		TextView goReturn = (TextView) prds.getAdapter().getView(0, null, prds).findViewById(R.id.pp_go_return_prd);
		assertEquals("退换货", goReturn.getText().toString());
		goReturn.performClick();
		// The return link starts a new activity; ProductActivity is built from that intent so its
		// WebView can be checked.
		ProductActivity page = Robolectric.buildActivity(ProductActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		final WebView web = (WebView) ShopJobs.container(page).getCurrentWgt().findViewById(R.id.webview);
		// The page URL is loaded only after the cookie reply arrives, so the test waits for a
		// loaded URL.
		ShopJobs.await(() -> shadowOf(web).getLastLoadedUrl() != null); // after the cookie's reply
		assertEquals("https://my.shop.example/myorder/mobileSelectReturn.do?escOrderid=7001250203&deleveryOrderid=7001250203&itemid=50021",
				shadowOf(web).getLastLoadedUrl());
		// The cookie for ule.com must be mall_cookie set to the server's cookie for user 20002,
		// the user who is logged in.
		assertEquals("mall_cookie=" + server.shop.cookie("20002"), CookieManager.getInstance().getCookie("ule.com"));
	}
}
