/*
 * Shows the allowed check-in positions on a map, tracks where the device is, and returns a reason
 * typed by the user to the screen that launched it. onCreate reads the positions from the intent,
 * draws a circle and an icon for each, starts a one-second clock loop and offers to open location
 * settings when no provider is on. Between onStart and onStop each location fix updates the
 * address text, can move the map camera, and sets the clock's time anchor once. A long press on
 * the map pins the shown location, so later fixes stop moving it. The save button hands back only
 * the typed text.
 */
package com.meldabex.attendance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;

import app.dialog.ConfirmDialog;
import location.LocationHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 外部定位详情
 */
public class WorkGSReasonContentActivity extends BaseActivity implements View.OnClickListener {

    public EditText reasonInput;
    public TextView addressView;
    public TextView timeView;

    /**
     * Read from the launching intent's extras; in this class only name is used, as the action bar
     * title.
     */
    public int type;
    public int reason;
    public String name;
    private WorkGSAttenceSectionEntity	attendanceSection;

    MapView mapView;
    BaiduMap baiduMap;
    private LocationHelper locationClient;
    /**
     * The point fed to the map's my-location layer. It is (0,0) after onCreate, then set by
     * location fixes or by a long press.
     */
    LatLng  currentLatLng;

    /**
     * Supplied by the caller under "positions" and iterated in onCreate with no null check, so the
     * launching intent must carry the list.
     */
    ArrayList<WorkGSPositionEntity> positions;

    /**
     * Zero means no time anchor yet, and getCurrentTime then falls back to the device clock.
     */
    long fixElapsedMillis = 0;        // 定位时的系统时间
    long fixTimeMillis    = 0;        // 定位时的绝对时间

    /**
     * Ten icons, loaded once when the activity object is built.
     */
    BitmapDescriptor[] markerIcons = new BitmapDescriptor[] {
            BitmapDescriptorFactory.fromResource(R.drawable.icon_circle_0),
            BitmapDescriptorFactory.fromResource(R.drawable.icon_circle_1),
            BitmapDescriptorFactory.fromResource(R.drawable.icon_circle_2),
            BitmapDescriptorFactory.fromResource(R.drawable.icon_circle_3),
            BitmapDescriptorFactory.fromResource(R.drawable.icon_circle_4),
            BitmapDescriptorFactory.fromResource(R.drawable.icon_circle_5),
            BitmapDescriptorFactory.fromResource(R.drawable.icon_circle_6),
            BitmapDescriptorFactory.fromResource(R.drawable.icon_circle_7),
            BitmapDescriptorFactory.fromResource(R.drawable.icon_circle_8),
            BitmapDescriptorFactory.fromResource(R.drawable.icon_circle_9)
    };

    /**
     * Set by a long press and never cleared here. Once it is true, fixes only refresh the address
     * and the clock anchor.
     */
    boolean pinnedByUser = false;


    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Failed fixes (server, network or criteria errors) are dropped entirely, leaving the
            // address, point and clock as they were.
            if( location == null ||
                    location.getLocType() == BDLocation.TypeServerError ||
                    location.getLocType() == BDLocation.TypeNetWorkException ||
                    location.getLocType() == BDLocation.TypeCriteriaException )
            {
                return;
            }

