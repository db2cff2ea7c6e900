/*
 * Opens the special-sale list (FamousSaleEx) in ProductActivity and checks that it holds only the
 * sale still running. It then taps that sale and checks that FamousItem replaces the page inside
 * the same WGTContainer. FamousItem should fetch that sale's listings in one request by their ids.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.norvavel.ule.common.ule.domain.FamousSaleItem;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * Special sales (UlifeConfirm.sale(): ProductActivity+FamousSaleEx): the sales running now (the ended one
 * left out); a tap opens FamousItem (same ProductActivity), which lists that sale's listings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpecialSaleJobTest {

	@After
	public void tearDown() {
		ShopJobs.logOut();
	}

	@Test
	public void runningSalesAndTheirGoods() throws Exception {
		StandInServer server = ShopJobs.serverAndUser();
		ProductActivity act = ShopJobs.start(ProductActivity.class, "ule.ui.ProductActivity&&ule.ui.wgt.FamousSaleEx");
		FamousSaleEx sales = (FamousSaleEx) ShopJobs.container(act).getCurrentWgt();
		final ListView list = (ListView) sales.findViewById(R.id.famous_list);
		// The paused looper's clock is moved past the 500 ms delay so that the delayed load runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the page loads 500 ms after it opens
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 1; // the header + the sales
			}
		});
		// Row 0 is the header, so 2 rows mean one sale.
		assertEquals(2, list.getAdapter().getCount()); // one running sale; 脐橙尝鲜 has ended
		FamousSaleItem sale = (FamousSaleItem) list.getAdapter().getItem(1);
		assertEquals("东北好米节", sale.promotionName);

		// Position and id 1 skip the header row and pick the first sale.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		final WGTContainer container = ShopJobs.container(act); // same host: the page switches in place
		assertTrue(container.getCurrentWgt() instanceof FamousItem);
		final GridView grid = (GridView) container.getCurrentWgt().findViewById(R.id.famous_item_gv);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		});
		assertEquals(2, grid.getAdapter().getCount());
		// Both listing ids go in a single request, joined by a comma.
		assertEquals("5001,5002", server.lastRequest("/api/item/searchMultipleItem.do").field("listIds"));
	}
}
