package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.viewpager.widget.ViewPager;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** J1 home: the shop's main host opens on the home page, whose banner shows the server's index section. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndexJobTest {

	@After
	public void tearDown() {
		ShopJobs.logOut();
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
}
