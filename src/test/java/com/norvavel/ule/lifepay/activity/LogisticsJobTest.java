/*
 * Logs user 20001 in through the static PostLifeApplication.domainUser, opens parcel tracking from
 * UlifeConfirm and builds each next screen from the intent the previous one started. The server
 * from StandInTestSupport.server() records the requests, and the test reads them back by path.
 * Replies arrive asynchronously, so StandInTestSupport.await polls a visible result first: the
 * courier list and the route rows. The @After method resets the login, because domainUser is
 * static and would otherwise carry into later tests.
 */
package com.norvavel.ule.lifepay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Parcel tracking (UlifeConfirm.logistic): pick the courier, enter the number, the detail shows the parcel's route, newest first. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsJobTest {

	@After
	public void logOut() {
		PostLifeApplication.domainUser = new UserInfo();
	}

	@Test
	public void courierAndNumberShowTheParcelsRoute() throws Exception {
		// lastRequest returns the latest request the server got on a path, or null while there is
		// none. The waits below rely on that null.
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20001 (张伟) logged in to the life-pay module
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).logistic();
		final LogisticsHomeActivity home = Robolectric.buildActivity(LogisticsHomeActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		// Both parts must hold. The featured request was sent, and its reply filled the courier
		// grid with four entries.
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastRequest("/api/mobile/indexFeaturedGet.do") != null && courierCount(home) == 4;
			}
		});
		// The featured request must ask only for the logistics section.
		assertEquals("logistics_key", server.lastRequest("/api/mobile/indexFeaturedGet.do").field("sectionKeys"));

		// an empty number is refused
		home.findViewById(R.id.lgs_query).performClick();
		// The refusal shows only as a toast. No detail screen may be started.
		assertEquals("快递单号不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// the courier from the list, then the number
		home.findViewById(R.id.lgs_category).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView couriers = (GridView) pop.getContentView();
		// Row 0 of the grid is the EMS courier. Picking it must write its full name into the
		// label.
		couriers.performItemClick(couriers.getAdapter().getView(0, null, couriers), 0, 0);
		assertEquals("中国邮政EMS", ((TextView) home.findViewById(R.id.lgs_name)).getText().toString());
		((EditText) home.findViewById(R.id.lgs_number)).setText(" EA123456789CN ");
		// The number was entered with a space on each side before this query.
		home.findViewById(R.id.lgs_query).performClick();
		Intent detailIntent = shadowOf(home).getNextStartedActivity();
		assertEquals(LogisticsDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

		LogisticsDetailActivity detail = Robolectric.buildActivity(LogisticsDetailActivity.class, detailIntent).setup().get();
		final LinearLayout route = (LinearLayout) detail.findViewById(R.id.logisticInfo_logisticDetail_lly);
		// The detail screen asks for the route when it is built. Its rows appear only once the
		// reply is handled, so the test polls until the first row exists.
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return route.getChildCount() > 0;
			}
		});
		// The courier picked on the list reaches the route request as its code, EMS.
		assertEquals("EMS", server.lastRequest("/api/order/getLogisticsByPkg.do").field("lgId"));
		assertEquals("中国邮政EMS", ((TextView) detail.findViewById(R.id.logisticInfo_logisticCompany_TV)).getText().toString());
		// The route lists newest first. Row 0 is the signed-for step, and row 3, the last of four,
		// is the first scan.
		assertEquals(4, route.getChildCount());
		assertEquals("上海市浦东新区,已签收，签收人：本人", text(route.getChildAt(0)));
		assertEquals("北京市朝阳区,已收件", text(route.getChildAt(3)));
	}

	/** The couriers the list (the popup's grid) holds. */
	private static int courierCount(Activity home) {
		// Each poll opens the popup to reach its grid, then dismisses it at once so no popup stays
		// open. The grid's adapter can still be read after dismissal.
		home.findViewById(R.id.lgs_category).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.dismiss();
		return ((GridView) pop.getContentView()).getAdapter().getCount();
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.logistic_itemInfo_tv)).getText().toString();
	}
}
