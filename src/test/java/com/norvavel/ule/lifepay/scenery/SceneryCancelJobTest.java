/*
 * Follows a user's unpaid scenic ticket order through its pay page and its cancellation, and an
 * order row into its details, against the server from StandInTestSupport. Activities are built
 * from the Intents the previous screen recorded on its shadow, and each await polls until the
 * asynchronous list or toast has caught up. After each step the server's own record, read through
 * server.travel.sceneryOrdersOf, is checked so the screen and the stored orderStatus agree. The
 * @After clears the static user.
 */
package com.norvavel.ule.lifepay.scenery;

import static com.norvavel.ule.StandInTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Orders: an unpaid ticket order's 去支付 opens its pay page and stays unpaid; 取消 -> 确定 cancels it on the server and the list shows it cancelled. */
@RunWith(RobolectricTestRunner.class)
public class SceneryCancelJobTest {

	@After
	public void logOut() {
		PostLifeApplication.domainUser = new UserInfo();
	}

	@Test
	public void unpaidOrderPayPageThenCancelled() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20002 (王芳) logged in to the life-pay module
		PostLifeApplication.domainUser.userID = "20002";
		PostLifeApplication.domainUser.userToken = "ut-20002-51b0d3";
		PostLifeApplication.domainUser.userName = "王芳";
		Intent ordersIntent = new Intent(RuntimeEnvironment.getApplication(), SceneryOrderListActivity.class);

		final SceneryOrderListActivity mine = Robolectric.buildActivity(SceneryOrderListActivity.class, ordersIntent).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.scenery_order_list);
		// The user has exactly one order; a count of 1 also means the list request has finished.
		await(() -> list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.scenery_order_item_confirm).performClick(); // 去支付
		// The pay page starts only after an extra step, so this waits with
		// peekNextStartedActivity, which does not consume the Intent the next line takes.
		await(() -> shadowOf(mine).peekNextStartedActivity() != null);
		Intent pay = shadowOf(mine).getNextStartedActivity();
		assertEquals(SceneryPayActivity.class.getName(), pay.getComponent().getClassName());
		// Only the suffix is compared, so the pay URL's host does not matter; the escOrderid is
		// the order the server holds for this user.
		assertTrue(pay.getStringExtra("scenery_pay_url").endsWith("/travel/payment/page.html?escOrderid=SO202612010001"));
		// Opening the pay page leaves the stored order as it was: orderStatus stays "3", which the
		// reopened list shows as 待支付.
		assertEquals("3", server.travel.sceneryOrdersOf("20002").get(0).getString("orderStatus"));

		// A fresh activity built from the same Intent reloads the list from the server instead of
		// reusing the first screen's rows.
		SceneryOrderListActivity reopened = Robolectric.buildActivity(SceneryOrderListActivity.class, ordersIntent).setup().get();
		final ListView again = (ListView) reopened.findViewById(R.id.scenery_order_list);
		await(() -> again.getAdapter().getCount() == 1);
		View row = again.getAdapter().getView(0, null, again);
		assertEquals("待支付", ((TextView) row.findViewById(R.id.scenery_order_item_status)).getText().toString());
		row.findViewById(R.id.scenery_order_item_cancle).performClick();
		// The confirm dialog's right button sends the cancel; the wait below covers the request,
		// the toast and the reload together.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_button).performClick(); // 确定
		// Checking the count again makes sure the 已取消 row is the same single order and not a
		// second one.
		await(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()) && again.getAdapter().getCount() == 1
				&& "已取消".equals(((TextView) again.getAdapter().getView(0, null, again).findViewById(R.id.scenery_order_item_status)).getText().toString()));
		// After the cancel the same order, still at index 0, is stored with orderStatus "9".
		assertEquals("9", server.travel.sceneryOrdersOf("20002").get(0).getString("orderStatus"));
	}

	/** A row of my ticket orders opens the order's details: the spot, its address, the day and the tickets. */
	@Test
	public void orderRowOpensItsDetails() throws Exception {
		StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20002 (王芳)
		PostLifeApplication.domainUser.userID = "20002";
		PostLifeApplication.domainUser.userToken = "ut-20002-51b0d3";
		PostLifeApplication.domainUser.userName = "王芳";
		final SceneryOrderListActivity mine = Robolectric.buildActivity(SceneryOrderListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SceneryOrderListActivity.class)).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.scenery_order_list);
		await(() -> list.getAdapter().getCount() == 1);
		// The row click starts the details screen at once, so the Intent is read without a wait.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent opened = shadowOf(mine).getNextStartedActivity();
		assertEquals(SceneryOrderDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The detail texts are asserted right after setup without a wait, so they must be on
		// screen once setup returns.
		SceneryOrderDetailActivity detail = Robolectric.buildActivity(SceneryOrderDetailActivity.class, opened).setup().get();
		assertEquals("上海野生动物园", ((TextView) detail.findViewById(R.id.order_detail_sceneryname)).getText().toString());
		assertEquals("上海市浦东新区南六公路178号", ((TextView) detail.findViewById(R.id.order_detail_address)).getText().toString());
		assertEquals("2026-12-20", ((TextView) detail.findViewById(R.id.order_detail_traveldate)).getText().toString());
		assertEquals("2张", ((TextView) detail.findViewById(R.id.order_detail_ticketnum)).getText().toString());
	}
}
