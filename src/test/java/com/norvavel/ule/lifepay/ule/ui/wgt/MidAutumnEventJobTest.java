/*
 * Opens ProductActivity on the MidAutumnEvent widget with a ShopJobs launch string that carries
 * channel MAF_OD and a title, against the server from ShopJobs.serverAndUser. One test checks that
 * the session's goods list loads and that the channel reached the server. The other taps a good's
 * picture and checks that the container switches to ProductDetail, which loads that listing's
 * description page.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** ProductDetail's ULEMOBILE "yiyuan" link (ProductActivity+MidAutumnEvent, channel MAF_OD), logged in: the running session's goods show, laid out below the address area. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MidAutumnEventJobTest {

	/**
	 * Logs out after each test so the next one starts from a fresh user.
	 */
	@After
	public void tearDown() {
		ShopJobs.logOut();
	}

	@Test
	public void oneYuanSessionListsItsGoods() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		// Activity and widget are joined by &&, then key::value pairs joined by ##; the channel
		// given here is what the server's queryActivity.do request is expected to carry.
		ProductActivity act = ShopJobs.start(ProductActivity.class, "ule.ui.ProductActivity&&ule.ui.wgt.MidAutumnEvent&&channel::MAF_OD##title::一元秒杀");
		MidAutumnEvent page = (MidAutumnEvent) ShopJobs.container(act).getCurrentWgt();
		final ListView list = (ListView) page.findViewById(R.id.mid_autumn_event_list);
		// Two rows are the session header at position 0 and its single good at position 1, which
		// is why later lookups use index 1.
		ShopJobs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2); // the session's header and its good
		shadowOf(Looper.getMainLooper()).idle(); // laid out
		assertEquals("赣南脐橙 1斤", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.mid_autumn_good_name)).getText().toString());
		// lastRequest returns the latest call to that path, so this shows the launch string's
		// channel was sent.
		assertEquals("MAF_OD", server.lastRequest("/secKill/queryActivity.do").field("channel"));
	}

	/** A good's picture tapped on the event page opens the product page with its listing's description from the server. */
	@Test
	public void goodsPictureOpensItsProductPage() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ProductActivity act = ShopJobs.start(ProductActivity.class, "ule.ui.ProductActivity&&ule.ui.wgt.MidAutumnEvent&&channel::MAF_OD##title::一元秒杀");
		final WGTContainer container = ShopJobs.container(act);
		final ListView list = (ListView) container.getCurrentWgt().findViewById(R.id.mid_autumn_event_list);
		ShopJobs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.getAdapter().getView(1, null, list).findViewById(R.id.mid_autumn_image).performClick();
		// The click changes widgets asynchronously, so the test waits for ProductDetail before
		// reading its WebView.
		ShopJobs.await(() -> container.getCurrentWgt() instanceof ProductDetail);
		String page = shadowOf((WebView) container.getCurrentWgt().findViewById(R.id.webview)).getLastLoadedUrl();
		// Listing id 5003 belongs to the tapped good; both the loaded page URL and the description
		// request must carry it.
		assertEquals(server.url() + "/item/listingDesc.html?listId=5003", page);
		assertEquals("5003", server.lastRequest("/api/item/searchItemsDescByListId.do").field("listId"));
	}
}
