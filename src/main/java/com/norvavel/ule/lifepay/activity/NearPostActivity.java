/*
 * Shows nearby post offices on a Baidu map and routes to a chosen one. On create, the map centres
 * on coordinates held on app, a location client starts, and a list query runs with range "1". A
 * successful reply is converted to Baidu coordinates, stored in item and drawn as markers whose
 * titles are their list index. Tapping a marker opens an info window, and tapping that window
 * starts navigation from the last fix held in myLat and myLong. The range popup re-queries with a
 * wider range code and zooms the map out to match.
 */
package com.norvavel.ule.lifepay.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.life.service.AsyncGetPostOfficeListService;
import com.norvavel.ule.common.life.domain.PostOffice;
import com.norvavel.ule.common.life.domain.PostOfficeModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BNavigatorActivity;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;

import java.util.ArrayList;

public class NearPostActivity extends BaseActivity implements View.OnClickListener {

	private MapView bmapView;
	private ImageView np_location_btn;
	private ImageView np_distance_btn;
	private ImageView np_add;
	private ImageView np_cut;
	private DisplayMetrics dm;
	private BitmapDescriptor bitmapDes;
	private LocationClient mLocClient;
	private BaiduMap mBaiduMap;
	private Marker[] markData;
	/**
	 * Last successful query result, already converted to bd09ll. Marker titles index into its
	 * postoffice list.
	 */
	private PostOfficeModle item;
	private PopupWindow pop;
	/**
	 * Latitude and longitude of the most recent fix in bd09ll, written by the location listener.
	 * They are 0.0 until a fix arrives.
	 */
	private double myLat;
	private double myLong;
	/**
	 * Range code sent with each query. It starts at "1", which none of the radio buttons send;
	 * they send "2" to "6".
	 */
	private String range = "1";
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Turns the index stored in the marker title back into an entry of item, then shows that
	 * office's name and address in an info window at the marker.
	 */
	private BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			String postion = marker.getTitle();
			// Titles are set to String.valueOf(i) in setData, so this parse only works while
			// titles stay plain integers.
			final int markerPosition = Integer.parseInt(postion);
			InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick() {
					launchNavigator(item.postoffice.get(markerPosition).latitude,
							item.postoffice.get(markerPosition).longitude);
				}
			};
			View view = getLayoutInflater().inflate(R.layout.ulife_map_info_container, null);
			TextView info_name = (TextView) view.findViewById(R.id.info_name);
			TextView info_address = (TextView) view.findViewById(R.id.info_address);
			info_name.setText(item.postoffice.get(markerPosition).name);
			info_address.setText(item.postoffice.get(markerPosition).address);
			LatLng ll = marker.getPosition();
			// The -47 is the vertical pixel offset of the window from the marker position, and
			// tapping the window calls launchNavigator for the same index.
			InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, -47, listener);
			mBaiduMap.showInfoWindow(mInfoWindow);
			// Returning true marks the click as handled by this listener.
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_near_post);
		dm = getResources().getDisplayMetrics();

		np_location_btn = (ImageView) findViewById(R.id.np_location_btn);
		np_distance_btn = (ImageView) findViewById(R.id.np_distance_btn);
		np_add = (ImageView) findViewById(R.id.np_add);
		np_cut = (ImageView) findViewById(R.id.np_cut);
		np_distance_btn.setOnClickListener(this);
		np_location_btn.setOnClickListener(this);
		np_add.setOnClickListener(this);
		np_cut.setOnClickListener(this);

		bitmapDes = BitmapDescriptorFactory.fromResource(R.drawable.ulife_map_mark);
		bmapView = (MapView) findViewById(R.id.bmapView);
		bmapView.showZoomControls(false);
		// This must run before getData and initRangePop, because the query callback and the
		// popup's mapZoom both use mBaiduMap.
		initBaiduMap(bmapView);

		initRangePop();
		initTitleBar();
		getData(app.longitude, app.latitude, range);
	}

	private void initRangePop() {
		View view = getLayoutInflater().inflate(R.layout.ulife_map_range_condition, null);
		RadioGroup range_condition = (RadioGroup) view.findViewById(R.id.range_condition);
		range_condition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio button maps to a range code one higher than its position and to a
				// zoom step equal to its position, e.g. rb3 sends range "4" and zooms to 13.5.
				// myLong and myLat stay 0.0 until the first fix arrives, so until then the query
				// uses the coordinates held on app, as the first query does.
				boolean noFix = myLong == 0 && myLat == 0;
				String lng = noFix ? app.longitude : String.valueOf(myLong);
				String lat = noFix ? app.latitude : String.valueOf(myLat);
				if (checkedId == R.id.rb1) {
					range = "2";
					getData(lng, lat, range);
					mapZoom(1);
				} else if (checkedId == R.id.rb2) {
					range = "3";
					getData(lng, lat, range);
					mapZoom(2);
				} else if (checkedId == R.id.rb3) {
					range = "4";
					getData(lng, lat, range);
					mapZoom(3);
				} else if (checkedId == R.id.rb4) {
					range = "5";
					getData(lng, lat, range);
					mapZoom(4);
				} else if (checkedId == R.id.rb5) {
					range = "6";
					getData(lng, lat, range);
					mapZoom(5);
				}
				pop.dismiss();
			}
		});

		// Screen width minus 30dp by 120dp. For example, a 1080 px wide screen at density 2 gives
		// a 1020 by 240 px popup.
		pop = new PopupWindow(view, (int) (dm.widthPixels - 30 * dm.density), (int) (120 * dm.density));
		// With no background drawable set, older Android releases do not dismiss the popup on an
		// outside touch, even with setOutsideTouchable(true).
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
	}

	private void mapZoom(int index) {
		// Each step is half a zoom level out from 15. Index 1 gives 14.5 and index 5 gives 12.5,
		// so wider ranges show more area.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15 - index * 0.5f));
	}

	private void setData(PostOfficeModle item) {
		this.item = item;
		// The offices are converted in place before the markers are placed, so the markers and
		// later launchNavigator calls both read bd09ll values from item.
		translateLat(item.postoffice);
		// Removes the previous query's overlays, so the index titles of old markers do not mix
		// with the new list.
		mBaiduMap.clear();
		markData = new Marker[item.postoffice.size()];
		for (int i = 0; i < item.postoffice.size(); i++) {
			LatLng ll = new LatLng(item.postoffice.get(i).latitude, item.postoffice.get(i).longitude);
			// The title carries the list index so that onMarkerClick can find the office again.
			OverlayOptions ooA = new MarkerOptions().position(ll).icon(bitmapDes).title(String.valueOf(i)).zIndex(9)
					.draggable(false);
			markData[i] = (Marker) mBaiduMap.addOverlay(ooA);
		}
	}

	private void translateLat(ArrayList<PostOffice> data) {
		CoordinateConverter converter = new CoordinateConverter();
		// The server coordinates are treated as COMMON (GCJ-02) and converted to Baidu's bd09ll.
		// One converter is reused, with coord setting each new source point before convert.
		converter.from(CoordinateConverter.CoordType.COMMON);
		for (PostOffice h : data) {
			LatLng hLat = new LatLng(h.latitude, h.longitude);
			converter.coord(hLat);
			LatLng desLatLng = converter.convert();
			h.latitude = desLatLng.latitude;
			h.longitude = desLatLng.longitude;
		}
	}

	private void initTitleBar() {
		requestTitleBar().setTitle("附近邮局");
	}

	private void initBaiduMap(MapView map) {
		mBaiduMap = map.getMap();
		// This is the initial centre until the first fix replaces it with a zoom-16 view.
		LatLng cenpt = new LatLng(app.lati, app.longi);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(cenpt);

		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Fixes arrive in bd09ll, the same system as the converted markers, so myLat and myLong
		// can be used as a route start without further conversion.
		option.setCoorType("bd09ll");
		// This asks for a fix every 1000 ms, but the listener stops the client after the first
		// fix, so each start gives one recentre.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setOnMarkerClickListener(listener);
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapPoiClick(MapPoi poi) {
			}

			@Override
			public void onMapClick(LatLng point) {
				// Tapping empty map closes any open info window, while POI taps are ignored.
				mBaiduMap.hideInfoWindow();
			}
		});
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// The coordinates are stored before the view check, so the route start and the range
			// query use the newest fix.
			myLat = location.getLatitude();
			myLong = location.getLongitude();
			// map view 销毁后不在处理新接收的位置
			if (bmapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDirection()).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// Each fix recentres at zoom 16, which replaces any zoom set earlier by mapZoom.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
					new LatLng(location.getLatitude(), location.getLongitude()), 16);
			mBaiduMap.setMapStatus(u);
			// Without this stop, the one-second scan would pull the map back to the user every
			// second.
			mLocClient.stop();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.np_location_btn) {
			// The listener stops the client after each fix, so the location button restarts it
			// before requesting a new one.
			if (!mLocClient.isStarted()) {
				mLocClient.start();
			}
			mLocClient.requestLocation();
		} else if (v.getId() == R.id.np_distance_btn) {
			pop.showAtLocation(v, Gravity.CENTER, 0, 0);
		} else if (v.getId() == R.id.np_add) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
		} else if (v.getId() == R.id.np_cut) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
		}
	}

	private void launchNavigator(double desLatitude, double desLongitude) {
		// The navigator takes longitude first, then latitude, which is the reverse of LatLng. Both
		// points are Baidu degrees (bd09ll), so they are handed over as GCJ-02 degrees.
		double[] start = toGcj02(myLat, myLong);
		double[] end = toGcj02(desLatitude, desLongitude);
		// The start point gets the name "null" and the destination gets " ". Index 1 of the
		// converted array is longitude and index 0 is latitude.
		BNaviPoint startPoint = new BNaviPoint(start[1], start[0], "null", BNaviPoint.CoordinateType.GCJ02);

		BNaviPoint endPoint = new BNaviPoint(end[1], end[0], " ", BNaviPoint.CoordinateType.GCJ02);

		BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint, 2, true, 1,
				new BaiduNaviManager.OnStartNavigationListener() {
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						// The navigator hands back its own configuration bundle, which is passed
						// unchanged to BNavigatorActivity.
						Intent intent = new Intent(NearPostActivity.this, BNavigatorActivity.class);
						intent.putExtras(configParams);
						startActivity(intent);
					}

					@Override
					public void onJumpToDownloader() {
					}
				});

	}

	/** Baidu degrees (bd09ll) back to GCJ-02 degrees, the reverse of the COMMON conversion: {latitude, longitude}. */
	public static double[] toGcj02(double lat, double lng) {
		// The input is shifted by a fixed offset and turned into a radius and an angle, each with
		// a small trig correction, and then back into latitude (sin) and longitude (cos). For
		// example, lat 0.006 and lng 0.0065 give x = y = 0, so z = 0, and the result is {0, 0}.
		double x = lng - 0.0065, y = lat - 0.006, xPi = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		return new double[] { z * Math.sin(theta), z * Math.cos(theta) };
	}

	private void getData(String longitude, String latitude, String range) {
		// Most of the arguments come from static state on PostLifeApplication. Longitude comes
		// before latitude, matching this method's own parameter order.
		AsyncGetPostOfficeListService getData = new AsyncGetPostOfficeListService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				longitude, latitude, range);
		final AsyncGetPostOfficeListService.QueryPostOfficeListServiceListener listener = new AsyncGetPostOfficeListService.QueryPostOfficeListServiceListener() {

			@Override
			public void Success(httptaskresult task, PostOfficeModle item) {
				app.endLoading();
				// Only "0000" counts as success. Any other code leaves the old markers in place
				// and shows the server's returnMessage.
				if (item.returnCode.equals("0000")) {
					setData(item);
				} else {
					Toast.makeText(NearPostActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void Start(httptaskresult task) {
				app.startLoading(NearPostActivity.this);
			}

			@Override
			public void Failure(httptaskresult task) {
				app.endLoading();
				Toast.makeText(NearPostActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		};
		getData.setQueryPostOfficeListServiceListener(listener);
		// An exception here is only printed, so the user sees neither a toast nor new markers.
		try {
			getData.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		// The Baidu MapView has to be told about the activity's pause and resume so that it can
		// pause and restart its rendering.
		bmapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		bmapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped before the map is destroyed, so no later fix tries to
		// update a destroyed map.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		bmapView.onDestroy();
		super.onDestroy();
		bitmapRecycle();
	}

	private void bitmapRecycle() {
	}

	@Override
	public String getName() {
		// Fixed identifier that this activity returns through the base class's getName.
		return "NEARPOSTOFFICE";
	}
}
