package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.GridView;

import com.norvavel.ule.common.ule.domain.FavoriteItem;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Favourites: "收藏" on a product page keeps the product on the server; the personal centre's
 * "我的收藏" (ProductActivity + MyCollection) then shows it among the liked goods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoriteJobTest {

	@After
	public void tearDown() {
		ShopJobs.logOut();
	}

	@Test
	public void likedProductShowsInTheCollection() throws Exception {
		ShopJobs.serverAndUser();
		ProductActivity act = ShopJobs.start(ProductActivity.class, "ule.ui.ProductActivity&&ule.ui.wgt.PrdDetail&&listId::5001");
		final PrdDetail detail = (PrdDetail) ShopJobs.container(act).getCurrentWgt();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShopJobs.text(detail, "五常大米 5kg") != null;
			}
		});
		ShopJobs.text(detail, "收藏").performClick();
		ShopJobs.awaitToast("收藏成功");
		ShopJobs.text(detail, "收藏").performClick();
		ShopJobs.awaitToast("您已收藏过该商品"); // the server keeps it once

		ProductActivity mine = ShopJobs.start(ProductActivity.class, "ule.ui.ProductActivity&&ule.ui.wgt.MyCollection");
		final GridView liked = (GridView) ShopJobs.container(mine).getCurrentWgt().findViewById(R.id.heartgoods_list);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return liked.getAdapter() != null && liked.getAdapter().getCount() > 0;
			}
		});
		assertEquals(1, liked.getAdapter().getCount());
		assertEquals("五常大米 5kg", ((FavoriteItem) liked.getAdapter().getItem(0)).itemName);
	}
}
