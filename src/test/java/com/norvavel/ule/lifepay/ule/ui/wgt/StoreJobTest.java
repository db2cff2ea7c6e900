/*
 * Opens the store page (StoreWgt) for store 801 and checks the title, the fan count, the listing
 * rows and the rating. It then taps the heart and checks that the server marks the store as a
 * favourite for user 20001. The fan count should rise from 1 to 2. Last, a listing tap must switch
 * the same container to PrdDetail.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.adapter.StoreAdapter;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * Store page (ProductDetail's STORE link: ProductActivity+StoreWgt with storeId): the store's listings,
 * its name as title, its fans' count; the heart keeps the store among the user's favourite stores; a
 * listing opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreJobTest {

	@After
	public void tearDown() {
		ShopJobs.logOut();
	}

	@Test
	public void storeListingsFavouriteAndDetail() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ProductActivity act = ShopJobs.start(ProductActivity.class,
				"ule.ui.ProductActivity&&ule.ui.wgt.StoreWgt&&storeId::801");
		final WGTContainer container = ShopJobs.container(act);
		final StoreWgt store = (StoreWgt) container.getCurrentWgt();
		// The heart is found by position: it is the second child of the page's last child. Its
		// child 0 is the tappable icon and child 1 the count text, so a change to the layout order
		// breaks this lookup.
		final ViewGroup heart = (ViewGroup) ((ViewGroup) store.getChildAt(store.getChildCount() - 1)).getChildAt(1);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				// A count of 1 means the store's reply has arrived and been drawn.
				return "1".equals(((TextView) heart.getChildAt(1)).getText().toString()); // one fan (20002)
			}
		});
		assertNotNull(ShopJobs.text(act.getWindow().getDecorView(), "黑土地粮油店"));
		ListView list = ShopJobs.find(store, ListView.class);
		// The list wraps its adapter in a HeaderViewListAdapter, so the test unwraps it to count
		// only the data rows.
		StoreAdapter rows = (StoreAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(1, rows.getCount()); // its two rices in one row, not the oranges of store 802

		// This precondition makes the tap add the favourite rather than remove it.
		assertFalse(server.shop.storeFavorite("20001", "801"));
		heart.getChildAt(0).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.shop.storeFavorite("20001", "801");
			}
		});
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				// The clock moves 100 ms on each poll so that the animation can end and the count
				// can update.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the heart's pop-and-shrink
				return "2".equals(((TextView) heart.getChildAt(1)).getText().toString()); // 20002 and now 20001
			}
		});
		final RatingBar stars = ShopJobs.find(store, RatingBar.class);
		ShopJobs.await(() -> stars.getRating() > 0);
		// The 0.01 tolerance rules out 4.63 itself, so the bar holds the lower value of 4.5.
		assertEquals(4.5f, stars.getRating(), 0.01f); // rates 4.8, 4.6 and 4.5 average 4.63, not full marks

		ViewGroup row = (ViewGroup) rows.getView(0, null, list);
		// Child 0 is the first of the two listings in that row; the switch to PrdDetail happens at
		// once, within the click.
		row.getChildAt(0).performClick();
		assertTrue(container.getCurrentWgt() instanceof PrdDetail);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				// The detail has loaded once it shows the store's name.
				return ShopJobs.text(container.getCurrentWgt(), "黑土地粮油店") != null;
			}
		});
	}
}
