/*
 * Drives hotel booking from the hotel home through the list, the room types and the order form,
 * then reads results back from the server object. roomBookedAndItsOrderOpened books a room and
 * opens the new order from my hotel orders, and guestAddedByNameAndPicked tests the guest picker
 * on its own. The two guarantee tests go through guarantee(), which reaches the credit-card
 * guarantee screen for a room that needs one. hotelList() sets the static user and opens the hotel
 * list that every path except the guest picker starts from. Screens are built by Robolectric from
 * started Intents, and results between them are handed over with receiveResult.
 */
package com.norvavel.ule.lifepay.flightbooking;

import static com.norvavel.ule.StandInTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A hotel's rooms -> 预订 the last 大床房 -> guest, contact from the saved ones -> 预定 books it (none left); the new order opens from my hotel orders. */
@RunWith(RobolectricTestRunner.class)
public class HotelBookingJobTest {

	@After
	public void logOut() {
		// domainUser is static and set by the helpers, so it is reset after each test.
		PostLifeApplication.domainUser = new UserInfo();
	}

	@Test
	public void roomBookedAndItsOrderOpened() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		HotelListActivity list = hotelList();
		final ListView hotels = (ListView) list.findViewById(R.id.hotel_list_view);
		// The count must exceed 1 before row 1 can be clicked.
		await(() -> hotels.getAdapter() != null && hotels.getAdapter().getCount() > 1);
		hotels.performItemClick(hotels.getAdapter().getView(1, null, hotels), 1, 1); // 上海虹桥锦江之星

		// The Intent is kept because its checkinTime extra is needed later to ask the server how
		// many rooms are left.
		Intent stay = shadowOf(list).getNextStartedActivity();
		HotelRoomTypeActivity roomScreen = Robolectric.buildActivity(HotelRoomTypeActivity.class, stay).setup().get();
		final ListView rooms = (ListView) roomScreen.findViewById(R.id.hotel_room_listview);
		await(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 3); // the header, 标准间, 大床房
		View room = rooms.getAdapter().getView(2, null, rooms);
		assertEquals("大床房", ((TextView) room.findViewById(R.id.hotel_item_name)).getText().toString());
		assertEquals("￥299", ((TextView) room.findViewById(R.id.hotel_item_price)).getText().toString());
		// The reserve button sits inside the row, so it is clicked directly rather than through
		// the list.
		room.findViewById(R.id.hotel_item_reserve).performClick();

