/*
 * Drives the expo ticket screens under Robolectric against the server from
 * StandInTestSupport.server(), with a user set in the static PostLifeApplication.domainUser before
 * any activity is built. Each test builds an activity, waits with StandInTestSupport.await until
 * the server's answer reaches a view, then clicks and builds the next activity from the Intent the
 * shadow recorded. Screens are therefore chained by hand, not by the framework. The @After resets
 * the user so one test's login never carries into the next.
 */
package com.norvavel.ule.lifepay.scenery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.YBHTicketModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** My expo orders list the user's tickets; 再次预定 opens the expo's day and night tickets, 预订 goes to the order form with the ticket type. */
@RunWith(RobolectricTestRunner.class)
public class ExpoTicketJobTest {

	/**
	 * Runs after every test, including failing ones, because the static domainUser outlives a
	 * single test.
	 */
	@After
	public void logOut() {
		PostLifeApplication.domainUser = new UserInfo();
	}

	@Test
	public void ordersThenRebookADayTicket() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20001 (张伟) logged in to the life-pay module
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";

		YBHOrderListActivity mine = Robolectric.buildActivity(YBHOrderListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), YBHOrderListActivity.class)).setup().get();
		final ListView orders = (ListView) mine.findViewById(R.id.ybh_order_list);
		// The list loads asynchronously; polling until the adapter exists and has a row keeps
		// getView from being called on a null or empty adapter.
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return orders.getAdapter() != null && orders.getAdapter().getCount() > 0;
			}
		});
		assertEquals("20001", server.lastRequest("/travel/ybh/getYBHTicketOrderList.do").field("userId"));
		// getView with a null convertView inflates a fresh row, so its texts can be read without
		// the ListView laying it out.
		View row = orders.getAdapter().getView(0, null, orders);
		assertEquals("武汉园博会日场票", ((TextView) row.findViewById(R.id.order_name)).getText().toString());
		assertEquals("￥180.00", ((TextView) row.findViewById(R.id.order_price)).getText().toString());
		TextView rebook = (TextView) row.findViewById(R.id.pay_or_rebook);
		assertEquals("再次预定", rebook.getText().toString());
		// The click only records an Intent on the shadow; nothing runs until the next line builds
		// the activity from it.
		rebook.performClick();

		// getNextStartedActivity removes the recorded Intent, so a second call would return null.
		final ExhibitionActivity expo = Robolectric.buildActivity(ExhibitionActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		// The day price appearing means the ticket list answer is bound; the later night price,
		// night layout and address checks rely on that same answer.
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return "￥100".equals(((TextView) expo.findViewById(R.id.policy_before_price1)).getText().toString());
			}
		});
		// lastRequest gives the most recent request to that path; its code field shows which expo
		// the screen asked for.
		assertEquals("wh_1000", server.lastRequest("/travel/ybh/getYBHTicketList.do").field("code"));
		assertEquals("￥60", ((TextView) expo.findViewById(R.id.policy_before_price2)).getText().toString());
		assertEquals(View.VISIBLE, expo.findViewById(R.id.layout_ticket_type_night).getVisibility());
		assertEquals("武汉市硚口区园博大道1号", ((TextView) expo.findViewById(R.id.scenery_address)).getText().toString());

		// policy_book1 books the first (day) ticket; the order form receives the ticket type as
		// the serializable extra ybh_policy_info, and its code is checked.
		expo.findViewById(R.id.policy_book1).performClick();
		Intent book = shadowOf(expo).getNextStartedActivity();
		assertEquals(SceneryOrderActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("WH-DAY", ((YBHTicketModle.YBHTicketTypeInfo) book.getSerializableExtra("ybh_policy_info")).ticketTypecode);
	}

	/** An expo order's row opens its details; the expo's name there opens its introduction page, which the server answers. */
	@Test
	public void orderDetailsAndTheExpoIntroduction() throws Exception {
		StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20001 (张伟)
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";
		YBHOrderListActivity mine = Robolectric.buildActivity(YBHOrderListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), YBHOrderListActivity.class)).setup().get();
		final ListView orders = (ListView) mine.findViewById(R.id.ybh_order_list);
		// Same wait as in the first test, written as a lambda because Callable is a functional
		// interface.
		StandInTestSupport.await(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0);
		orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
		final SceneryOrderDetailActivity detail = Robolectric.buildActivity(SceneryOrderDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		// The details screen fills its address only after its own request returns, so the wait is
		// on that text.
		StandInTestSupport.await(() -> "武汉市硚口区园博大道1号".equals(((TextView) detail.findViewById(R.id.order_detail_address)).getText().toString()));
		detail.findViewById(R.id.order_detail_sceneryname_layout).performClick();
		SceneryInstructionActivity intro = Robolectric.buildActivity(SceneryInstructionActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// The WebView shadow only records the URL it was given, so the page is fetched directly
		// below.
		String url = shadowOf((android.webkit.WebView) intro.findViewById(R.id.instruction_webview)).getLastLoadedUrl();
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		String page;
		try (java.io.InputStream in = c.getInputStream()) {
			page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
		// The page text is the assertion message, so a failure shows what the server returned.
		org.junit.Assert.assertTrue(page, page.contains("武汉园博会") && page.contains("武汉市硚口区园博大道1号"));
	}
}
