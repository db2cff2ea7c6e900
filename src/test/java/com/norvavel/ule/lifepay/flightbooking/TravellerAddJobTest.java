/*
 * Adds a frequent traveller from the list screen and checks both the server request and the
 * refreshed list, under Robolectric and logged in through the static
 * PostLifeApplication.domainUser. The list screen starts the form for a result; the form posts the
 * traveller and finishes, and its result is handed back with receiveResult so the list reloads.
 * Each asynchronous step is awaited before the next action.
 */
package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.ClientInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/** 常用旅客 (the personal centre's entry): 刘洋 added with an ID card is on the server and in the list. */
@RunWith(RobolectricTestRunner.class)
public class TravellerAddJobTest {

	/**
	 * Resets the static login so it does not carry into other tests.
	 */
	@After
	public void logOut() {
		PostLifeApplication.domainUser = new UserInfo();
	}

	@Test
	public void addedTravellerIsListed() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20001 (张伟)
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";

		// The mode_type extra set to 0 selects the mode the list screen opens in.
		AddTravelpeopleActivity people = Robolectric.buildActivity(AddTravelpeopleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddTravelpeopleActivity.class).putExtra("mode_type", 0)).setup().get();
		final ListView list = (ListView) people.findViewById(R.id.travelpeople_check_listview);
		// The user starts with two saved travellers.
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		people.findViewById(R.id.addtravelpeople_btn_relative).performClick();
		// getNextStartedActivityForResult returns the started intent together with its request
		// code; the intent is kept to deliver the result later.
		ShadowActivity.IntentForResult add = shadowOf(people).getNextStartedActivityForResult();
		final AddOrDelTravelpeopleActivity form = Robolectric.buildActivity(AddOrDelTravelpeopleActivity.class, add.intent).setup().get();
		((EditText) form.findViewById(R.id.edit_flyer_name)).setText("刘洋");
		((EditText) form.findViewById(R.id.edit_ID_number)).setText("110101198801012313");
		form.findViewById(R.id.save_add_flyer_info).performClick();
		// The form finishes only once the save has been handled, so isFinishing marks that the
		// request has been sent.
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		assertEquals("110101198801012313", server.lastRequest("/travel/person/addBoarding.do").field("certNo"));

		// The form's own result code and intent are passed back to the list screen, as if the form
		// had returned.
		shadowOf(people).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// Three rows, the two original travellers plus the new one, show the list has
				// reloaded.
				return list.getAdapter().getCount() == 3;
			}
		});
		// The new traveller is appended at index 2, after the two existing ones.
		assertEquals("刘洋", ((ClientInfo) list.getAdapter().getItem(2)).cstmName);
	}
}
