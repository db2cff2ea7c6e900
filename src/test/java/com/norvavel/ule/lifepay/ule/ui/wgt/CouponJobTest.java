/*
 * The test opens ShoppingActivity on the CouponList widget for a logged-in user. It finds each
 * tab's list by walking the view tree for CouponListItem pages, waits until both lists have
 * loaded, and then checks their counts and first coupon codes.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvavel.ule.common.life.domain.Coupon;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.component.CouponListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Coupons: the personal centre's "优惠券" entry (ShoppingActivity + CouponList) shows the user's
 * usable goods coupons (not the used one) and, on its second tab, the life-payment deductions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CouponJobTest {

	@After
	public void tearDown() {
		ShopJobs.logOut();
	}

	@Test
	public void usableCouponsAndDeductions() throws Exception {
		ShopJobs.serverAndUser();
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.CouponList");
		CouponList page = (CouponList) ShopJobs.container(act).getCurrentWgt();
		// Tab 0's page is searched for the goods list and tab 1's page for the deduction list.
		// Each page holds both ids, so the tab index picks the visible one.
		final ListView goods = findList(page, R.id.coupon_list, 0);
		final ListView living = findList(page, R.id.coupon_list_dikou, 1);
		// The two lists fill independently, so both are awaited before either count is asserted.
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return goods.getAdapter() != null && goods.getAdapter().getCount() > 0
						&& living.getAdapter() != null && living.getAdapter().getCount() > 0;
			}
		});
		assertEquals(2, goods.getAdapter().getCount());
		assertEquals("CPN20261201A", ((Coupon) goods.getAdapter().getItem(0)).code);
		assertEquals(1, living.getAdapter().getCount());
		assertEquals("LIV20261201C", ((Coupon) living.getAdapter().getItem(0)).code);
	}

	/** The list of that id inside the n-th tab's page (each page holds both lists, one of them hidden). */
	private static ListView findList(CouponList page, int id, int tab) {
		// Pages are collected depth-first in child order, so the tab index follows their order in
		// the view tree.
		List<CouponListItem> pages = new ArrayList<CouponListItem>();
		collect(page, pages);
		// This throws IndexOutOfBoundsException when fewer than tab + 1 pages exist.
		return (ListView) pages.get(tab).findViewById(id);
	}

	private static void collect(View v, List<CouponListItem> out) {
		// The walk stops at a CouponListItem, so any page nested inside another page is never
		// collected.
		if (v instanceof CouponListItem)
			out.add((CouponListItem) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
