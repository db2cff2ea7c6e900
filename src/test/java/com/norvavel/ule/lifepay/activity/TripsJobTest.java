/*
 * Starts RouteActivity by handing ShoppingActivity an Action under the launch_action extra, then
 * checks both tabs against the test server's data for the logged-in user. The test waits until the
 * flight query is sent and rf_count is no longer empty. It clicks the parent of the 酒店 label and
 * then searches the whole view tree, adapter rows included, for the hotel names. The static
 * domainUser is set first and reset by the @After method.
 */
package com.norvavel.ule.lifepay.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.Action;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** My trips (RouteActivity, started by nothing, here by its launch action): the flight tab's totals, then the 酒店 tab lists the hotel stays not cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripsJobTest {

	@After
	public void logOut() {
		PostLifeApplication.domainUser = new UserInfo();
	}

	@Test
	public void flightTotalsThenHotelStays() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20001 (张伟)
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";
		// The Action's string names both activities joined by &&.
		Intent i = new Intent().putExtra("launch_action", new Action("ule.ui.ShoppingActivity&&activity.RouteActivity", null));
		ShoppingActivity act = Robolectric.buildActivity(ShoppingActivity.class, i).setup().get();
		final View root = act.getWindow().getDecorView();
		// A non-empty rf_count shows that the reply was applied, not just that the request went
		// out.
		StandInTestSupport.await(() -> server.lastRequest("/travel/airticket/queryFlightsData.do") != null && !((TextView) root.findViewById(R.id.rf_count)).getText().toString().isEmpty());
		// onlyId carries the user ID set on domainUser above.
		assertEquals("20001", server.lastRequest("/travel/airticket/queryFlightsData.do").field("onlyId"));

		((View) find(root, "酒店").getParent()).performClick();
		// find also builds adapter rows, so a hotel that is listed but not yet laid out is still
		// found.
		StandInTestSupport.await(() -> find(root, "上海浦东香格里拉大酒店") != null);
		assertEquals(null, find(root, "上海虹桥锦江之星")); // its order was cancelled
		// Runs whatever the main looper still has queued before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text view showing that text, or null. */
	private static TextView find(View v, String text) {
		// Depth-first: the view itself, then its children, then for a ListView a fresh view for
		// every adapter position built with getView and no view to reuse. It returns the first
		// match, or null if nothing matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				TextView t = find(((ViewGroup) v).getChildAt(k), text);
				if (t != null)
					return t;
			}
		if (v instanceof ListView && ((ListView) v).getAdapter() != null)
			for (int k = 0; k < ((ListView) v).getAdapter().getCount(); k++) {
				TextView t = find(((ListView) v).getAdapter().getView(k, null, (ListView) v), text);
				if (t != null)
					return t;
			}
		return null;
	}
}
