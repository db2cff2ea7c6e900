/*
 * Drives the shop pages in Robolectric against the seeded test server and checks each refusal
 * path: a search with no match, adding to the cart while signed out, going past the stock, paying
 * a bill already paid, and cancelling an order twice. Each test calls ShopJobs.serverAndUser
 * first, which resets the server and signs user 20001 in. Every wait goes through ShopJobs.await,
 * which runs the main looper until its condition holds, so replies are handled on the test thread.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.LifeActivity;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** What the shop jobs show when the server or the user says no. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopRulesTest {

	@After
	public void tearDown() {
		// PostLifeApplication.domainUser is static and outlives the test, so the signed-in user is
		// cleared here rather than left for the next test.
		ShopJobs.logOut();
	}

	@Test
	public void searchWithoutMatchShowsTheServersMessage() throws Exception {
		ShopJobs.serverAndUser();
		// The searchKey parameter of the Action spec becomes the search keyword; the server has no
		// goods matching it and its message comes back as the toast.
		ShopJobs.start(ProductActivity.class, "ule.ui.ProductActivity&&ule.ui.wgt.PrdList&&searchKey::钢琴");
		ShopJobs.awaitToast("没有找到与“钢琴”相关的商品");
	}

	@Test
	public void cartNeedsALoggedInUser() throws Exception {
		StandInServer server = ShopJobs.serverAndUser();
		// The server keeps its seeded data, but domainUser is replaced by an empty UserInfo, so
		// the app sees no one signed in.
		ShopJobs.logOut();
		ProductActivity act = ShopJobs.start(ProductActivity.class, "ule.ui.ProductActivity&&ule.ui.wgt.PrdDetail&&listId::5001");
		final PrdDetail detail = (PrdDetail) ShopJobs.container(act).getCurrentWgt();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShopJobs.text(detail, "五常大米 5kg") != null;
			}
		});
		ShopJobs.text(detail, "加入购物车").performClick();
		ShopJobs.awaitToast("请先登录");
		// The app refuses on its own side: not one addCart.do request reaches the server.
		assertEquals(0, server.requests("/api/cart/addCart.do").size());
	}

	@Test
	public void theCartHoldsNoMoreThanTheStock() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser(); // 1 of the 3 oranges in stock is in the cart
		ProductActivity act = ShopJobs.start(ProductActivity.class, "ule.ui.ProductActivity&&ule.ui.wgt.PrdDetail&&listId::5003");
		final PrdDetail detail = (PrdDetail) ShopJobs.container(act).getCurrentWgt();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShopJobs.text(detail, "赣南脐橙 5斤装") != null;
			}
		});
		// n is the cart count expected after each tap: 1 + 1 = 2, then 2 + 1 = 3. The toast count
		// is read before each tap, so each wait needs a new toast.
		for (final int n : new int[] { 2, 3 }) {
			final int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
			ShopJobs.text(detail, "加入购物车").performClick();
			ShopJobs.await(new Callable<Boolean>() {
				public Boolean call() {
					// the server has it and the app has handled the reply (its toast) before the next tap
					return server.shop.cartCount("20001", "50031") == n && org.robolectric.shadows.ShadowToast.shownToastCount() > toasts;
				}
			});
		}
		// A fourth orange would exceed the 3 in stock, so the server refuses it and the count
		// stays at 3.
		ShopJobs.text(detail, "加入购物车").performClick();
		ShopJobs.awaitToast("库存不足");
		assertEquals(3, server.shop.cartCount("20001", "50031"));
	}

	@Test
	public void aPaidBillIsRefused() throws Exception {
		ShopJobs.serverAndUser();
		LifeActivity act = ShopJobs.start(LifeActivity.class, "ule.ui.LifeActivity&&ule.ui.wgt.LifePayment&&lifepaytype::1101");
		final LifePayment page = (LifePayment) ShopJobs.container(act).getCurrentWgt();
		// Pay is tapped only after the page shows the company name it got from the server.
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return "上海市自来水公司".equals(((TextView) page.findViewById(R.id.company)).getText().toString());
			}
		});
		((EditText) page.findViewById(R.id.qr_code_input)).setText("310112000999999999");
		((EditText) page.findViewById(R.id.bill_mode_money_input)).setText("52.00");
		page.findViewById(R.id.btn_pay).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				// The refusal comes as a dialog, not a toast; d is null until the first dialog is
				// shown.
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && ShopJobs.text(d.getWindow().getDecorView(), "该账单已缴清") != null;
			}
		});
	}

	/** 待付款 still shows the unpaid order after it was cancelled under 所有订单: the server refuses its 取消订单 there. */
	@Test
	public void aCancelledOrderIsNotCancelledAgain() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		// Switches the signed-in user to 20002, whose order 7001250201 is unpaid.
		ShopJobs.asWangFang();
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.PersonalOrderList");
		final View page = ShopJobs.container(act).getCurrentWgt();
		final ListView all = (ListView) page.findViewById(R.id.po_listview);
		ShopJobs.await(() -> ShopJobs.orderRow(all, "7001250201") != null);
		// A cancel dialog opened before the reasons arrive would have none to tick, so the test
		// waits for them here.
		ShopJobs.awaitCancelReasons(page);
		((View) ShopJobs.text(page, "  待付款  ").getParent()).performClick();
		final ListView unpaid = (ListView) page.findViewById(R.id.wpo_listview);
		// The 待付款 tab keeps its own list with its own row for the same order.
		ShopJobs.await(() -> ShopJobs.orderRow(unpaid, "7001250201") != null);

		((View) ShopJobs.text(page, "所有订单").getParent()).performClick();
		ShopJobs.orderRow(all, "7001250201").findViewById(R.id.cancel_order_button).performClick();
		// Reason 0 is the one the server records as 我不想买了, as the last assertion shows.
		ShopJobs.cancelWithReason(0);
		ShopJobs.awaitToast("取消订单成功");

		((View) ShopJobs.text(page, "  待付款  ").getParent()).performClick();
		// The 待付款 list is not reloaded after the cancel, so it still offers the cancel button on
		// the order.
		ShopJobs.orderRow(unpaid, "7001250201").findViewById(R.id.wait_paid_cancel_order_button).performClick();
		ShopJobs.cancelWithReason(3);
		ShopJobs.awaitToast("取消订单失败");
		// The second request did carry reason 3, 付款遇到问题, but the stored order at index 2 of the
		// user's orders keeps the first reason.
		assertEquals("付款遇到问题", server.lastRequest("/api/order/cancelBuyerOrderList.do").field("cancelReason"));
		assertEquals("我不想买了", server.shop.orders("20002").get(2).getString("cancelReason")); // the first cancel stands
	}
}
