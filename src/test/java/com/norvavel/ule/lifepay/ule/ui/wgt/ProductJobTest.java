package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.view.UleAutoMatchEditTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * A keyword search (ProductActivity + PrdList, as KeywordWgt jumps) lists the matching
 * products; a tap opens the product's detail, whose "加入购物车" puts it in the user's cart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProductJobTest {

	@After
	public void tearDown() {
		ShopJobs.logOut();
	}

	@Test
	public void searchOpenAndAddToCart() throws Exception {
		StandInServer server = ShopJobs.serverAndUser();
		ProductActivity act = ShopJobs.start(ProductActivity.class,
				"ule.ui.ProductActivity&&ule.ui.wgt.PrdList&&searchKey::大米");
		final WGTContainer container = ShopJobs.container(act);
		final PrdList list = (PrdList) container.getCurrentWgt();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				GridView g = ShopJobs.find(list, GridView.class);
				return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 0;
			}
		});
		GridView grid = ShopJobs.find(list, GridView.class);
		assertEquals(2, grid.getAdapter().getCount()); // the two rices, not the oranges
		assertEquals("大米", server.lastRequest("/api/item/searchItems.do").field("keyWords"));

		View cell = grid.getAdapter().getView(0, null, grid);
		grid.performItemClick(cell, 0, 0);
		assertTrue(container.getCurrentWgt() instanceof PrdDetail);
		final PrdDetail detail = (PrdDetail) container.getCurrentWgt();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShopJobs.text(detail, "五常大米 5kg") != null;
			}
		});
		assertNotNull(ShopJobs.text(detail, "黑土地粮油店"));

		TextView buy = ShopJobs.text(detail, "加入购物车");
		buy.performClick();
		ShopJobs.awaitToast("已加入购物车");
		assertEquals(1, server.shop.cartCount("20001", "50011"));
	}

	/** The filter panel: 邮政 service ticked and committed filters the search; the panel opened again with one tap, unticked and committed, the filter is gone. */
	@Test
	public void filterServiceTickedThenRemoved() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ProductActivity act = ShopJobs.start(ProductActivity.class,
				"ule.ui.ProductActivity&&ule.ui.wgt.PrdList&&searchKey::大米");
		final PrdList list = (PrdList) ShopJobs.container(act).getCurrentWgt();
		ShopJobs.await(() -> server.lastRequest("/api/item/searchItems.do") != null);
		list.findViewById(R.id.search_choose).performClick(); // the panel opens
		list.findViewById(R.id.post_state).performClick();
		list.findViewById(R.id.btn_commit).performClick();
		ShopJobs.await(() -> "7".equals(server.lastRequest("/api/item/searchItems.do").field("service")));

		list.findViewById(R.id.search_choose).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.layout_search_choose).getVisibility());
		list.findViewById(R.id.post_state).performClick(); // unticked
		list.findViewById(R.id.btn_commit).performClick();
		ShopJobs.await(() -> !"7".equals(server.lastRequest("/api/item/searchItems.do").field("service")));
		assertEquals("", server.lastRequest("/api/item/searchItems.do").field("service"));
		ShopJobs.await(() -> ShopJobs.find(list, GridView.class).getAdapter().getCount() > 0); // its reply shown
	}

	/** A keyword holding '&' reaches the search whole: the server looks for all of it, and says so. */
	@Test
	public void searchKeywordKeepsItsAmpersand() throws Exception {
		StandInServer server = ShopJobs.serverAndUser();
		ShopJobs.start(ProductActivity.class, "ule.ui.ProductActivity&&ule.ui.wgt.PrdList&&searchKey::M&M's巧克力豆");
		ShopJobs.await(() -> server.lastRequest("/api/item/searchItems.do") != null);
		assertEquals("M&M's巧克力豆", server.lastRequest("/api/item/searchItems.do").field("keyWords"));
		ShopJobs.awaitToast("没有找到与“M&M's巧克力豆”相关的商品");
	}

	/** Farm goods (UlifeConfirm.farmgood()'s Action): the home group's listings; a tap opens the product. */
	@Test
	public void farmGoodsGroup() throws Exception {
		ShopJobs.serverAndUser();
		ProductActivity act = ShopJobs.start(ProductActivity.class, "ule.ui.ProductActivity&&ule.ui.wgt.IndexPrdList"
				+ "&&listDataType::1##indexKey::mobile_daquwei_list7##indexName::邮乐农品");
		final WGTContainer container = ShopJobs.container(act);
		final ListView list = ShopJobs.find(container.getCurrentWgt(), ListView.class);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final PrdDetail detail = (PrdDetail) container.getCurrentWgt();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShopJobs.text(detail, "赣南脐橙 5斤装") != null;
			}
		});
	}

	/** The search box (分类, then 搜索): typing offers the goods whose names contain the text; a tap searches that name. */
	@Test
	public void searchBoxSuggestsGoodsNames() throws Exception {
		StandInServer server = ShopJobs.serverAndUser();
		WorkingActivity main = ShopJobs.start(WorkingActivity.class, null);
		ShopJobs.text(main.getWindow().getDecorView(), "分类").performClick();
		WGTContainer container = ShopJobs.container(main);
		container.getCurrentWgt().findViewById(R.id.search_icon).performClick();
		final UleAutoMatchEditTextView box = (UleAutoMatchEditTextView) container.getHeader().findViewById(R.id.search_bar_edit);
		box.performClick();
		box.setText("大米");
		ShopJobs.await(() -> box.getAdapter() != null && box.isPopupShowing());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < box.getAdapter().getCount(); i++)
			names.add(((Map.Entry<?, ?>) box.getAdapter().getItem(i)).getKey().toString());
		assertEquals(2, names.size());
		assertTrue(names.containsAll(Arrays.asList("五常大米 5kg", "盘锦蟹田大米 10kg")));
		assertEquals("大米", server.lastRequest("/api/item/searchSuggestion.do").field("keyWords"));

		int pick = names.indexOf("盘锦蟹田大米 10kg");
		box.getOnItemClickListener().onItemClick(null, null, pick, pick);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("盘锦蟹田大米 10kg", ((Action) next.getSerializableExtra("launch_action")).parameters.get("searchKey"));
	}

	/** A web page (ProductDetail) asks for the login (ULEMOBILE://uleLogin_...) while no one is signed in: the user is told to log in first. */
	@Test
	public void webPageAsksForLoginWhileSignedOut() throws Exception {
		StandInServer server = ShopJobs.serverAndUser();
		ShopJobs.logOut();
		String page = server.url() + "/item/listingDesc.html?listId=5001";
		ProductActivity act = ShopJobs.start(ProductActivity.class, "ule.ui.ProductActivity&&ule.ui.wgt.ProductDetail&&url::" + page);
		WebView web = ShopJobs.find(ShopJobs.container(act).getCurrentWgt(), WebView.class);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ULEMOBILE://uleLogin_" + page)); // the page's login link
		ShopJobs.awaitToast("请先登录");
	}

	/** A web page asks for a screen that needs a login (ULEMOBILE://action_..., needLogin) while no one is signed in: the user is told to log in first. */
	@Test
	public void webPageAsksForALoginScreenWhileSignedOut() throws Exception {
		StandInServer server = ShopJobs.serverAndUser();
		ShopJobs.logOut();
		ProductActivity act = ShopJobs.start(ProductActivity.class,
				"ule.ui.ProductActivity&&ule.ui.wgt.ProductDetail&&url::" + server.url() + "/item/listingDesc.html?listId=5001");
		WebView web = ShopJobs.find(ShopJobs.container(act).getCurrentWgt(), WebView.class);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"ULEMOBILE://action_ule.ui.ShoppingActivity&&ule.ui.wgt.PersonalOrderList&&needLogin::TRUE")); // the page's 我的订单 link
		ShopJobs.awaitToast("请先登录");
	}
}
