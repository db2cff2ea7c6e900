package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvavel.ule.common.travel.domain.DBAreaInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;
import com.norvavel.ule.lifepay.activity.UlelifeJumpActivity;
import com.norvavel.ule.lifepay.flightbooking.FlightListActivity;
import com.norvavel.ule.lifepay.flightbooking.HotelRoomTypeActivity;
import com.norvavel.ule.lifepay.scenery.SceneryDetailActivity;
import com.norvavel.ule.lifepay.ule.ui.MainCityListActivity;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.IndexGridViewAdapter;
import com.norvavel.ule.lifepay.ule.ui.component.MyGridView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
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

/** Home: the shop's main host opens on the home page, whose banner shows the server's index section. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndexJobTest {

	@After
	public void tearDown() {
		ShopJobs.logOut();
		for (String k : new String[] {"", ".province", ".city", ".district"})
			System.clearProperty("app.location" + k);
	}

	@Test
	public void homeShowsTheBannersForThisVersion() throws Exception {
		StandInServer server = ShopJobs.serverAndUser();
		// the module keeps its first Activity (and so its preferences) for the JVM: drop a home cache an earlier test left
		Field instance = PostLifeApplication.class.getDeclaredField("instance");
		instance.setAccessible(true);
		if (instance.get(null) != null)
			((PostLifeApplication) instance.get(null)).removeSharedPreferences(PostLifeApplication.config.INDEX_KEY + "_time");
		WorkingActivity act = ShopJobs.start(WorkingActivity.class, null);
		assertTrue(ShopJobs.container(act).getCurrentWgt() instanceof Index);

		final ViewPager banner = (ViewPager) act.findViewById(R.id.index_big_pager);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return banner.getAdapter() != null && banner.getAdapter().getCount() > 0;
			}
		});
		// three banners in the section; the one whose maxVersion (200) is below the app's 251 is dropped
		assertEquals(2, banner.getAdapter().getCount());
		boolean asked = false;
		for (StandInServer.Request r : server.requests("/api/mobile/indexFeaturedGet.do"))
			asked |= "index_key".equals(r.field("sectionKeys"));
		assertTrue(asked);
	}

	/**
	 * 首页 (UlifeConfirm.index) located in 上海: the grid shows the services of 上海, then of 杭州 picked in the city list;
	 * the hot block shows 上海's routes, spots and hotels first: a route opens its flight list, a spot whose sale is paused
	 * says so, another its detail, a hotel its rooms.
	 */
	@Test
	public void homeFollowsTheCityAndOpensItsHotBlock() throws Exception {
		String[][] fix = {{"", "31.2304,121.4737"}, {".province", "上海市"}, {".city", "上海市"}, {".district", "黄浦区"}};
		for (String[] f : fix)
			System.setProperty("app.location" + f[0], f[1]);
		final StandInServer server = ShopJobs.serverAndUser();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).index();
		UlelifeJumpActivity jump = Robolectric.buildActivity(UlelifeJumpActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		final WorkingActivity act = Robolectric.buildActivity(WorkingActivity.class, shadowOf(jump).getNextStartedActivity()).setup().get();
		final ViewPager grid = (ViewPager) act.findViewById(R.id.index_big_pager_gv);
		final LinearLayout flights = (LinearLayout) act.findViewById(R.id.flight_content_ll);
		// the home asks for its sections after 50 ms; their reply (which asks for the hot block) is handled within the second it waits for the location fix
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return !server.requests("/travel/mobile/indexHot.do").isEmpty();
			}
		});
		ShopJobs.await(new Callable<Boolean>() { // the home waits a second for the location fix
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return titles(grid).contains("水费") && !titles(grid).contains("固话费") && flights.getChildCount() > 0;
			}
		});
		assertEquals("上海市", server.lastRequest("/api/lifecost/getCityBusiness.do").field("cityName"));
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("[手机充值, 水费, 电费, 燃气费, 机票, 酒店, 快递查询, 轨道交通]", titles(grid)); // and 附近邮局 on page 2
		assertEquals("北京市_北京市,上海市_上海市,浙江省_杭州市", PostLifeApplication.getApp(act).getSharedPreferences("main_city_list"));

		// another city from the city list: the grid follows it
		((View) ShopJobs.text(act.getWindow().getDecorView(), "上海市").getParent()).performClick();
		MainCityListActivity picker = Robolectric.buildActivity(MainCityListActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		ListView list = (ListView) picker.findViewById(android.R.id.list);
		ListAdapter cities = list.getAdapter();
		for (int i = 0; i < cities.getCount(); i++)
			if (cities.getItem(i) instanceof DBAreaInfo && "杭州市".equals(((DBAreaInfo) cities.getItem(i)).cityName)) {
				list.performItemClick(cities.getView(i, null, list), i, cities.getItemId(i));
				break;
			}
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 1;
			}
		});
		assertEquals("杭州市", server.lastRequest("/api/lifecost/getCityBusiness.do").field("cityName"));
		assertEquals("[手机充值, 电费, 机票, 快递查询, 附近邮局]", titles(grid));

		// the hot block: 上海's routes first
		assertEquals("上海市", server.lastRequest("/travel/mobile/indexHot.do").field("cityName"));
		assertEquals(View.VISIBLE, act.findViewById(R.id.layout_tab_content).getVisibility());
		assertEquals("上海", ((TextView) act.findViewById(R.id.flight_tab_bj_text)).getText().toString());
		assertEquals("上海 - 北京", ((TextView) flights.getChildAt(0).findViewById(R.id.text_scity2_rcity)).getText().toString());
		flights.getChildAt(0).performClick();
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(FlightListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("SHANGHAI", started.getStringExtra("go_dep_city"));
		assertEquals("BEIJING", started.getStringExtra("go_arr_city"));
		assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(System.currentTimeMillis() + 86400000L), started.getStringExtra("go_dep_date"));

		act.findViewById(R.id.layout_tab_scenery).performClick();
		LinearLayout spots = (LinearLayout) act.findViewById(R.id.scenery_content_ll);
		assertEquals(3, spots.getChildCount()); // 东方明珠, 野生动物园, 朱家角 (paused)
		spots.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("该景点门票已暂停售卖，", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.scenery_not_buy_txt1)).getText().toString());
		assertTrue(shadowOf(act).peekNextStartedActivity() == null);
		ShadowDialog.getLatestDialog().findViewById(R.id.scenery_not_buy_ok).performClick();
		spots.getChildAt(0).performClick();
		started = shadowOf(act).getNextStartedActivity();
		assertEquals(SceneryDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("9001", started.getStringExtra("scenery_id"));

		act.findViewById(R.id.layout_tab_hotel).performClick();
		LinearLayout hotels = (LinearLayout) act.findViewById(R.id.hotel_content_ll);
		assertEquals("上海市黄浦区中山东一路2号", ((TextView) hotels.getChildAt(0).findViewById(R.id.hotel_address)).getText().toString());
		hotels.getChildAt(0).performClick();
		started = shadowOf(act).getNextStartedActivity();
		assertEquals(HotelRoomTypeActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("H20101", started.getStringExtra("hotelId"));
	}

	/**
	 * The first start in 上海 meets an outage of the city services and keeps 上海市 as the city; the next start, with the
	 * server back, shows 上海's services.
	 */
	@Test
	public void theNextStartShowsTheServicesOfTheSavedCity() throws Exception {
		String[][] fix = {{"", "31.2304,121.4737"}, {".province", "上海市"}, {".city", "上海市"}, {".district", "黄浦区"}};
		for (String[] f : fix)
			System.setProperty("app.location" + f[0], f[1]);
		final StandInServer server = ShopJobs.serverAndUser();
		server.outage("/api/lifecost/getCityBusiness.do", 2, 503); // the first start's two asks
		home();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the sections, as in the test above
		ShopJobs.await(() -> !server.requests("/travel/mobile/indexHot.do").isEmpty());
		ShopJobs.await(() -> { // then the located city's ask, after the wait for the location fix
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return server.requests("/api/lifecost/getCityBusiness.do").size() == 2;
		});

		final ViewPager grid = (ViewPager) home().findViewById(R.id.index_big_pager_gv);
		ShopJobs.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return titles(grid).contains("水费");
		});
		assertEquals("[手机充值, 水费, 电费, 燃气费, 机票, 酒店, 快递查询, 轨道交通]", titles(grid));
		assertEquals("上海市", server.lastRequest("/api/lifecost/getCityBusiness.do").field("cityName"));
	}

	/** 首页 located in 北京, whose function list holds a service without a title before 有线电视: 有线电视 still shows. */
	@Test
	public void aServiceWithoutATitleLeavesTheNextOneShown() throws Exception {
		String[][] fix = {{"", "39.9042,116.4074"}, {".province", "北京市"}, {".city", "北京市"}, {".district", "东城区"}};
		for (String[] f : fix)
			System.setProperty("app.location" + f[0], f[1]);
		final StandInServer server = ShopJobs.serverAndUser();
		final ViewPager grid = (ViewPager) home().findViewById(R.id.index_big_pager_gv);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the sections, as in the tests above
		ShopJobs.await(() -> !server.requests("/travel/mobile/indexHot.do").isEmpty());
		ShopJobs.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return titles(grid).contains("酒店") && !titles(grid).contains(", ,"); // 北京's services, not the whole list
		});
		assertEquals("北京市", server.lastRequest("/api/lifecost/getCityBusiness.do").field("cityName"));
		assertEquals("[手机充值, 固话费, 水费, 电费, 燃气费, 有线电视, 机票, 酒店]", titles(grid));
	}

	/** A banner for 浙江's users: located in 上海 it is not shown; with 杭州市 (浙江省) picked in the city list it is. */
	@Test
	public void aProvinceBannerShowsInTheProvincesCity() throws Exception {
		String[][] fix = {{"", "31.2304,121.4737"}, {".province", "上海市"}, {".city", "上海市"}, {".district", "黄浦区"}};
		for (String[] f : fix)
			System.setProperty("app.location" + f[0], f[1]);
		final StandInServer server = ShopJobs.serverAndUser();
		server.shop.addSectionEntry("index_key", new JSONObject().put("title", "浙江专享").put("imgUrl", server.url() + "/img/banner-zj.png")
				.put("link", "").put("action1", "").put("attribute3", "minVersion|100").put("attribute4", "2&浙江"));
		final WorkingActivity act = home();
		final ViewPager banner = (ViewPager) act.findViewById(R.id.index_big_pager);
		final ViewPager grid = (ViewPager) act.findViewById(R.id.index_big_pager_gv);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		ShopJobs.await(() -> !server.requests("/travel/mobile/indexHot.do").isEmpty());
		ShopJobs.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return titles(grid).contains("水费") && !titles(grid).contains("固话费") && banner.getAdapter() != null;
		});
		assertEquals(2, banner.getAdapter().getCount());

		((View) ShopJobs.text(act.getWindow().getDecorView(), "上海市").getParent()).performClick();
		MainCityListActivity picker = Robolectric.buildActivity(MainCityListActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		ListView list = (ListView) picker.findViewById(android.R.id.list);
		ListAdapter cities = list.getAdapter();
		for (int i = 0; i < cities.getCount(); i++)
			if (cities.getItem(i) instanceof DBAreaInfo && "杭州市".equals(((DBAreaInfo) cities.getItem(i)).cityName)) {
				list.performItemClick(cities.getView(i, null, list), i, cities.getItemId(i));
				break;
			}
		ShopJobs.await(() -> grid.getAdapter().getCount() == 1);
		assertEquals(3, banner.getAdapter().getCount());
	}

	/** 首页 as UlifeConfirm.index opens it. */
	private static WorkingActivity home() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).index();
		UlelifeJumpActivity jump = Robolectric.buildActivity(UlelifeJumpActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		return Robolectric.buildActivity(WorkingActivity.class, shadowOf(jump).getNextStartedActivity()).setup().get();
	}

	/** The titles on the grid's first page. */
	private static String titles(ViewPager grid) {
		MyGridView first = ShopJobs.find(grid, MyGridView.class); // none until the pager is laid out
		List<String> out = new ArrayList<String>();
		for (int i = 0; first != null && i < first.getAdapter().getCount(); i++)
			out.add(((IndexGridViewAdapter) first.getAdapter()).getItem(i).title);
		return out.toString();
	}
}
