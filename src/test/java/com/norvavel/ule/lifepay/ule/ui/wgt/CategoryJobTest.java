/*
 * These tests drive the category tab in Robolectric. Each one opens WorkingActivity, clicks 分类,
 * and waits until the server's categories fill the right-hand ListView. The first test then taps a
 * third-level category and follows the ProductActivity intent to its product grid. The second
 * opens the keyword page and taps the top hot word. Every load is asynchronous, so ShopJobs.await
 * polls a condition before anything reads an adapter.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.norvavel.ule.common.ule.domain.Keyword;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * Category browse: the "分类" tab shows the server's categories, the first top category open
 * down to its third level; a third-level category opens the product list of that category. Also its
 * search box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CategoryJobTest {

	@After
	public void tearDown() {
		// JUnit runs this after every test, even a failing one, so the next test's
		// ShopJobs.serverAndUser call starts without this test's logged-in user.
		ShopJobs.logOut();
	}

	@Test
	public void browseToACategorysProducts() throws Exception {
		// The server is kept so that, at the end, the test can read back the request the product
		// list sent.
		final StandInServer server = ShopJobs.serverAndUser();
		WorkingActivity main = ShopJobs.start(WorkingActivity.class, null);
		ShopJobs.text(main.getWindow().getDecorView(), "分类").performClick();
		// After the tab click the container's current widget must be the Search page; any other
		// widget makes this cast throw ClassCastException.
		final Search search = (Search) ShopJobs.container(main).getCurrentWgt();
		final ListView right = (ListView) search.findViewById(R.id.activities_sub_list);
		// The adapter is null or empty until the categories arrive, and reading row 0 before then
		// would fail.
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return right.getAdapter() != null && right.getAdapter().getCount() > 0;
			}
		});
		// Passing a null convertView builds a fresh row for position 0. The 大米 lookup works only
		// if that row already holds the third level of its category.
		View group = right.getAdapter().getView(0, null, right); // 米面杂粮 with its third level
		ShopJobs.text(group, "大米").performClick();

		// Robolectric records started intents instead of launching them. This call returns the
		// latest one, or null if nothing was started, in which case the next line throws.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
		// The activity is built from the recorded intent, so it receives exactly the extras the
		// category click put in.
		ProductActivity list = Robolectric.buildActivity(ProductActivity.class, next).setup().get();
		final WGTContainer container = ShopJobs.container(list);
		assertTrue(container.getCurrentWgt() instanceof PrdList);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				GridView g = ShopJobs.find(container.getCurrentWgt(), GridView.class);
				return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 0;
			}
		});
		// The grid must show exactly two products.
		assertEquals(2, ShopJobs.find(container.getCurrentWgt(), GridView.class).getAdapter().getCount());
		// Besides the visible grid, the last request to the category search endpoint must carry
		// categoryId 11.
		assertEquals("11", server.lastRequest("/api/item/searchItemsByCls.do").field("categoryId"));
	}

	/** Keyword search: the search box of the category page opens the hot words, most searched first; one searches it. */
	@Test
	public void hotKeywordSearches() throws Exception {
		ShopJobs.serverAndUser();
		WorkingActivity main = ShopJobs.start(WorkingActivity.class, null);
		ShopJobs.text(main.getWindow().getDecorView(), "分类").performClick();
		WGTContainer container = ShopJobs.container(main);
		final ListView right = (ListView) container.getCurrentWgt().findViewById(R.id.activities_sub_list);
		ShopJobs.await(() -> right.getAdapter() != null && right.getAdapter().getCount() > 0); // its categories are in, so no reply is left for the next test
		// Tapping the search icon swaps the container's current widget to KeywordWgt, which the
		// next cast depends on.
		container.getCurrentWgt().findViewById(R.id.search_icon).performClick();
		KeywordWgt keywords = (KeywordWgt) container.getCurrentWgt();
		final ListView hot = (ListView) keywords.findViewById(R.id.keyword_list);
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends only at exactly three hot words, so a partial or longer list times
				// out.
				return hot.getAdapter() != null && hot.getAdapter().getCount() == 3;
			}
		});
		assertEquals("大米", ((Keyword) hot.getAdapter().getItem(0)).keyWord); // 1200 searches
		// performItemClick calls the list's item click listener with position 0, as a real tap on
		// the first row would.
		hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
		// The keyword reaches ProductActivity inside the Action stored under the "launch_action"
		// extra, in its parameters map under "searchKey".
		assertEquals("大米", ((Action) next.getSerializableExtra("launch_action")).parameters.get("searchKey"));
	}
}
