/*
 * Drives hotel search under Robolectric against the server from StandInTestSupport.server(),
 * starting each test from the hotel home screen that UlifeConfirm.hotel() opens. Every test first
 * runs the default query from home, waits for the list's four rows (a header and three hotels),
 * and then moves on: to a hotel's rooms and the map, to the deals header and the brand filter, to
 * a reused row, or to a room's details. Screens are chained by building each activity from the
 * intent its predecessor started. Results of child screens are handed back with receiveResult, so
 * the intent taken when a child was started is kept for that call. The tap helper sends a raw
 * touch to the map and lets the main looper run so the tap is handled.
 */
package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.norvavel.ule.StandInTestSupport;
import com.norvavel.ule.common.travel.domain.Detail;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.TravelApi;

/** Hotel search: the hotel home (UlifeConfirm.hotel) queries 上海's hotels, cheapest first; the map marks them and a marker's window opens that hotel's rooms, as a row does. */
@RunWith(RobolectricTestRunner.class)
public class HotelSearchJobTest {

	/**
	 * The query is run with the home screen's defaults untouched; the cityId asserted below is
	 * what those defaults send.
	 */
	@Test
	public void cityHotelsListedAndMapped() throws Exception {
		final StandInServer server = StandInTestSupport.server();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).hotel();
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(HotelHomeActivity.class.getName(), started.getComponent().getClassName());
		HotelHomeActivity home = Robolectric.buildActivity(HotelHomeActivity.class, started).setup().get();
		home.findViewById(R.id.hotel_condition_query).performClick();

