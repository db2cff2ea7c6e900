/*
 * A Robolectric test walks the new-address form: it saves with nothing filled in to see the page's
 * own refusal, fills in name and phone, picks province, city and district from three server lists
 * in turn, saves, and checks both the new book row and what the server stored. The pick and
 * awaitCount helpers wait on the ListView's adapter, because each area level and the reloaded book
 * arrive asynchronously. tearDown logs out after every test.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * A new delivery address: from the address book (ShoppingActivity + AddressList, as the personal
 * centre's entry jumps) "新增地址" opens the form; the area is picked province / city / district
 * from the server, and the saved address shows in the book with its region's names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressNewJobTest {

	@After
	public void tearDown() {
		ShopJobs.logOut();
	}

	@Test
	public void addAnAddressWithItsArea() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		ShoppingActivity act = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.AddressList");
		final WGTContainer container = ShopJobs.container(act);
		final ListView book = (ListView) container.getCurrentWgt().findViewById(R.id.al_list);
		// Two addresses are already stored, so reaching this count confirms the book loaded before
		// anything is added.
		awaitCount(book, 2);

		container.getCurrentWgt().findViewById(R.id.goAddressNew).performClick();
		AddressNew form = (AddressNew) container.getCurrentWgt();
		// Saving with every field empty is refused on the page, shown by the username notice.
		form.findViewById(R.id.an_address_save).performClick();
		ShopJobs.awaitToast(act.getString(R.string.notice_address_username)); // nothing typed yet

		((EditText) form.findViewById(R.id.an_address_name)).setText("张伟");
		((EditText) form.findViewById(R.id.an_address_phone)).setText("13800138000");
		form.findViewById(R.id.goAddressArea).performClick();
		AddressArea area = (AddressArea) container.getCurrentWgt();
		ListView choices = (ListView) area.findViewById(R.id.aa_arealist);
		// The same ListView shows each level in turn, so each pick waits for new contents before
		// tapping.
		pick(choices, 1); // 江苏
		pick(choices, 0); // 南京市
		pick(choices, 1); // 鼓楼区
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof AddressNew;
			}
		});
		// Choosing the district fills in the postcode field, here 210009.
		assertEquals("210009", ((EditText) form.findViewById(R.id.an_address_code)).getText().toString());

		((EditText) form.findViewById(R.id.an_address_detail)).setText("汉中路5号");
		form.findViewById(R.id.an_address_save).performClick();
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof AddressList;
			}
		});
		awaitCount(book, 3);
		TextView row = (TextView) book.getAdapter().getView(2, null, book).findViewById(R.id.list_address);
		assertEquals("江苏南京市鼓楼区汉中路5号", row.getText().toString()); // the server names the region from its ids
		assertEquals(3, server.lifePay.addressCount("20001"));
		// Only the district id 320106 is sent; the region names in the book row come back from the
		// server.
		assertEquals("320106", server.lastRequest("/api/user/addAddress.do").field("areaId"));
	}

	/** Waits for the list to show the item at the position, then taps it. */
	private static void pick(final ListView list, final int position) throws Exception {
		// Records the identity of the current first item, or -1 with no adapter, so the wait can
		// tell a refreshed list from the one just tapped; identityHashCode compares objects, not
		// their contents.
		final int before = list.getAdapter() == null ? -1 : System.identityHashCode(list.getAdapter().getItem(0));
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > position
						&& System.identityHashCode(list.getAdapter().getItem(0)) != before;
			}
		});
		// A freshly built row view is passed, with the position used as both position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Succeeds only on exactly n rows; a list that passes n without stopping on it never satisfies
	 * the wait.
	 */
	private static void awaitCount(final ListView list, final int n) throws Exception {
		ShopJobs.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
	}
}
