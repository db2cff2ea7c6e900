package com.meldabex.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.meldabex.cphr.R;
import com.meldabex.global.BaseApplication;
import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.flightbooking.FlightTicketActivity;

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
 * function grid; it logs the employee in to the life services, and a tap on 机票 opens the flight home.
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
		PostLifeApplication.domainUser = new UserInfo();
		BaseApplication app = com.meldabex.cphr.AppDriver.freshApp(); // a new process: SDKs not yet initialised
		app.initSdk();
		app.getSessionCache().psnCode = "100231"; // the HR user 张伟
		app.getSessionCache().psnName = "张伟";
		app.getSessionCache().idnum = "110101199003071234";
		app.getSessionCache().phone = "13800138000";

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final LifeFregment tab = new LifeFregment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		assertEquals("北京", ((TextView) tab.getView().findViewById(R.id.life_city_name)).getText().toString());
		tab.setUserVisibleHint(true);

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

		// the login to the life services (doLogin with the HR user's number and phone)
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastRequest("/api/user/loginBandUleCommon.do") != null && PostLifeApplication.domainUser.userID != null
						&& "20001".equals(PostLifeApplication.domainUser.userID);
			}
		});
		assertEquals("13800138000", server.lastRequest("/api/user/loginBandUleCommon.do").payload.getString("mobileNumber"));

		grid.performItemClick(functions.getView(6, null, grid), 6, 6);
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(FlightTicketActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(tab.isVisible());
	}
}
