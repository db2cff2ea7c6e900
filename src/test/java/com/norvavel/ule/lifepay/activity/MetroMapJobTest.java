/*
 * Opens the metro screen from UlifeConfirm.trafic on a bare host activity and opens the city popup
 * before the city list has loaded. The test then polls until the server's reply fills the grid
 * with three cities. Picking the first, 北京, must set the current-city label and add a
 * GestureImageView with the map as the last child of the root view. That image is also polled for,
 * since it arrives asynchronously.
 */
package com.norvavel.ule.lifepay.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;
import com.norvavel.ule.lifepay.flightbooking.ui.gesture.GestureImageView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 交通地铁 (UlifeConfirm.trafic): the cities come from the server; 北京 chosen shows its map. */
@RunWith(RobolectricTestRunner.class)
public class MetroMapJobTest {

	@Test
	public void chosenCityShowsItsMap() throws Exception {
		StandInTestSupport.server();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).trafic();
		MetroRailQuery metro = Robolectric.buildActivity(MetroRailQuery.class, shadowOf(host).getNextStartedActivity()).setup().get();
		metro.findViewById(R.id.metro_choose_city).performClick();
		// The grid is taken as soon as the popup shows. Its adapter fills later, which is why the
		// next step polls its count.
		final GridView cities = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return cities.getAdapter().getCount() == 3;
			}
		});
		assertEquals("北京", cities.getAdapter().getItem(0));
		// The grid item reads 北京, while the label must read 北京市. The two strings differ by design
		// of the assertions.
		cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
		assertEquals("北京市", ((TextView) metro.findViewById(R.id.metro_curcity)).getText().toString());

		final ViewGroup root = (ViewGroup) metro.findViewById(R.id.root_view);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// The map view is appended to the root. The last child counts only once it is a
				// GestureImageView holding a drawable.
				Object last = root.getChildAt(root.getChildCount() - 1);
				return last instanceof GestureImageView && ((GestureImageView) last).getDrawable() != null;
			}
		});
		assertEquals(80, ((GestureImageView) root.getChildAt(root.getChildCount() - 1)).getDrawable().getIntrinsicWidth()); // the server's 北京 map
	}
}
