/*
 * Shows a single hotel on a Baidu map. onCreate parses the coordinate strings passed under
 * HotelOrderDetailActivity's longitude and latitude keys, adds a marker, and centres there at zoom
 * 16. The lifecycle methods forward to the MapView.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.norvavel.ule.lifepay.R;

/**
 * Shows one hotel on the map, centred on the coordinates passed as "hotelLongitude" and
 * "hotelLatitude" (strings, as the order detail holds them).
 */
public class HotelMapActivity extends BaseActivity {

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_hotel_map_layout);
		requestTitleBar().setTitle("酒店位置");
		mapView = (MapView) findViewById(R.id.hotel_map_view);
		BaiduMap map = mapView.getMap();
		try {
			// A missing extra or a non-numeric string makes parseDouble throw, so no marker is
			// added and the catch below shows a toast instead.
			double lon = Double.parseDouble(getIntent().getStringExtra(HotelOrderDetailActivity.HOTEL_LONGITUDE));
			double lat = Double.parseDouble(getIntent().getStringExtra(HotelOrderDetailActivity.HOTEL_LATITUDE));
			LatLng ll = new LatLng(lat, lon);
			map.addOverlay(new MarkerOptions().position(ll)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ulife_hotel_map_marker)).zIndex(9));
			map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 16));
		} catch (Exception e) {
			showToast("酒店位置信息有误");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView is resumed after super, and paused and destroyed before super, in step with
		// the activity.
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
		return "HOTELMAP";
	}
}