            if( !pinnedByUser ) {
                // currentLatLng follows each fix until pinnedByUser is set.
                LatLng nextLatLng = new LatLng( location.getLatitude(), location.getLongitude() );
                // On the first fix the distance is measured from the (0,0) start point set in
                // onCreate, so any fix more than a kilometre from there moves the camera.
                double distance = DistanceUtil.getDistance( currentLatLng, nextLatLng );
                currentLatLng = nextLatLng;

                // Only jumps of more than 1000 m re-centre the map at zoom 16. Smaller moves leave
                // the camera where the user put it.
                if( distance > 1000 ) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target( currentLatLng ).zoom(16.0f);
                    MapStatusUpdate	mapUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
                    baiduMap.animateMapStatus(mapUpdate);
                }
            }

            String locationDescribe;
            {
                String addrStr = location.getAddrStr();
                if( addrStr != null ) {
                    locationDescribe = addrStr;
                }
                else {
                    // Example: longitude 116.4 and latitude 39.9 give "经度:116.4, 纬度39.9", in that
                    // order and with no colon after 纬度.
                    locationDescribe = "经度:" + location.getLongitude() + ", 纬度" + location.getLatitude();
                }
                addressView.setText(locationDescribe);
            }

            {
                String timeStr = location.getTime();
                // The anchor is taken only from the first fix whose time parses; later fixes never
                // move it. The pattern is parsed in the device's default time zone.
                if( timeStr != null && fixElapsedMillis == 0 ) {
                    try {
                        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStr);
                        // elapsedRealtime is monotonic and is not changed when the user sets the
                        // wall clock, so later differences against it measure real elapsed time.
                        fixElapsedMillis = SystemClock.elapsedRealtime();
                        fixTimeMillis = date.getTime();
                    } catch( Exception e ) {
                        // 日期格式转换错误
                        fixElapsedMillis = 0;
                        // Resetting to zero keeps the anchor unset, so the next fix with a time
                        // string tries again.
                        fixTimeMillis = 0;
                    }
                }
            }

            // Skipped once pinned, so the marker stays on the long-pressed point.
            if( !pinnedByUser ) {
                updateMyLocation();
            }
        }
    };

    /**
     * Calls refreshClock, which posts this same runnable again one second later, forming the clock
     * loop.
     */
    private Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            refreshClock();
        }
    };

    /**
     * Serves only as the scheduler for clockTicker. Built with the no-argument constructor while
     * the activity is constructed, so posted runnables run on that thread's looper.
     */
    @SuppressLint("HandlerLeak")
    public Handler clockHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
        }
    };


    /**
     * 判断GPS是否开启，未开启时提示打开
     */
    private void showGpsDialog() {
        // The dialog appears only when both the GPS and network providers are off. If either one
        // is on, nothing is shown.
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS定位
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 网络定位
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // 未打开定位
        if (!gps && !network) {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage("为更准确地定位到您的签到/签退位置，请先打开GPS");
            dialog.getNegativeButton().setVisibility(View.VISIBLE);
            dialog.getNegativeButton().setText("取消");
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.getPositiveButton().setVisibility(View.VISIBLE);
            dialog.getPositiveButton().setText("设置");
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    Toast.makeText(WorkGSReasonContentActivity.this, "打开后直接点击返回键即可，若不打开返回下次将再次出现", Toast.LENGTH_SHORT).show();
                    // The check runs only from onCreate, so coming back from settings does not
                    // re-check. It is next done when the screen is created again.
                    startActivityForResult(intent, 0);
                }
            });
            dialog.show();
            // The dialog is sized after show(). Example: a 1080 px wide screen gives a 702 px
            // dialog.
            int width = getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = (int) (width * 0.65);
            dialog.getWindow().setAttributes(layoutParams);
        }

    }


    /**
     * Single clicks, POI clicks and double clicks do nothing. A long press pins the location, and
     * every map status callback pushes currentLatLng to the location layer again.
     */
    private void setMapListeners() {
        // 设置地图单击事件监听
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }

            @Override
            public void onMapClick(LatLng arg0) {
            }
        });

        // 设置地图长按事件监听
        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng point) {
                // The pressed point replaces the fix-based location, and the pin flag keeps later
                // fixes from overwriting it.
                currentLatLng = point;
                pinnedByUser = true;
                updateMyLocation();
            }
        });


        // 设置地图双击事件监听
        baiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            @Override
            public void onMapDoubleClick(LatLng point) {
            }
        });

        // 设置地图状态改变监听
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
                // 地图状态改变开始时调用。
                updateMyLocation();
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // 地图状态改变开始时调用。
                updateMyLocation();
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // 地图状态改变完成后调用。
                updateMyLocation();
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // 地图状态改变中。
                updateMyLocation();
            }
        });

    }


    /**
     * Accuracy is fixed at 1.0 and direction at 0, so the layer draws a plain dot at
     * currentLatLng. This needs baiduMap, which is set in onCreate.
     */
    private void updateMyLocation()
    {
        MyLocationData data = new MyLocationData.Builder()
                .accuracy(1.0f)
                .direction( 0.0f )
                .latitude( currentLatLng.latitude )
                .longitude( currentLatLng.longitude )
                .build();
        baiduMap.setMyLocationData(data);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Returns only the typed text under "content", which may be empty.
            // WorkGSReasonSelectActivity adds index, type and reason before passing it on.
            case R.id.work_signin_reason_input_save_button:{
                Bundle bundle = new Bundle();
                bundle.putString("content", reasonInput.getText().toString() );
                Intent intent = new Intent();
                intent.putExtras( bundle );
                WorkGSReasonContentActivity.this.setResult( Activity.RESULT_OK, intent );
                WorkGSReasonContentActivity.this.finish();
            }
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.work_activity_signin_reason_input );

        // getExtras is used without a null check, so the screen must be started with extras, as
        // openReasonContent does.
        Bundle extras = getIntent().getExtras();
        type = extras.getInt("type");
        reason = extras.getInt("reason");
        name = extras.getString("name");
        attendanceSection = (WorkGSAttenceSectionEntity) extras.getSerializable("attence");
        positions = extras.getParcelableArrayList( "positions" );

        addressView = findViewById(R.id.work_signin_reason_input_address_text_view);
        timeView 	= findViewById( R.id.work_signin_reason_input_time_text_view );

        reasonInput = findViewById(R.id.work_signin_reason_input_edit_text);
        reasonInput.setHint("请输入原因");

        findViewById( R.id.work_signin_reason_input_save_button ).setOnClickListener( this );

        BaseApplication.getInstance().setupActionBar(this, name);


        // Placeholder until the first fix; see the distance check in the location listener.
        currentLatLng = new LatLng( 0.0, 0.0 );

        mapView = (MapView) findViewById(R.id.work_signin_reason_map_view);

        mapView.setVisibility( View.VISIBLE );
        baiduMap = mapView.getMap();
        // Enables the layer that updateMyLocation feeds.
        baiduMap.setMyLocationEnabled( true );

        {
            // Cleared first, so only the overlays drawn below remain.
            baiduMap.clear();

            // Each position takes the icon at its index in markerIcons; past ten the icons repeat.
            for( int i=0; i<positions.size(); ++i ) {
                WorkGSPositionEntity pos = positions.get(i);
                LatLng pt = new LatLng(pos.latitude, pos.longitude);

                // 标记定位圆圈
                CircleOptions circleOptions = new CircleOptions().center(pt)
                        .fillColor( Color.parseColor("#404169E1") )    // 填充颜色
                        .radius( pos.radius );
                baiduMap.addOverlay(circleOptions);

                // 标记定位图标
                {
                    MarkerOptions overlay = new MarkerOptions()
                            .position(pt)
                            .icon( markerIcons[i % markerIcons.length] );
                    baiduMap.addOverlay( overlay );
                }


                // 直接切换到第1个
                if( i == 0 ) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(pt).zoom(16.0f);
                    MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
                    baiduMap.animateMapStatus(mapUpdate);
                }
            }
        }

        setMapListeners();

        // Starts the loop at once, so device time shows before any fix arrives.
        refreshClock();

        showGpsDialog();
    }


    @Override
    protected void onDestroy() {
        // Removes the pending tick so the loop stops with the activity.
        clockHandler.removeCallbacks(clockTicker);
        mapView.onDestroy();
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();

        // A new helper is made on each start. onStop unregisters the listener and stops it, so no
        // fixes arrive while the screen is stopped.
        locationClient = new LocationHelper(this);

        //注册监听函数
        locationClient.registerListener(locationListener);
        //开启定位服务
        locationClient.setLocationOption(locationClient.getDefaultOption());
        locationClient.start();

    }

    @Override
    public void onStop() {
        locationClient.unregisterListener(locationListener);
        locationClient.stop();

        super.onStop();
    }


    // 由定位时间推算当前这一刻的时间
    public Date getCurrentTime() {
        if( fixElapsedMillis == 0 ) {
            return new Date();
        }
        else {
            // Example: if the fix said 09:00:00 and 90,000 ms of real time have passed, the result
            // is 09:01:30.
            long elapsedMillis = SystemClock.elapsedRealtime() - fixElapsedMillis;
            long timeMillis    = fixTimeMillis + elapsedMillis;
            return new Date( timeMillis );
        }
    }


    public void refreshClock() {
        Date now = getCurrentTime();

        // Only hours and minutes are shown. The one-second repost makes a minute change appear
        // within a second.
        SimpleDateFormat timeFormat = new SimpleDateFormat( "HH:mm" );
        timeView.setText( timeFormat.format( now ) );

        clockHandler.postDelayed( clockTicker, 1000 );
    }

}
