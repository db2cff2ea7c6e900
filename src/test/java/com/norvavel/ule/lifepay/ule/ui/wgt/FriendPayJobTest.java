package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.ule.domain.OrderConfirmInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** 好友代付: a friend-pay order (OrderConfirm launched with friend_pay) offers 邀请好友付款 on its pay page, which gets an invite code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendPayJobTest {

	@After
	public void tearDown() {
		// Logs the user out after each test, so the next test starts from its own login.
		ShopJobs.logOut();
	}

	/** A form post to the stand-in, as an embedding app asks it: the JSON answer. */
	private static JSONObject post(StandInServer server, String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		// With output enabled, HttpURLConnection sends the form as a POST body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		// Reading the reply sends the request; a 4xx or 5xx status makes getInputStream throw,
		// failing the test.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void inviteAFriendToPay() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		Action confirm = new Action("ule.ui.ShoppingActivity&&ule.ui.wgt.OrderConfirm", null);
		// The order data comes from the server's own pre-commit reply, so OrderConfirm sees the
		// same fields a real launch carries.
		confirm.parameters.put("orderConfirmInfo", new OrderConfirmInfo(post(server, "/api/order/plPreCommitOrder.do", "userID=20001&itemInfo=50031:5003:1:29.80")));
		confirm.parameters.put("address", new Address(post(server, "/api/user/listAddresses.do", "userID=20001").getJSONArray("addressInfo").getJSONObject(0)));
		// This flag is what turns the plain confirm into a friend-pay order.
		confirm.parameters.put("friend_pay", true);
		ShoppingActivity act = Robolectric.buildActivity(ShoppingActivity.class, new Intent().putExtra("launch_action", confirm)).setup().get();
		final WGTContainer container = ShopJobs.container(act);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the list adapter and the total text, so the submit click below acts on
				// a fully loaded page.
				return container.getCurrentWgt() instanceof OrderConfirm && ShopJobs.find(container.getCurrentWgt(), ListView.class).getAdapter() != null
						&& ShopJobs.text(container.getCurrentWgt(), "￥39.80") != null;
			}
		});
		container.getCurrentWgt().findViewById(R.id.goOrderToPay).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof OrderToPay;
			}
		});
		List<JSONObject> orders = server.shop.orders("20001");
		JSONObject order = orders.get(orders.size() - 1);
		// The buyer note marks the order as one for a friend to pay.
		assertEquals("DAIGOUORDER", order.getString("buyerNote"));
		View friend = container.getCurrentWgt().findViewById(R.id.pay_method_friend);
		assertEquals(View.VISIBLE, friend.getVisibility());
		assertNotNull(ShopJobs.text(container.getCurrentWgt(), "邀请好友付款"));

		// Keeps the last dialog from before the click, so the wait below can only pass on a dialog
		// this click opened.
		final Dialog before = ShadowDialog.getLatestDialog();
		friend.performClick();
		ShopJobs.await(new Callable<Boolean>() { // the reply handled: its loading dialog shown and closed
			public Boolean call() {
				return server.lastRequest("/api/order/createInsteadOrder.do") != null && ShadowDialog.getLatestDialog() != before
						&& !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// The reply counts as handled without the failure toast, since the loading dialog closes
		// on either outcome.
		assertTrue(!"生成邀请码失败".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject invite = server.shop.invite("20001", order.getString("esc_orderid"));
		assertNotNull(invite);
		// The invite code the server stored is eight digits.
		assertTrue(invite.getString("inviteCode").matches("\\d{8}"));
		assertEquals("3", order.getString("order_status")); // still the user's to pay, or a friend's
	}

	/**
	 * 好友代付专区 (12 goods, 10 a page) on a low screen that shows one row: scrolled to the last row, the next page's ask
	 * fails; scrolled up and down again, that page is asked again and its goods come.
	 */
	@Test
	@Config(qualifiers = "h240dp")
	public void aFailedNextPageIsAskedAgain() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.FriendsPaidItem");
		final GridView grid = (GridView) ShopJobs.container(act).getCurrentWgt().findViewById(R.id.friend_pay_item_gv);
		final String path = "/api/mobile/indexListingCommentGet.do";
		// The first page holds 10 of the 12 goods.
		ShopJobs.await(() -> grid.getAdapter().getCount() == 10);
		// Fails the next single ask of this path with a 503.
		server.outage(path, 1, 503);
		grid.setSelection(9);
		// Two asks: the first page and the failed second one.
		ShopJobs.await(() -> server.requests(path).size() == 2);
		ShopJobs.awaitToast(act.getString(R.string.net_error));
		grid.setSelection(0);
		// Lets the scroll back to the top be handled before the second scroll down, so it counts
		// as a new reach of the last row.
		shadowOf(Looper.getMainLooper()).idle();
		grid.setSelection(9);
		ShopJobs.await(() -> grid.getAdapter().getCount() == 12);
		// The repeated ask starts at 10, the first index after the first page.
		assertEquals("10", server.lastRequest(path).field("startIndex"));
	}
}
