/*
 * Drives the scenic ticket flow end to end under Robolectric against the StandInTestSupport
 * server. UlifeConfirm.scenery starts the spot list, a spot opens its detail, a ticket policy
 * opens the order form, and paying creates an order that the server stores and the order list
 * shows. Each activity is built from the Intent its predecessor recorded on its shadow, and each
 * network step is awaited by polling. wildlifeParkDetail reaches a spot's detail with its tickets
 * loaded, and page fetches a URL a WebView was given. Tests that order set the static domainUser
 * first, and @After clears it.
 */
package com.norvavel.ule.lifepay.scenery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.SceneryInfo;
import com.norvavel.ule.common.travel.domain.SceneryOrderListInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Scenic spots of the city (UlifeConfirm.scenery) -> a spot's detail -> book its ticket -> the order is on the server and in the user's order list. */
@RunWith(RobolectricTestRunner.class)
public class SceneryTicketJobTest {

	/**
	 * Clears the static user after each test so a later test does not start logged in.
	 */
	@After
	public void logOut() {
		PostLifeApplication.domainUser = new UserInfo();
	}

	@Test
	public void listDetailAndOrderATicket() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20001 (张伟) logged in to the life-pay module
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";
		PostLifeApplication.domainUser.userName = "张伟";

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// scenery() only records a start Intent on the host's shadow; the list screen is built
		// from it on the next lines.
		new UlifeConfirm(host).scenery();
		Intent started = shadowOf(host).getNextStartedActivity();
		SceneryListActivity listScreen = Robolectric.buildActivity(SceneryListActivity.class, started).setup().get();
		final ListView list = (ListView) listScreen.findViewById(R.id.scenery_listview);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// The default city has three spots; waiting on the request as well makes sure the
				// rows came from the server.
				return server.lastRequest("/travel/attractions/getViewPointListAction.do") != null && list.getAdapter().getCount() >= 3;
			}
		});
		// no city chosen yet: 上海 (cityId 321) and its three spots
		assertEquals("321", server.lastRequest("/travel/attractions/getViewPointListAction.do").field("cityId"));
		SceneryInfo first = (SceneryInfo) list.getAdapter().getItem(0);
		assertEquals("东方明珠广播电视塔", first.sceneryName);

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		started = shadowOf(listScreen).getNextStartedActivity();
		assertEquals(SceneryDetailActivity.class.getName(), started.getComponent().getClassName());
		// The spot's id reaches the detail screen as the string extra scenery_id.
		assertEquals("9001", started.getStringExtra("scenery_id"));

		SceneryDetailActivity detail = Robolectric.buildActivity(SceneryDetailActivity.class, started).setup().get();
		final ListView tickets = (ListView) detail.findViewById(R.id.scenery_listview);
		// Item 0 of the outer adapter is the header built from the spot, so a count above one
		// means tickets have arrived.
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return tickets.getAdapter() != null && tickets.getAdapter().getCount() > 1;
			}
		});
		View header = tickets.getAdapter().getView(0, null, tickets);
		assertEquals("上海市浦东新区世纪大道1号", ((TextView) header.findViewById(R.id.scenery_address)).getText().toString());
		// Unwrapping the header adapter makes positions count ticket rows only; there row 0 is a
		// group title and row 1 the first bookable policy.
		ListAdapter policies = ((HeaderViewListAdapter) tickets.getAdapter()).getWrappedAdapter();
		View policyRow = policies.getView(1, null, tickets); // row 0 is the ticket group's title
		assertEquals("16点前可订今日票", ((TextView) policyRow.findViewById(R.id.scenery_can_book)).getText().toString());
		policyRow.findViewById(R.id.policy_book_layout).performClick();
		started = shadowOf(detail).getNextStartedActivity();
		assertEquals(SceneryOrderActivity.class.getName(), started.getComponent().getClassName());

		final SceneryOrderActivity order = Robolectric.buildActivity(SceneryOrderActivity.class, started).setup().get();
		// The order form asks for the price calendar by itself; waiting on that request keeps the
		// date tap from running before the dates exist.
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastRequest("/travel/attractions/priceCalendarAction.do") != null;
			}
		});
		final Intent[] picked = new Intent[1];
		// Each poll taps the date row and takes the next start for result, dropping any that were
		// queued earlier, until the calendar's Intent turns up in picked[0].
		StandInTestSupport.await(new Callable<Boolean>() { // earlier starts may still be queued before the calendar's
			public Boolean call() {
				order.findViewById(R.id.scenery_order_date_layout).performClick();
				ShadowActivity.IntentForResult next = shadowOf(order).getNextStartedActivityForResult();
				picked[0] = next == null ? null : next.intent;
				return picked[0] != null && SceneryCalendarActivity.class.getName().equals(picked[0].getComponent().getClassName());
			}
		});
		Intent calendar = picked[0];
		assertEquals(SceneryCalendarActivity.class.getName(), calendar.getComponent().getClassName());
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// receiveResult delivers the pick as if the calendar had returned RESULT_OK with a
		// Calendar under scenery_cal.
		shadowOf(order).receiveResult(calendar, Activity.RESULT_OK, new Intent().putExtra("scenery_cal", tomorrow));
		// Formatting the same Calendar as yyyy-MM-dd gives the exact text the date field must
		// show; a pick on the 9th of a month ends in "-09".
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime());
		assertEquals(day, ((TextView) order.findViewById(R.id.scenery_order_date)).getText().toString());

		// a missing contact is refused by the screen
		order.findViewById(R.id.scenery_order_pay).performClick();
		// Paying without a contact gives only a toast and creates no order, so the server holds
		// exactly one order after the retry.
		assertEquals("请先填写联系人", ShadowToast.getTextOfLatestToast());

		((EditText) order.findViewById(R.id.scenery_order_contact_input)).setText("张伟");
		((EditText) order.findViewById(R.id.scenery_order_phone_input)).setText("13800138000");
		order.findViewById(R.id.scenery_order_pay).performClick();
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// Orders are created asynchronously; a non-empty list means the create request has
				// finished.
				return !server.travel.sceneryOrdersOf("20001").isEmpty();
			}
		});
		List<JSONObject> orders = server.travel.sceneryOrdersOf("20001");
		assertEquals(1, orders.size());
		assertEquals("东方明珠广播电视塔", orders.get(0).getString("sceneryName"));
		assertEquals(day, orders.get(0).getString("travelDate"));
		// The count was never changed, so the order carries its starting value of one ticket.
		assertEquals("1", orders.get(0).getString("tickets"));
		assertNotNull(server.lastRequest("/travel/attractions/createOrdersAction.do"));

		// the success dialog's OK opens the user's ticket orders, the new one first
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// Looking for the OK button tells the success dialog apart from any earlier
				// dialog.
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.scenery_pay_success_ok) != null;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.scenery_pay_success_ok).performClick();
		started = shadowOf(order).getNextStartedActivity();
		assertEquals(SceneryOrderListActivity.class.getName(), started.getComponent().getClassName());
		SceneryOrderListActivity mine = Robolectric.buildActivity(SceneryOrderListActivity.class, started).setup().get();
		final ListView orderList = (ListView) mine.findViewById(R.id.scenery_order_list);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return orderList.getAdapter().getCount() > 0;
			}
		});
		// Item 0 must match the server's order by escOrderid, so the newest order has to be listed
		// first.
		SceneryOrderListInfo row = (SceneryOrderListInfo) orderList.getAdapter().getItem(0);
		assertEquals(orders.get(0).getString("escOrderid"), row.escOrderid);
		assertEquals("东方明珠广播电视塔", row.sceneryName);
	}

	/** 东方明珠's ticket allows 1-5 a order, but 2 at most on a Saturday: on a Saturday the count stops at 2 and 2 are ordered. */
	@Test
	public void saturdayCountStopsAtThatDaysLimit() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20001 (张伟)
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";
		PostLifeApplication.domainUser.userName = "张伟";
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).scenery();
		SceneryListActivity listScreen = Robolectric.buildActivity(SceneryListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) listScreen.findViewById(R.id.scenery_listview);
		StandInTestSupport.await(() -> list.getAdapter().getCount() >= 3);
		// Spot 0 is the ticket whose Saturday limit this test relies on.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // 东方明珠广播电视塔
		SceneryDetailActivity detail = Robolectric.buildActivity(SceneryDetailActivity.class, shadowOf(listScreen).getNextStartedActivity()).setup().get();
		final ListView tickets = (ListView) detail.findViewById(R.id.scenery_listview);
		StandInTestSupport.await(() -> tickets.getAdapter() != null && tickets.getAdapter().getCount() > 1);
		((HeaderViewListAdapter) tickets.getAdapter()).getWrappedAdapter().getView(1, null, tickets).findViewById(R.id.policy_book_layout).performClick();
		final SceneryOrderActivity order = Robolectric.buildActivity(SceneryOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		final Intent[] picked = new Intent[1];
		// The date tap is retried, as in the first test, until the calendar actually starts.
		StandInTestSupport.await(() -> { // the calendar opens once its dates are in
			order.findViewById(R.id.scenery_order_date_layout).performClick();
			ShadowActivity.IntentForResult next = shadowOf(order).getNextStartedActivityForResult();
			picked[0] = next == null ? null : next.intent;
			return picked[0] != null && SceneryCalendarActivity.class.getName().equals(picked[0].getComponent().getClassName());
		});
		// The day is advanced before it is tested, so today is never chosen even if it is a
		// Saturday; from a Saturday, seven days are added.
		Calendar saturday = Calendar.getInstance();
		do
			saturday.add(Calendar.DATE, 1);
		while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY);
		shadowOf(order).receiveResult(picked[0], Activity.RESULT_OK, new Intent().putExtra("scenery_cal", saturday));

		// Three taps from one would reach four under the usual 1-5 limit; on a Saturday the count
		// stops at 2.
		for (int i = 0; i < 3; i++)
			order.findViewById(R.id.scenery_order_add).performClick();
		assertEquals("2", ((TextView) order.findViewById(R.id.scenery_order_num)).getText().toString());
		((EditText) order.findViewById(R.id.scenery_order_contact_input)).setText("张伟");
		((EditText) order.findViewById(R.id.scenery_order_phone_input)).setText("13800138000");
		order.findViewById(R.id.scenery_order_pay).performClick();
		StandInTestSupport.await(() -> !server.travel.sceneryOrdersOf("20001").isEmpty());
		// The server receives the capped count, not the number of taps.
		assertEquals("2", server.travel.sceneryOrdersOf("20001").get(0).getString("tickets"));
	}

	/** The life tab's 景点门票 -> the list's 上海野生动物园 -> its detail, with its tickets listed. */
	private static SceneryDetailActivity wildlifeParkDetail() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).scenery();
		SceneryListActivity listScreen = Robolectric.buildActivity(SceneryListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) listScreen.findViewById(R.id.scenery_listview);
		StandInTestSupport.await(() -> list.getAdapter().getCount() >= 3);
		// Position 1 is passed both as position and as id; it is the second spot of the default
		// city's list.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // 上海野生动物园
		SceneryDetailActivity detail = Robolectric.buildActivity(SceneryDetailActivity.class, shadowOf(listScreen).getNextStartedActivity()).setup().get();
		final ListView tickets = (ListView) detail.findViewById(R.id.scenery_listview);
		StandInTestSupport.await(() -> tickets.getAdapter() != null && tickets.getAdapter().getCount() > 1);
		// Returns only once tickets are loaded, so callers can read policy rows at once.
		return detail;
	}

	/** A spot's 景点介绍 and 预订须知 open web pages that the server answers with the spot's summary and its tickets' booking terms. */
	@Test
	public void introAndNoticePages() throws Exception {
		StandInTestSupport.server();
		// No user is set here, so the intro and notice pages are read without logging in.
		SceneryDetailActivity detail = wildlifeParkDetail();

		detail.findViewById(R.id.scenery_instruction_layout).performClick();
		SceneryInstructionActivity intro = Robolectric.buildActivity(SceneryInstructionActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// The WebView shadow only records the URL, so page fetches what the screen was pointed at.
		String page = page(shadowOf((android.webkit.WebView) intro.findViewById(R.id.instruction_webview)).getLastLoadedUrl());
		assertTrue(page, page.contains("上海野生动物园") && page.contains("与动物近距离接触"));

		detail.findViewById(R.id.scenery_notice_layout).performClick();
		SceneryNoticeActivity notice = Robolectric.buildActivity(SceneryNoticeActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		page = page(shadowOf((android.webkit.WebView) notice.findViewById(R.id.instruction_webview)).getLastLoadedUrl());
		// The notice page holds the booking terms of the spot's tickets, here the adult ticket's.
		assertTrue(page, page.contains("野生动物园 成人票：16点前预订；在线支付；需实名"));
	}

	/** 政策详情 on a spot's ticket shows that ticket's terms (the server's page of the policy); its 立即预订 opens the order page, whose 详情 shows them again. */
	@Test
	public void ticketTermsFromDetailAndOrder() throws Exception {
		StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // 张伟 (20001), logged in
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";
		SceneryDetailActivity detail = wildlifeParkDetail();
		final ListView tickets = (ListView) detail.findViewById(R.id.scenery_listview);

		ListAdapter policies = ((HeaderViewListAdapter) tickets.getAdapter()).getWrappedAdapter();
		// policy_detail on the first policy row opens a PopupWindow, read back from the
		// application shadow as the latest one.
		policies.getView(1, null, tickets).findViewById(R.id.policy_detail).performClick();
		PopupWindow terms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(terms.isShowing());
		assertEquals("￥165", ((TextView) terms.getContentView().findViewById(R.id.scenery_detail_order_price)).getText().toString());
		// The URL is kept so the order screen's popup can be shown to load the very same page.
		String url = shadowOf((WebView) terms.getContentView().findViewById(R.id.scenery_detail_webview)).getLastLoadedUrl();
		String page = page(url);
		assertTrue(page, page.contains("<h1>野生动物园 成人票</h1>") && page.contains("成人票：门市价￥180，优惠价￥165")
				&& page.contains("16点前预订；在线支付；需实名") && page.contains("每单限购1-6张；凭身份证直接入园"));

		// The popup's book button dismisses it as it starts the order form.
		terms.getContentView().findViewById(R.id.scenery_detail_order_pay).performClick();
		assertFalse(terms.isShowing());
		SceneryOrderActivity order = Robolectric.buildActivity(SceneryOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		order.findViewById(R.id.scenery_order_detail).performClick();
		PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The order page shows the terms in a new PopupWindow rather than the detail screen's one.
		assertTrue(again != terms && again.isShowing());
		assertEquals(url, shadowOf((WebView) again.getContentView().findViewById(R.id.scenery_detail_webview)).getLastLoadedUrl());
	}

	/** What the web view shows for that address. */
	private static String page(String url) throws Exception {
		// A status other than 200 fails the test before the body is read.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		try (java.io.InputStream in = c.getInputStream()) {
			// The body is decoded as UTF-8 so that the Chinese text in the pages can be matched.
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}
}
