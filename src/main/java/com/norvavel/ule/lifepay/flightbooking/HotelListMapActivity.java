/*
 * Puts a list of hotels on a Baidu map. onCreate parses the json_data extra into hotels, adds one
 * marker per hotel titled with its list index, and centres on the first hotel. A marker tap looks
 * the hotel up by that index and shows an info window with its name and lowest price. Tapping the
 * window opens HotelRoomTypeActivity with the stay dates read from the launching Intent; a tap on
 * the map hides the window. The MapView follows the activity through onResume, onPause and
 * onDestroy.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.Model.HotelModel;
import com.baidu.mapapi.map.MapPoi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotels of a list on the map. "json_data" holds the hotels (hotelId, latitude, longitude,
 * hotelName, lowRates, star, scoreReview); each becomes a marker whose title is its index. Tapping
 * a marker shows the name and lowest price; tapping that opens the hotel's rooms for the dates
 * passed as arrive_time and leave_time.
 */
public class HotelListMapActivity extends BaseActivity {

	private MapView mapView;
	private BaiduMap mBaiduMap;
	/**
	 * Marker titles are indexes into this list, so it must not be reordered or trimmed after the
	 * markers are added.
	 */
	private List<HotelModel> hotels = new ArrayList<HotelModel>();
	private String arrivalDate;
	private String departureDate;

	private BaiduMap.OnMarkerClickListener markerListener = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			// Reverses the title set in onCreate: the marker titled "3" maps to hotels.get(3).
			final HotelModel hotel = hotels.get(Integer.parseInt(marker.getTitle()));
			View view = getLayoutInflater().inflate(R.layout.ulife_map_info_container, null);
			((TextView) view.findViewById(R.id.info_name)).setText(hotel.hotelName);
			((TextView) view.findViewById(R.id.info_address)).setText("￥" + hotel.lowRates + "起");
			InfoWindow window = new InfoWindow(BitmapDescriptorFactory.fromView(view), marker.getPosition(), -47,
					new InfoWindow.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick() {
							// The room screen gets the dates as checkinTime and checkoutTime,
							// false for isFromOrder and isAgain, and the review score as
							// hotel_praise.
							Intent i = new Intent(HotelListMapActivity.this, HotelRoomTypeActivity.class);
							i.putExtra("checkinTime", arrivalDate);
							i.putExtra("checkoutTime", departureDate);
							i.putExtra("hotelId", hotel.hotelId);
							i.putExtra("isFromOrder", false);
							i.putExtra("hotel_praise", hotel.scoreReview);
							i.putExtra("isAgain", false);
							startActivity(i);
						}
					});
			mBaiduMap.showInfoWindow(window);
			// Returning true marks the tap as handled by this listener.
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_hotel_list_map_layout);
		requestTitleBar().setTitle("地图");
		arrivalDate = getIntent().getStringExtra(HotelListActivity.ARRIVE_TIME);
		departureDate = getIntent().getStringExtra(HotelListActivity.LEAVE_TIME);
		mapView = (MapView) findViewById(R.id.hotel_list_map_view);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setOnMarkerClickListener(markerListener);
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				// Tapping empty map closes the open info window; POI taps do nothing.
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public void onMapPoiClick(MapPoi poi) {
			}
		});
		// Parsing must finish before the marker loop reads hotels. A null extra leaves the list
		// empty, so no markers are added and the map keeps its default view.
		readHotels(getIntent().getStringExtra("json_data"));
		for (int i = 0; i < hotels.size(); i++) {
			HotelModel h = hotels.get(i);
			LatLng ll = new LatLng(h.latitude, h.longitude);
			mBaiduMap.addOverlay(new MarkerOptions().position(ll)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ulife_hotel_map_marker))
					.title(String.valueOf(i)).zIndex(9));
		}
		// With at least one hotel, the map centres on the first one at zoom 14.
		if (hotels.size() > 0) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
					new LatLng(hotels.get(0).latitude, hotels.get(0).longitude), 14));
		}
	}

	private void readHotels(String json) {
		if (json == null) {
			return;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				HotelModel h = new HotelModel();
				h.hotelId = o.optString("hotelId");
				h.hotelName = o.optString("hotelName");
				h.lowRates = o.optString("lowRates");
				h.star = o.optString("star");
				h.scoreReview = o.optString("scoreReview");
				// Missing coordinates default to 0, which puts that hotel's marker at latitude 0,
				// longitude 0.
				h.latitude = o.optDouble("latitude", 0);
				h.longitude = o.optDouble("longitude", 0);
				hotels.add(h);
			}
		} catch (JSONException e) {
			// On a JSON error, hotels parsed before the bad element stay in the list and the rest
			// are dropped.
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView is resumed after super, and paused and destroyed before super, mirroring the
		// activity's lifecycle.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public String getName() {
		return "HOTELLISTMAP";
	}
}
