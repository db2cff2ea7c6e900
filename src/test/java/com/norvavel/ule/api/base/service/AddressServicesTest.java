package com.norvavel.ule.api.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.base.domain.AddressListViewModle;
import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** A service posts its fields to its path and its listener gets Success with the parsed model. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressServicesTest {

	private StandInServer server;

	@Before
	public void resetServer() {
		// The reset keeps one test's added or deleted address out of the other's lists.
		server = StandInTestSupport.server();
	}

	/**
	 * Lists a user's addresses through the service and hands back the parsed model once Success
	 * has stored it.
	 */
	private AddressListViewModle list(String userID) throws Exception {
		AsyncShoppingListAddressService service = new AsyncShoppingListAddressService(StandInTestSupport.uleHost(),
				null, null, null, "Address", "1", StandInTestSupport.BASE_INFO, userID);
		// Holds the reply between the listener and the waiting loop in await.
		final AtomicReference<AddressListViewModle> reply = new AtomicReference<AddressListViewModle>();
		service.setGetAddressesServiceLinstener(new AsyncShoppingListAddressService.GetAddressesServiceLinstener() {
			public void Start(httptaskresult result) {
			}

			public void Success(httptaskresult result, AddressListViewModle item) {
				reply.set(item);
			}

			public void Failure(httptaskresult result) {
				// Failure throws with the service's message.
				throw new AssertionError(result.Message);
			}
		});
		service.getData();
		StandInTestSupport.await(() -> reply.get() != null);
		return reply.get();
	}

	@Test
	public void listPostsItsFieldsAndGetsTheParsedAddresses() throws Exception {
		AddressListViewModle model = list("20001");

		// lastRequest gives the latest request logged for the path; its form must carry the
		// constructor's arguments.
		StandInServer.Request sent = server.lastRequest("/api/user/listAddresses.do");
		assertNotNull(sent);
		assertEquals("POST", sent.method);
		assertEquals("20001", sent.form.get("userID"));
		assertEquals("Address", sent.form.get("clmID"));
		assertEquals("1", sent.form.get("marketID"));
		assertEquals(StandInTestSupport.BASE_INFO, sent.form.get("baseInfo"));

		// 0000 is the success code; user 20001 has two addresses, the first marked primary.
		assertEquals("0000", model.returnCode);
		assertEquals(2, model.addressInfo.size());
		Address first = model.addressInfo.get(0);
		assertEquals("1", first.addressId);
		assertEquals("朝阳区", first.areaName);
		assertEquals("1", first.ismyprimaryaddress);
	}

	@Test
	public void anAddedAddressShowsInTheNextListAndADeletedOneLeavesIt() throws Exception {
		Address address = new Address();
		// User 20002 starts with one address: the lists go from 1 to 2 after the add and back to 1
		// after the delete.
		address.userID = "20002";
		address.userName = "王芳";
		address.userAddress = "珠江路100号";
		address.provinceName = "江苏省";
		address.cityName = "南京市";
		address.areaName = "玄武区";
		address.phoneNumber = "13900139000";
		address.ismyprimaryaddress = "0";
		AsyncShoppingAddAddressService add = new AsyncShoppingAddAddressService(StandInTestSupport.uleHost(), null,
				null, null, "Address", "1", StandInTestSupport.BASE_INFO, address);
		final AtomicReference<ResultViewModle> added = new AtomicReference<ResultViewModle>();
		add.setAddAddressLinstener(new AsyncShoppingAddAddressService.AddAddressLinstener() {
			public void Start(httptaskresult result) {
			}

			public void Success(httptaskresult result, ResultViewModle item) {
				added.set(item);
			}

			public void Failure(httptaskresult result) {
				throw new AssertionError(result.Message);
			}
		});
		add.getData();
		StandInTestSupport.await(() -> added.get() != null);
		assertEquals("0000", added.get().returnCode);

		AddressListViewModle after = list("20002");
		assertEquals(2, after.addressInfo.size());
		// The added address comes second in the list.
		Address created = after.addressInfo.get(1);
		assertEquals("珠江路100号", created.userAddress);
		assertEquals("玄武区", created.areaName);

		AsyncShoppingDelAddService del = new AsyncShoppingDelAddService(StandInTestSupport.uleHost(), null, null, null,
				"Address", "1", StandInTestSupport.BASE_INFO, "20002", created.addressId);
		final AtomicReference<ResultViewModle> deleted = new AtomicReference<ResultViewModle>();
		del.setDelAddServiceLinstener(new AsyncShoppingDelAddService.DelAddServiceLinstener() {
			public void Start(httptaskresult result) {
			}

			public void Success(httptaskresult result, ResultViewModle item) {
				deleted.set(item);
			}

			public void Failure(httptaskresult result) {
				throw new AssertionError(result.Message);
			}
		});
		del.getData();
		StandInTestSupport.await(() -> deleted.get() != null);
		assertEquals("0000", deleted.get().returnCode);

		AddressListViewModle last = list("20002");
		assertEquals(1, last.addressInfo.size());
		// The address left has id 3, the one the user had before the add.
		assertEquals("3", last.addressInfo.get(0).addressId);
	}
}