		final HotelOrderInputActivity input = Robolectric.buildActivity(HotelOrderInputActivity.class,
				shadowOf(roomScreen).getNextStartedActivity()).setup().get();
		final TextView amount = (TextView) input.findViewById(R.id.order_amount_text);
		// The amount arrives asynchronously, so the wait only checks its first digit and the next
		// line checks the exact text.
		await(() -> amount.getText().toString().startsWith("￥2"));
		assertEquals("￥299.0", amount.getText().toString());
		ViewGroup guests = (ViewGroup) input.findViewById(R.id.hotel_order_person_input);
		((EditText) guests.getChildAt(0).findViewById(R.id.item_person_et)).setText("张伟");
		// Opens the saved-contacts picker, and its Intent is kept so the result can be routed
		// back.
		input.findViewById(R.id.hotel_order_contact_layout).performClick();
		Intent contacts = shadowOf(input).getNextStartedActivity();
		assertEquals(AddContactsActivity.class.getName(), contacts.getComponent().getClassName());
		AddContactsActivity picker = Robolectric.buildActivity(AddContactsActivity.class, contacts).setup().get();
		final ListView saved = (ListView) picker.findViewById(R.id.contact_check_listview);
		await(() -> saved.getAdapter().getCount() == 1);
		saved.performItemClick(saved.getAdapter().getView(0, null, saved), 0, 0); // 张伟, the user's saved contact
		// The picker and the form were built separately, so the picker's result Intent is handed
		// to the form with receiveResult, as if the picker had returned.
		shadowOf(input).receiveResult(contacts, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		input.findViewById(R.id.order_btn_next).performClick();
		// peekNextStartedActivity leaves the Intent queued, so the next line can still take it
		// with getNextStartedActivity.
		await(() -> shadowOf(input).peekNextStartedActivity() != null);
		Intent result = shadowOf(input).getNextStartedActivity();
		assertEquals(HotelOrderResultActivity.class.getName(), result.getComponent().getClassName());
		String escOrderId = result.getStringExtra("hotel_escOrderid");
		// The check-in day in the Intent uses slashes, and roomsLeft is asked with each slash
		// replaced by a dash.
		String day = stay.getStringExtra("checkinTime").replace('/', '-');
		// Zero rooms of this type left on that day means the booking took the last one.
		assertEquals(0, server.booking.roomsLeft("H20102", "R0202", day));

		HotelOrderActivity mine = Robolectric.buildActivity(HotelOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HotelOrderActivity.class)).setup().get();
		final ListView orders = (ListView) mine.findViewById(R.id.order_list);
		// Four orders are listed, the new booking among them.
		await(() -> orders.getAdapter().getCount() == 4);
		// The row view handles the click itself, and the next assert checks that row 0 is the
		// order just made.
		orders.getAdapter().getView(0, null, orders).performClick();
		Intent opened = shadowOf(mine).getNextStartedActivity();
		// The row passes escOrderId, which must match the id the result screen received as
		// hotel_escOrderid.
		assertEquals(escOrderId, opened.getStringExtra("escOrderId"));
		final HotelOrderDetailActivity detail = Robolectric.buildActivity(HotelOrderDetailActivity.class, opened).setup().get();
		await(() -> "预定成功".equals(((TextView) detail.findViewById(R.id.order_status)).getText().toString()));
		assertEquals("大床房", ((TextView) detail.findViewById(R.id.room_type)).getText().toString());
		// The contact line shows the picked saved contact with the screen's fixed spacing.
		assertEquals("联系人    张伟  13800138000", ((TextView) detail.findViewById(R.id.contact)).getText().toString());
		assertEquals("取消订单", ((TextView) detail.findViewById(R.id.cancel_order)).getText().toString());
	}

	/** The order form's guest picker (one room): a new guest added by name only shows in the list, and picking it returns it to the form. */
	@Test
	public void guestAddedByNameAndPicked() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		PostLifeApplication.domainUser = new UserInfo(); // user 20001 (张伟)
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";
		PostLifeApplication.domainUser.userName = "张伟";
		// A room count of 1 and an empty list of already picked guests, the extras the order form
		// passes.
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), AddHotelpeopleActivity.class) // as HotelOrderInputActivity sends it
				.putExtra("hotel_room_num", 1).putExtra("resultNameList", new java.util.ArrayList<com.norvavel.ule.common.travel.domain.ClientInfo>());
		AddHotelpeopleActivity guests = Robolectric.buildActivity(AddHotelpeopleActivity.class, pick).setup().get();
		final ListView list = (ListView) guests.findViewById(R.id.hotel_people_check_listview);
		// The two saved guests load first.
		await(() -> list.getAdapter().getCount() == 2);
		((EditText) guests.findViewById(R.id.edit_hotel_people_name)).setText("王五");
		// Adding by name alone sends addBoarding, and a third row appears once it returns.
		guests.findViewById(R.id.btn_add_hotel_people).performClick();
		await(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("王五", ((TextView) row.findViewById(R.id.name_people)).getText().toString());
		// Ticks the new row, then right_icon confirms the pick and sets the result Intent.
		row.findViewById(R.id.ll_people_info).performClick();
		guests.findViewById(R.id.right_icon).performClick();
		// The picked guests come back as a serializable list under HOTEL_RESULT.
		java.util.List<?> picked = (java.util.List<?>) shadowOf(guests).getResultIntent().getSerializableExtra(AddHotelpeopleActivity.HOTEL_RESULT);
		assertEquals("王五", ((com.norvavel.ule.common.travel.domain.ClientInfo) picked.get(0)).cstmName);
		// The add request is expected to carry updateTag "1".
		assertEquals("1", server.lastRequest("/travel/person/addBoarding.do").field("updateTag"));
	}

	/** A guaranteed room (华尔道夫's 行政套房): 支付 on the order form opens the credit-card guarantee, which asks for the card's expiry until one is picked. */
	@Test
	public void guaranteeAsksForTheCardExpiry() throws Exception {
		StandInTestSupport.server();
		// guarantee() returns the Intent that opens the guarantee screen, and each test builds its
		// own screen from it.
		Intent opened = guarantee();

		HotelGuaranteeModeActivity guarantee = Robolectric.buildActivity(HotelGuaranteeModeActivity.class, opened).setup().get();
		assertEquals("上海外滩华尔道夫酒店", ((TextView) guarantee.findViewById(R.id.hotel_name)).getText().toString());
		assertEquals("￥2680.0", ((TextView) guarantee.findViewById(R.id.total_amount)).getText().toString());
		((EditText) guarantee.findViewById(R.id.et_card_number)).setText("4111111111111111");
		((EditText) guarantee.findViewById(R.id.et_card_validate_code)).setText("123");
		// The card number and security code are filled but not the expiry, so pay is refused with
		// a toast.
		guarantee.findViewById(R.id.btn_pay).performClick();
		assertEquals("信用卡有效期不能为空", ShadowToast.getTextOfLatestToast());

		// the expiry: a month and year on the picker, with no day column
		guarantee.findViewById(R.id.et_card_exp_date).performClick();
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so month 5 shows as 06 in the month/year text.
		picker.updateDate(2028, 5, 1);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's queued work so the date-set callback writes the expiry field
		// before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("06/28", ((TextView) guarantee.findViewById(R.id.et_card_exp_date)).getText().toString());
	}

	/** The guarantee's 保存 option left checked: once the order is made, the next guarantee opens with that card filled in. */
	@Test
	public void guaranteeCardSavedForTheNextOrder() throws Exception {
		StandInTestSupport.server();
		Intent opened = guarantee();
		HotelGuaranteeModeActivity guarantee = Robolectric.buildActivity(HotelGuaranteeModeActivity.class, opened).setup().get();
		((EditText) guarantee.findViewById(R.id.et_card_number)).setText("4111111111111111");
		((EditText) guarantee.findViewById(R.id.et_card_validate_code)).setText("123");
		guarantee.findViewById(R.id.et_card_exp_date).performClick();
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2028, 5, 1);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((EditText) guarantee.findViewById(R.id.et_cardholder_name)).setText("张伟");
		((EditText) guarantee.findViewById(R.id.et_ID_number)).setText("320102199208154321");
		// With every field filled, pay leads to the result screen.
		guarantee.findViewById(R.id.btn_pay).performClick();
		// peekNextStartedActivity waits without taking the Intent off the queue, so the next line
		// can still read it.
		await(() -> shadowOf(guarantee).peekNextStartedActivity() != null);
		assertEquals(HotelOrderResultActivity.class.getName(), shadowOf(guarantee).getNextStartedActivity().getComponent().getClassName());

		// A second screen built from the same Intent opens with the card entered before already
		// filled in.
		HotelGuaranteeModeActivity next = Robolectric.buildActivity(HotelGuaranteeModeActivity.class, opened).setup().get();
		assertEquals("4111111111111111", ((TextView) next.findViewById(R.id.et_card_number)).getText().toString());
		assertEquals("06/28", ((TextView) next.findViewById(R.id.et_card_exp_date)).getText().toString());
		assertEquals("张伟", ((TextView) next.findViewById(R.id.et_cardholder_name)).getText().toString());
	}

	/** The hotel list -> 上海外滩华尔道夫酒店 -> its guaranteed 行政套房 -> guest and contact 张伟 -> 支付: the credit-card guarantee the order form opens. */
	private static Intent guarantee() throws Exception {
		HotelListActivity list = hotelList();
		final ListView hotels = (ListView) list.findViewById(R.id.hotel_list_view);
		// Waits for all four hotels so that row 3 exists.
		await(() -> hotels.getAdapter() != null && hotels.getAdapter().getCount() == 4);
		hotels.performItemClick(hotels.getAdapter().getView(3, null, hotels), 3, 3); // 上海外滩华尔道夫酒店
		HotelRoomTypeActivity roomScreen = Robolectric.buildActivity(HotelRoomTypeActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		final ListView rooms = (ListView) roomScreen.findViewById(R.id.hotel_room_listview);
		// Two rows: position 1 is the room's row.
		await(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 2);
		rooms.getAdapter().getView(1, null, rooms).findViewById(R.id.hotel_item_reserve).performClick();
		final HotelOrderInputActivity input = Robolectric.buildActivity(HotelOrderInputActivity.class,
				shadowOf(roomScreen).getNextStartedActivity()).setup().get();
		final TextView amount = (TextView) input.findViewById(R.id.order_amount_text);
		// Waits for the amount to load before the form is filled.
		await(() -> amount.getText().toString().startsWith("￥2"));
		ViewGroup guests = (ViewGroup) input.findViewById(R.id.hotel_order_person_input);
		((EditText) guests.getChildAt(0).findViewById(R.id.item_person_et)).setText("张伟");
		input.findViewById(R.id.hotel_order_contact_layout).performClick();
		Intent contacts = shadowOf(input).getNextStartedActivity();
		AddContactsActivity picker = Robolectric.buildActivity(AddContactsActivity.class, contacts).setup().get();
		final ListView saved = (ListView) picker.findViewById(R.id.contact_check_listview);
		await(() -> saved.getAdapter().getCount() == 1);
		saved.performItemClick(saved.getAdapter().getView(0, null, saved), 0, 0); // 张伟, the user's saved contact
		// Delivers the picked contact back to the form, since separately built screens do not pass
		// results on their own.
		shadowOf(input).receiveResult(contacts, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		input.findViewById(R.id.order_btn_next).performClick();
		Intent opened = shadowOf(input).getNextStartedActivity();
		// For this guaranteed room the form's next step starts the guarantee screen, not the
		// result screen.
		assertEquals(HotelGuaranteeModeActivity.class.getName(), opened.getComponent().getClassName());
		return opened;
	}

	/** User 20001 (张伟) logged in to the life-pay module; 酒店 (UlifeConfirm.hotel) -> 查询 with the default city and dates. */
	private static HotelListActivity hotelList() {
		// Sets the static user the hotel screens read, which logOut clears after each test.
		PostLifeApplication.domainUser = new UserInfo();
		PostLifeApplication.domainUser.userID = "20001";
		PostLifeApplication.domainUser.userToken = "ut-20001-7c9e4a";
		PostLifeApplication.domainUser.userName = "张伟";
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// hotel() on a bare host Activity starts the hotel home.
		new UlifeConfirm(host).hotel();
		HotelHomeActivity home = Robolectric.buildActivity(HotelHomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// The query uses the home's default city and dates.
		home.findViewById(R.id.hotel_condition_query).performClick();
		return Robolectric.buildActivity(HotelListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}
}