		final HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final ListView hotels = (ListView) list.findViewById(R.id.hotel_list_view);
		// Waits for more than one row, because row 0 is the header and only later rows are hotels.
		StandInTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return hotels.getAdapter() != null && hotels.getAdapter().getCount() > 1;
			}
		});
		// Reads the most recent request to the list path, the one that filled this adapter.
		assertEquals("0201", server.lastRequest("/travel/hotel/queryHotelList.action").field("cityId"));
		assertEquals(4, hotels.getAdapter().getCount()); // the header and 上海's 3 hotels
		// Row 1 is the first hotel after the header, and the hotels are ordered cheapest first.
		assertEquals("上海虹桥锦江之星", ((Detail) hotels.getAdapter().getItem(1)).hotelName);
		// Row 2 is the second hotel; the same index is passed as both position and id.
		hotels.performItemClick(hotels.getAdapter().getView(2, null, hotels), 2, 2);
		assertEquals("H20103", shadowOf(list).getNextStartedActivity().getStringExtra("hotelId"));

		// the map: centred on the first hotel, its marker's window opens its rooms
		list.findViewById(R.id.right_icon).performClick();
		// The same variable is reused for the intent the map icon started.
		started = shadowOf(list).getNextStartedActivity();
		assertEquals(HotelListMapActivity.class.getName(), started.getComponent().getClassName());
		HotelListMapActivity mapScreen = Robolectric.buildActivity(HotelListMapActivity.class, started).setup().get();
		MapView map = (MapView) mapScreen.findViewById(R.id.hotel_list_map_view);
		// Taps two pixels above the map's centre, where the first hotel's marker sits once the map
		// is centred on it.
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 2);
		TextView name = (TextView) map.findViewById(R.id.info_name);
		// findViewById returns null unless the tap opened the marker's info window inside the map
		// view.
		assertNotNull("info window shown", name);
		assertEquals("上海虹桥锦江之星", name.getText().toString());
		// The info_address view holds the hotel's starting price, not an address.
		assertEquals("￥269起", ((TextView) map.findViewById(R.id.info_address)).getText().toString());
		((View) name.getParent()).performClick();
		Intent rooms = shadowOf(mapScreen).getNextStartedActivity();
		assertEquals(HotelRoomTypeActivity.class.getName(), rooms.getComponent().getClassName());
		// The first hotel's id, which differs from the H20103 that row 2 gave earlier.
		assertEquals("H20102", rooms.getStringExtra("hotelId"));
	}

	/** The list's 今日特价 header lists only the deal hotel; 筛选 -> 酒店品牌 lists 上海's brands, and 香格里拉 leaves its one hotel. */
	@Test
	public void brandFilterAndTodaysDeals() throws Exception {
		// Kept so the test can check the brandId sent with the filtered query.
		final StandInServer server = StandInTestSupport.server();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).hotel();
		HotelHomeActivity home = Robolectric.buildActivity(HotelHomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		home.findViewById(R.id.hotel_condition_query).performClick();
		HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final ListView hotels = (ListView) list.findViewById(R.id.hotel_list_view);
		// Exactly four rows: the header plus three hotels.
		StandInTestSupport.await(() -> hotels.getAdapter() != null && hotels.getAdapter().getCount() == 4);

		hotels.getAdapter().getView(0, null, hotels).performClick(); // 今日特价
		BargainActivity deals = Robolectric.buildActivity(BargainActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// The deals screen reuses the hotel_list_view id for its own list.
		final ListView dealRows = (ListView) deals.findViewById(R.id.hotel_list_view);
		// Waits for the first rows, then asserts the count is exactly one.
		StandInTestSupport.await(() -> dealRows.getAdapter() != null && dealRows.getAdapter().getCount() > 0);
		assertEquals(1, dealRows.getAdapter().getCount());
		assertEquals("上海虹桥锦江之星", ((Detail) dealRows.getAdapter().getItem(0)).hotelName);

		list.findViewById(R.id.filter_select).performClick();
		// Kept so the filter's result can be delivered to the list as the answer to this request.
		Intent filterIntent = shadowOf(list).getNextStartedActivity();
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent).setup().get();
		filter.findViewById(R.id.brand).performClick();
		Intent brandsIntent = shadowOf(filter).getNextStartedActivity();
		FilterPropertyActivity brands = Robolectric.buildActivity(FilterPropertyActivity.class, brandsIntent).setup().get();
		final ListView rows = (ListView) brands.findViewById(R.id.property_list);
		// Three brands are listed for the city.
		StandInTestSupport.await(() -> rows.getAdapter().getCount() == 3);
		View brand = rows.getAdapter().getView(2, null, rows);
		assertEquals("香格里拉", ((TextView) brand.findViewById(R.id.text)).getText().toString());
		// Selecting a row sets the brand screen's result intent, which is read on the next line.
		rows.performItemClick(brand, 2, 2);
		// The brand result reaches the filter first, so the filter's result intent is read only
		// after it has received the brand; in the other order the list would get a filter result
		// without it.
		shadowOf(filter).receiveResult(brandsIntent, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
		shadowOf(list).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		// Waits until a new query has gone out with the brand's id and its answer has replaced the
		// list: two rows, the header and one hotel.
		StandInTestSupport.await(() -> "B02".equals(server.lastRequest("/travel/hotel/queryHotelList.action").field("brandId"))
				&& hotels.getAdapter().getCount() == 2);
		assertEquals("上海浦东香格里拉大酒店", ((Detail) hotels.getAdapter().getItem(1)).hotelName);
	}

	/** A row that showed a hotel's picture and is reused for a hotel without one shows no picture. */
	@Test
	public void reusedRowOfAHotelWithoutPicture() throws Exception {
		StandInServer server = StandInTestSupport.server();
		// The server's TravelApi keeps the JSON it answers from in the private field data, which
		// is reached by reflection before any screen loads.
		Field data = TravelApi.class.getDeclaredField("data");
		data.setAccessible(true); // 上海虹桥锦江之星 gets a picture
		((JSONObject) data.get(server.travel)).getJSONArray("hotels").getJSONObject(1).put("thumbNailUrl", server.url() + "/images/metro/shanghai.png");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).hotel();
		HotelHomeActivity home = Robolectric.buildActivity(HotelHomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		home.findViewById(R.id.hotel_condition_query).performClick();
		HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final ListView hotels = (ListView) list.findViewById(R.id.hotel_list_view);
		StandInTestSupport.await(() -> hotels.getAdapter() != null && hotels.getAdapter().getCount() == 4);
		// The row for position 1 is created here and reused below as convertView.
		View row = hotels.getAdapter().getView(1, null, hotels);
		final ImageView icon = (ImageView) row.findViewById(R.id.hotel_icon);
		// The picture loads asynchronously, so the test waits until the row's icon has a drawable.
		StandInTestSupport.await(() -> icon.getDrawable() != null);

		hotels.getAdapter().getView(3, row, hotels); // scrolled: the row now shows the last hotel
		assertEquals("上海外滩华尔道夫酒店", ((TextView) row.findViewById(R.id.hotel_name)).getText().toString());
		// The reused row must clear the previous hotel's picture rather than keep showing it.
		assertNull(icon.getDrawable());
	}

	/** A room's picture on the hotel's rooms opens that room's details: its area, floors, breakfast and bed. */
	@Test
	public void roomDetailsFromItsPicture() throws Exception {
		StandInTestSupport.server();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UlifeConfirm(host).hotel();
		HotelHomeActivity home = Robolectric.buildActivity(HotelHomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		home.findViewById(R.id.hotel_condition_query).performClick();
		HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final ListView hotels = (ListView) list.findViewById(R.id.hotel_list_view);
		StandInTestSupport.await(() -> hotels.getAdapter() != null && hotels.getAdapter().getCount() == 4);
		// The position is passed as both position and id.
		hotels.performItemClick(hotels.getAdapter().getView(1, null, hotels), 1, 1); // 上海虹桥锦江之星
		HotelRoomTypeActivity roomScreen = Robolectric.buildActivity(HotelRoomTypeActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		final ListView rooms = (ListView) roomScreen.findViewById(R.id.hotel_room_listview);
		// All three room types must be present before the second row's picture is pressed.
		StandInTestSupport.await(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 3);
		rooms.getAdapter().getView(1, null, rooms).findViewById(R.id.hotel_item_pic).performClick(); // 标准间

		// The room's picture, not its reserve button, starts the room details screen.
		Intent opened = shadowOf(roomScreen).getNextStartedActivity();
		assertEquals(HotelRoomDetailActivity.class.getName(), opened.getComponent().getClassName());
		HotelRoomDetailActivity detail = Robolectric.buildActivity(HotelRoomDetailActivity.class, opened).setup().get();
		// All four values come from the opening intent, since the details screen is built and
		// checked with no await.
		assertEquals("20m²", ((TextView) detail.findViewById(R.id.hotel_room_detail_area)).getText().toString());
		assertEquals("3-6层", ((TextView) detail.findViewById(R.id.hotel_room_detail_floor)).getText().toString());
		assertEquals("无早", ((TextView) detail.findViewById(R.id.hotel_room_detail_breakfast)).getText().toString());
		assertEquals("双床", ((TextView) detail.findViewById(R.id.hotel_room_detail_bed)).getText().toString());
	}

	/**
	 * Sends a down and then an up event at the same point, 50 ms apart, then idles the main looper
	 * past the double-tap timeout; with a 300 ms timeout it idles 350 ms, so the view can treat
	 * the touch as a single tap.
	 */
	private static void tap(View v, float x, float y) {
		// Both events share t as their down time, so they form one gesture.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Without this idle, the tap would still be waiting for a possible second tap when the
		// info window is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
	}
}
