/*
 * Three tests cover the collection. The first keeps a product with 收藏 and then finds it in
 * MyCollection's liked grid. The second deletes a liked product, and the third deletes a kept
 * store, each through a long press and the dialog's delete button. Toasts mark each server reply,
 * and the final server queries confirm a deletion reached the server and not only the screen.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.norvavel.ule.common.ule.domain.FavoriteItem;
import com.norvavel.ule.common.ule.domain.StoreFavoriteViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Favourites: "收藏" on a product page keeps the product on the server; the personal centre's
 * "我的收藏" (ProductActivity + MyCollection) then shows it among the liked goods; its "喜爱店铺"
 * lists the kept stores, and a long press deletes one.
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
		// 收藏 is clicked only after the product name appears, so the product detail has already
		// loaded.
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShopJobs.text(detail, "五常大米 5kg") != null;
			}
		});
		ShopJobs.text(detail, "收藏").performClick();
		ShopJobs.awaitToast("收藏成功");
		// A second click must not add a duplicate; the server answers with the already-kept toast
		// instead.
		ShopJobs.text(detail, "收藏").performClick();
		ShopJobs.awaitToast("您已收藏过该商品"); // the server keeps it once

		// A separate ProductActivity opens the collection page, starting from the launch string
		// rather than from the detail page.
		ProductActivity mine = ShopJobs.start(ProductActivity.class, "ule.ui.ProductActivity&&ule.ui.wgt.MyCollection");
		final GridView liked = (GridView) ShopJobs.container(mine).getCurrentWgt().findViewById(R.id.heartgoods_list);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return liked.getAdapter() != null && liked.getAdapter().getCount() > 0;
			}
		});
		// Exactly one entry must show, despite the two clicks.
		assertEquals(1, liked.getAdapter().getCount());
		assertEquals("五常大米 5kg", ((FavoriteItem) liked.getAdapter().getItem(0)).itemName);
	}

	/** 心动商品: a long press and 删除 take the liked product off the user's favourites and off the list. */
	@Test
	public void likedProductIsDeleted() throws Exception {
		StandInServer server = ShopJobs.serverAndUser();
		// After this helper, the collection must hold exactly one liked product, and the final
		// check runs against user 20002.
		ShopJobs.asWangFang();
		ProductActivity mine = ShopJobs.start(ProductActivity.class, "ule.ui.ProductActivity&&ule.ui.wgt.MyCollection");
		final GridView liked = (GridView) ShopJobs.container(mine).getCurrentWgt().findViewById(R.id.heartgoods_list);
		ShopJobs.await(() -> liked.getAdapter() != null && liked.getAdapter().getCount() == 1);
		assertEquals("赣南脐橙 5斤装", ((FavoriteItem) liked.getAdapter().getItem(0)).itemName);
		// The long-click listener is called directly with a freshly built row view; if no listener
		// is set, this throws NullPointerException.
		liked.getOnItemLongClickListener().onItemLongClick(liked, liked.getAdapter().getView(0, null, liked), 0, 0);
		// getLatestDialog returns the dialog shown most recently, which must be the one the long
		// press opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.my_fav_good_delete).performClick();
		ShopJobs.awaitToast("删除成功!");
		// The list must reload to empty, not just show the toast.
		ShopJobs.await(() -> liked.getAdapter().getCount() == 0); // listed again
		// The server must no longer hold product 5003 as a favourite of user 20002.
		assertFalse(server.shop.favorite("20002", "5003"));
	}

	@Test
	public void favouriteStoreShowsAndIsRemoved() throws Exception {
		StandInServer server = ShopJobs.serverAndUser();
		// The user is switched by writing its id and token straight into the shared domain user
		// that later requests read.
		PostLifeApplication.domainUser.userID = "20002"; // 王芳
		PostLifeApplication.domainUser.userToken = "ut-20002-51b0d3";
		ProductActivity mine = ShopJobs.start(ProductActivity.class, "ule.ui.ProductActivity&&ule.ui.wgt.MyCollection");
		View collection = ShopJobs.container(mine).getCurrentWgt();
		((View) ShopJobs.text(collection, "喜爱店铺").getParent()).performClick();
		final ListView stores = (ListView) collection.findViewById(R.id.favoritestore_list);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return stores.getAdapter() != null && stores.getAdapter().getCount() > 0;
			}
		});
		assertEquals(1, stores.getAdapter().getCount());
		assertEquals("黑土地粮油店", ((StoreFavoriteViewModle.FavoriteStoreItem) stores.getAdapter().getItem(0)).storeName);

		stores.getOnItemLongClickListener().onItemLongClick(stores, stores.getAdapter().getView(0, null, stores), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.my_fav_good_delete).performClick();
		ShopJobs.awaitToast("删除成功!");
		// Once the last kept store is gone, the store list's empty layout must become visible.
		final View empty = collection.findViewById(R.id.favoritestore_empty_layout);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return empty.getVisibility() == View.VISIBLE;
			}
		});
		// The server must no longer list store 801 as a favourite of user 20002.
		assertFalse(server.shop.storeFavorite("20002", "801"));
	}
}
