package com.meldabex.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.meldabex.cphr.R;
import com.meldabex.global.BaseApplication;
import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.DBAreaInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.flightbooking.FlightTicketActivity;
import com.norvavel.ule.lifepay.flightbooking.IndividualActivity;
import com.norvavel.ule.lifepay.ule.ui.LifeOrderListActivity;
import com.norvavel.ule.lifepay.ule.ui.MainCityListActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The life tab: shown, it asks the server for the city's businesses (北京 by default) and fills its
 * function grid; it logs the employee in to the life services, and a tap on 机票 opens the flight home;
 * 我的订单 opens the order hub.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeTabJobTest {

	@After
	public void logOut() {
		PostLifeApplication.domainUser = new UserInfo();
	}

	@Test
	public void gridShowsTheCityBusinessesAndOpensAFunction() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		final LifeFregment tab = showTab();
		final ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.life_function_pager);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
			}
		});
		assertEquals("北京", server.lastRequest("/api/lifecost/getCityBusiness4GrpHR.do").field("cityName"));
		assertEquals(2, pager.getAdapter().getCount()); // 13 businesses, 8 a page
		pager.setCurrentItem(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		GridView grid = (GridView) pager.getChildAt(0).findViewById(R.id.life_function_gridview);
		ListAdapter functions = grid.getAdapter();
		assertEquals(8, functions.getCount());
		assertEquals("机票", ((LifeFunctionEntity) functions.getItem(6)).name);

		awaitLogin(server);
		assertEquals("13800138000", server.lastRequest("/api/user/loginBandUleCommon.do").payload.getString("mobileNumber"));

		grid.performItemClick(functions.getView(6, null, grid), 6, 6);
		Intent started = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(FlightTicketActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(tab.isVisible());
	}

	/**
	 * A later start: the login the first start saved (prefs loginUser) is restored in a new process, and
	 * the tab's hello then carries its userID; the tab still logs in and a grid function opens its page.
	 */
	@Test
	public void aLaterStartLogsInWithTheSavedLogin() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		showTab();
		awaitLogin(server);

		final LifeFregment tab = showTab(); // the next start: a new process with the same preferences
		final UserInfo restored = PostLifeApplication.domainUser;
		assertEquals("20001", restored.userID);
		final ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.life_function_pager);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return PostLifeApplication.domainUser != restored && pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
			}
		});
		assertEquals("20001", server.lastRequest("/api/user/hello.do").field("userID"));
		assertEquals(2, server.requests("/api/user/loginBandUleCommon.do").size());
		assertEquals("20001", PostLifeApplication.domainUser.userID);
		pager.setCurrentItem(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		GridView grid = (GridView) pager.getChildAt(0).findViewById(R.id.life_function_gridview);
		grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);
		assertEquals(FlightTicketActivity.class.getName(), shadowOf(tab.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	/** 我的订单 opens the order hub, which lists the server's order lists; a row opens its orders. */
	@Test
	public void orderHubListsTheOrderListsAndOpensOne() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		LifeFregment tab = showTab();
		awaitLogin(server);
		tab.getView().findViewById(R.id.life_function_order).performClick();
		Intent started = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(IndividualActivity.class.getName(), started.getComponent().getClassName());

		IndividualActivity hub = Robolectric.buildActivity(IndividualActivity.class, started).setup().get();
		final ListView rows = (ListView) hub.findViewById(com.norvavel.ule.lifepay.R.id.order_list);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() > 0;
			}
		});
		assertEquals("index_personal_orderlist_key", server.lastRequest("/api/mobile/indexFeaturedGet.do").field("sectionKeys"));
		assertEquals(7, rows.getAdapter().getCount());
		View life = rows.getAdapter().getView(1, null, rows);
		assertEquals("生活缴费订单", ((TextView) life.findViewById(com.norvavel.ule.lifepay.R.id.tx_name)).getText().toString());
		rows.performItemClick(life, 1, 1);
		assertEquals(LifeOrderListActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The user leaves the tab and comes back, then picks 杭州市 on 选择城市: the shown tab takes the city and
	 * fills its grid; the tab left before takes no pick and asks the server for nothing.
	 */
	@Test
	public void aCityPickAfterComingBackReachesOnlyTheShownTab() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		final LifeFregment left = showTab();
		final ViewPager leftPager = (ViewPager) left.getView().findViewById(R.id.life_function_pager);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return leftPager.getAdapter() != null && leftPager.getAdapter().getCount() > 0;
			}
		});
		awaitLogin(server);
		TextView leftCity = (TextView) left.getView().findViewById(R.id.life_city_name);
		FragmentActivity host = left.getActivity();
		host.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
		LifeFregment tab = new LifeFregment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

		tab.getView().findViewById(R.id.life_select_city).performClick();
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(MainCityListActivity.class.getName(), started.getComponent().getClassName());
		MainCityListActivity picker = Robolectric.buildActivity(MainCityListActivity.class, started).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView cities = (ListView) picker.findViewById(android.R.id.list);
		int hangzhou = -1;
		for (int i = 0; i < cities.getAdapter().getCount() && hangzhou < 0; i++) {
			Object item = cities.getAdapter().getItem(i);
			if (item instanceof DBAreaInfo && "杭州市".equals(((DBAreaInfo) item).cityName))
				hangzhou = i;
		}
		cities.performItemClick(cities.getAdapter().getView(hangzhou, null, cities), hangzhou, cities.getAdapter().getItemId(hangzhou));
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals("杭州市", ((TextView) tab.getView().findViewById(R.id.life_city_name)).getText().toString());
		assertEquals("北京", leftCity.getText().toString());
		final ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.life_function_pager);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
			}
		});
		pager.setCurrentItem(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(5, ((GridView) pager.getChildAt(0).findViewById(R.id.life_function_gridview)).getAdapter().getCount());
		int asked = 0;
		for (StandInServer.Request r : server.requests("/api/lifecost/getCityBusiness4GrpHR.do"))
			if ("杭州市".equals(r.field("cityName")))
				asked++;
		assertEquals(1, asked);
	}

	/** The life tab in a plain host screen, shown to the HR user 张伟 in a fresh process. */
	private static LifeFregment showTab() throws Exception {
		PostLifeApplication.domainUser = new UserInfo();
		BaseApplication app = com.meldabex.cphr.AppDriver.freshApp(); // a new process: SDKs not yet initialised
		app.initSdk();
		app.getSessionCache().psnCode = "100231"; // the HR user 张伟
		app.getSessionCache().psnName = "张伟";
		app.getSessionCache().idnum = "110101199003071234";
		app.getSessionCache().phone = "13800138000";

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LifeFregment tab = new LifeFregment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		assertEquals("北京", ((TextView) tab.getView().findViewById(R.id.life_city_name)).getText().toString());
		tab.setUserVisibleHint(true);
		return tab;
	}

	/** The tab's login to the life services (doLogin with the HR user's number and phone). */
	private static void awaitLogin(final StandInServer server) throws Exception {
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastRequest("/api/user/loginBandUleCommon.do") != null && PostLifeApplication.domainUser.userID != null
						&& "20001".equals(PostLifeApplication.domainUser.userID);
			}
		});
	}
}
