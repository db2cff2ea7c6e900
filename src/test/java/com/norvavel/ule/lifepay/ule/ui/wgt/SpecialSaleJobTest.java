package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.norvavel.ule.common.ule.domain.FamousSaleItem;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J6 special sales (UlifeConfirm.sale(): ProductActivity+FamousSaleEx): the sales running now (the ended one
 * left out); a tap starts ProductActivity+FamousItem, which lists that sale's listings.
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
		ShopJobs.serverAndUser();
		ProductActivity act = ShopJobs.start(ProductActivity.class, "ule.ui.ProductActivity&&ule.ui.wgt.FamousSaleEx");
		FamousSaleEx sales = (FamousSaleEx) ShopJobs.container(act).getCurrentWgt();
		final ListView list = (ListView) sales.findViewById(R.id.famous_list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the page loads 500 ms after it opens
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 1; // the header + the sales
			}
		});
		assertEquals(2, list.getAdapter().getCount()); // one running sale; 脐橙尝鲜 has ended
		FamousSaleItem sale = (FamousSaleItem) list.getAdapter().getItem(1);
		assertEquals("东北好米节", sale.promotionName);

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = shadowOf(act).getNextStartedActivity();
		Action goods = (Action) next.getSerializableExtra("launch_action");
		assertEquals(FamousItem.class.getName(), goods.wgtClass);
		assertEquals("5001,5002", goods.parameters.get("multeListId"));

		ProductActivity second = Robolectric.buildActivity(ProductActivity.class, next).setup().get();
		final GridView grid = (GridView) ShopJobs.container(second).getCurrentWgt().findViewById(R.id.famous_item_gv);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		});
		assertEquals(2, grid.getAdapter().getCount());
	}
}
