/*
 * Opens ShoppingActivity with a launch_action extra that names the host and AddressList, with user
 * 20001 set on the static PostLifeApplication.domainUser. It checks that the container shows
 * AddressList and that its list fills with the two addresses the server returns for that user. The
 * After method replaces domainUser so the login does not carry into other tests.
 */
package com.norvavel.ule.lifepay.ule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.wgt.AddressList;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The address book job: the shopping host opened with the Action "ShoppingActivity&&AddressList"
 * (as UlifeConfirm.address() sends it) lists the logged-in user's addresses from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressListJobTest {

	@After
	public void logOut() {
		PostLifeApplication.domainUser = new com.norvavel.ule.common.base.domain.UserInfo();
	}

	@Test
	public void listsTheUsersAddresses() throws Exception {
		// The server is started before the activity is built, so any request the address page
		// sends while opening has something to answer it.
		StandInTestSupport.server();
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";
		PostLifeApplication.domainUser.userName = "张伟";

		Intent i = new Intent();
		// The Action string joins host and widget with &&, each relative to the app's package, and
		// carries no parameters.
		i.putExtra("launch_action", new Action("ule.ui.ShoppingActivity&&ule.ui.wgt.AddressList", null));
		ShoppingActivity act = Robolectric.buildActivity(ShoppingActivity.class, i).setup().get();
		final WGTContainer container = (WGTContainer) act.findViewById(R.id.shopping_container);
		assertTrue(container.getCurrentWgt() instanceof AddressList);
		final ListView list = (ListView) container.getCurrentWgt().findViewById(R.id.al_list);
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for an exact count of 2, so a longer list does not satisfy the wait.
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		ListAdapter adapter = list.getAdapter();
		// Joining every address into one string makes the checks independent of row order and puts
		// all addresses into the failure message.
		StringBuilder sb = new StringBuilder();
		for (int n = 0; n < adapter.getCount(); n++) {
			sb.append(((Address) adapter.getItem(n)).userAddress).append(';');
		}
		assertTrue(sb.toString(), sb.toString().contains("建国路88号1单元1201"));
		assertTrue(sb.toString(), sb.toString().contains("中山路12号"));
		assertEquals(2, adapter.getCount());
	}
}
