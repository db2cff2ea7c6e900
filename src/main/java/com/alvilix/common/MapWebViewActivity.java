/*
 * Shows a Baidu map of work positions next to a web page fragment, while tracking the device
 * location and a clock. onCreate reads the intent extras and parses the positions JSON into
 * circles and numbered markers. It then hosts the web fragment, wires the map gestures and starts
 * a clock loop that runs once a second through the handler. Between onStart and onStop a
 * LocationHelper feeds fixes to locationListener, which updates currentPosition, the address text
 * and, from the first fix whose time parses, the offset that getCurrentDate uses. A long press
 * pins currentPosition to the pressed point so fixes no longer move it, and every map status
 * change redraws the location marker at currentPosition.
 */
package com.alvilix.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import app.dialog.ConfirmDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.meldabex.attendance.WorkGSPositionEntity;
import com.meldabex.global.BaseActivity;

import location.LocationHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapWebViewActivity extends BaseActivity {
    MapView mapView;
    BaiduMap baiduMap;
    public TextView addressView;
    public TextView timeView;
    private LocationHelper locationHelper;
    private BaseWebViewFragment webFragment = null;
    LatLng currentPosition;
    /**
     * These two fields form a pair: the device clock and the fix's own time, taken when the first
     * parsable fix arrived. Zero in fixSystemMillis means none has been recorded yet.
     */
    long fixSystemMillis=0, fixGpsMillis = 0;
    /**
     * Numbered marker icons, indexed by position order, so index 0 belongs to the first parsed
     * position.
     */
    BitmapDescriptor[] markerIcons={
        BitmapDescriptorFactory.fromResource(R.drawable.location_1),
            BitmapDescriptorFactory.fromResource(R.drawable.location_2),
            BitmapDescriptorFactory.fromResource(R.drawable.location_3),
            BitmapDescriptorFactory.fromResource(R.drawable.location_4),
            BitmapDescriptorFactory.fromResource(R.drawable.location_5),
            BitmapDescriptorFactory.fromResource(R.drawable.location_6),
            BitmapDescriptorFactory.fromResource(R.drawable.location_7),
            BitmapDescriptorFactory.fromResource(R.drawable.location_8),
            BitmapDescriptorFactory.fromResource(R.drawable.location_9),
            BitmapDescriptorFactory.fromResource(R.drawable.location_10)
    };
    /**
     * Set true by a long press and never cleared in this class, so from then on location fixes no
     * longer replace currentPosition.
     */
    boolean manualLocation= false;
    /**
     * Filled by parsePositions in onCreate before the overlays are drawn; list order decides which
     * marker icon each entry gets.
     */
    ArrayList<WorkGSPositionEntity> positions = new ArrayList<>();

    /**
     * A dialog offering to open the system location settings appears only when both the GPS and
     * network providers are off.
     */
    private void checkGpsEnabled(){
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER );
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER );
        boolean canGetLocation = true;
        if(!isGpsEnabled && !isNetworkEnabled){
            canGetLocation=false;
        }
        if(!canGetLocation){
            // The negative button only dismisses the dialog; the positive button dismisses it,
            // shows a toast and opens the location source settings screen.
            final ConfirmDialog dialog=new ConfirmDialog(this);
            dialog.setMessage("为更准确地定位到您的签到/签退位置，请先打开GPS");
            dialog.getNegativeButton().setVisibility(View.VISIBLE);
            dialog.getPositiveButton().setText("取消");
            dialog.setNegativeClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.getPositiveButton().setVisibility(View.VISIBLE);
            dialog.getPositiveButton().setText("设置");
            dialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    Toast.makeText(MapWebViewActivity.this, "打开后直接点击返回键即可，若不打开返回下次将再次出现", Toast.LENGTH_SHORT).show();
                    // Leaving settings returns to this activity, and checkGpsEnabled runs only
                    // from onCreate, so the dialog comes back only when the activity is created
                    // anew.
                    startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
                }
            });
            dialog.show();
            // The window is resized after show() to 65% of the screen width, e.g. 1080 px gives
            // (int)(1080*0.65) = 702 px.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWitdh = dm.widthPixels; //获取屏宽
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (screenWitdh * 0.65); //设置宽度
            dialog.getWindow().setAttributes(params);
        }
    }

    private void setupMapListeners(){
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // Setting manualLocation stops locationListener from overwriting currentPosition,
                // and the marker moves to the pressed point at once.
                currentPosition=latLng;
                manualLocation = true;
                updateMyLocation();
            }
        });
        baiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            @Override
            public void onMapDoubleClick(LatLng latLng) {

            }
        });
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // Each phase of a pan or zoom re-applies currentPosition as the map's location
                // data.
                updateMyLocation();
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                updateMyLocation();
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                updateMyLocation();
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                updateMyLocation();
            }
        });

    }

    /**
     * 更新地图标记的位置
     */
    private void updateMyLocation(){
        // Fixed accuracy 1 and direction 0, so only the point varies; before any fix or long press
        // this is the (0,0) set in onCreate.
        MyLocationData locationData=new MyLocationData.Builder()
                .accuracy(1)
                .direction(0)
                .latitude(currentPosition.latitude)
                .longitude(currentPosition.longitude)
                .build();
        baiduMap.setMyLocationData(locationData);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait clears fullscreen and forces it off; landscape does the reverse and hides the
        // status bar. Other orientations leave the flags unchanged.
        switch (newConfig.orientation)
        {
            case Configuration.ORIENTATION_PORTRAIT:
            {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
            break;
            case Configuration.ORIENTATION_LANDSCAPE:
            {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        addressView= (TextView)findViewById(R.id.txt_workgs_address);
        timeView = (TextView)findViewById(R.id.txt_workgs_time);
        // getExtras() is dereferenced directly, so extras must be present. A non-empty title
        // builds the custom action bar, and a missing or empty one hides the action bar.
        Bundle bundle = this.getIntent().getExtras();
        String title = bundle.getString("title", null);
        String param = bundle.getString("param", null);
        boolean showClose=bundle.getBoolean("showclose", false);
        if(title!=null && !title.isEmpty()){
            setupActionBar(this, title, showClose);
        }
        else{
            ActionBar actionBar = getSupportActionBar();
            if(actionBar!=null){
                actionBar.hide();
            }
        }
        // Positions must be parsed before the overlay loop below reads them.
        parsePositions(param);
        // Starting at (0,0) means a first fix farther than 1000 m from it makes locationListener
        // recentre the map on the device.
        currentPosition=new LatLng(0,0);
        mapView=(MapView)findViewById(R.id.mapview_view);
        mapView.setVisibility(View.VISIBLE);
        baiduMap=mapView.getMap();
        baiduMap.setMyLocationEnabled(true);

        // Removes any existing overlays before the circles and markers are added.
        baiduMap.clear();
        // Each position gets a circle of radius g metres and a numbered marker; markerIcons has
        // ten entries, so positions past the tenth get a circle but no marker.
        for(int i=0;i<positions.size(); i++) {
            WorkGSPositionEntity gspos=positions.get(i);
            LatLng workGSPosition = new LatLng(gspos.latitude, gspos.longitude);
            // #404169e1 is ARGB with alpha 0x40, about a quarter opaque, so the map stays visible
            // under the circles.
            CircleOptions options=new CircleOptions().center(workGSPosition).fillColor(Color.parseColor("#404169e1")).radius(gspos.radius);
            baiduMap.addOverlay(options);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(workGSPosition);
            if(i<markerIcons.length) {
                markerOption.icon(markerIcons[i]);
                baiduMap.addOverlay(markerOption);
            }
            // The first position centres the map at zoom 16; a first fix more than 1000 m from
            // (0,0) later moves it to the device.
            if(i==0) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(workGSPosition).zoom(16.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

        // The fragment and listeners are set up first, then the clock loop starts, and only then
        // can the GPS dialog appear.
        setupWebFragment();
        setupMapListeners();
        updateTimeDisplay();
        checkGpsEnabled();
    }

    @Override
    protected  void onDestroy( ) {
        // Stops the clock loop, which otherwise keeps reposting timeUpdater on the handler after
        // destruction.
        handler.removeCallbacks(timeUpdater);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The web fragment gets each key first, for example Back; the activity's default handling
        // runs only if the fragment does not consume it.
        if(webFragment!=null && webFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
     }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart(){
        // A new LocationHelper is created on each start and stopped in onStop, so fixes arrive
        // only between the two.
        locationHelper=new LocationHelper(this);
        locationHelper.registerListener(locationListener);
        locationHelper.setOption(locationHelper.getDefaultOption());
        locationHelper.start();
        super.onStart();
    }

    @Override
    public void onStop(){
        // Relies on onStart having created locationHelper.
        locationHelper.unregisterListener(locationListener);
        locationHelper.stop();
        super.onStop();
    }
    /**
     * 从百度地图接收当前坐标
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Null fixes and fixes of type TypeServerError update nothing.
            if(bdLocation!=null) {
                if(bdLocation.getLocType()==BDLocation.TypeServerError){

                }
                else {
                    LatLng oldPosition=currentPosition;
                    if(!manualLocation)
                        currentPosition=new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    // Distance from the previous position decides recentring. From (0,0) to a fix
                    // far away exceeds 1000 m and recentres the map; with manualLocation set, both
                    // points are the same, the distance is 0, and the map is not recentred.
                    double distance = DistanceUtil.getDistance(oldPosition, currentPosition);
                    if(distance > 1000) {
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(currentPosition).zoom(16.0f);
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                    String sLoc = bdLocation.getAddrStr();
                    // Falls back to raw longitude and latitude when the fix has no address string.
                    if (sLoc != null) {
                        addressView.setText(sLoc);
                    }
                    else {
                        String locValue = "经度:" + bdLocation.getLongitude()
                                + ", 纬度" + bdLocation.getLatitude();
                        addressView.setText(locValue);
                    }
                    // 记录定位信息
                    String sTime = bdLocation.getTime();
                    // Only the first fix whose time parses as yyyy-MM-dd HH:mm:ss is recorded,
                    // since fixSystemMillis is non-zero afterwards. A parse failure zeroes both
                    // fields, so the next fix tries again.
                    if(sTime!=null && fixSystemMillis==0) {
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date dateTime = formatter.parse(sTime);
                            fixSystemMillis = System.currentTimeMillis();
                            fixGpsMillis = dateTime.getTime();
                        }
                        catch(Exception ex){
                            fixSystemMillis=0;
                            fixGpsMillis=0;
                        }
                    }
                    // Once the user has long-pressed a point, incoming fixes still update the
                    // address text but no longer change currentPosition or move the location marker.
                    if(!manualLocation)
                        updateMyLocation();
                }
            }
        }
    };
    /**
     * 定时更新时间
     */
    private Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            updateTimeDisplay();
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public Date getCurrentDate(){
        // With no fix time recorded, the device clock is used.
        if(fixSystemMillis==0)
            return new Date();
        // Advances the fix time by the device time elapsed since the fix. E.g. fix time 08:00:00
        // recorded when the device read 07:58:30: 90 s later, passed is 90000 ms and the result is
        // 08:01:30.
        long passed = System.currentTimeMillis()-fixSystemMillis;
        long curr = fixGpsMillis+passed;
        return new Date(curr);
    }

    /**
     * 设置活动窗口标题栏
     * @param activity:激活窗口
     * @param caption:标题名称
     * return （成功，true）
     *             （失败，false） */
    public boolean setupActionBar(final BaseActivity activity, String caption, boolean isModal)
    {
        // Returns false without changes when the activity has no support action bar.
        ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar ==null)
            return false;
        // Only the custom view is displayed, replacing the default title and home display.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_common);
        actionBar.getCustomView().findViewById(R.id.actionbarcommon_image_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
        // Close is shown only when isModal is true, and INVISIBLE keeps its space in the layout;
        // back and close both finish the activity.
        actionBar.getCustomView().findViewById(R.id.actionbarcommon_image_close)
                .setVisibility(isModal?View.VISIBLE:View.INVISIBLE);
        actionBar.getCustomView().findViewById(R.id.actionbarcommon_image_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
        TextView titleView=(TextView)actionBar.getCustomView().findViewById(R.id.actionbarcommon_text_title);
        titleView.setText(caption);
        return true;
    }

    public void setupWebFragment(){
        // Reads the same extras as onCreate; url defaults to an empty string and the others to
        // null.
        Bundle bundle = this.getIntent().getExtras();
        String webUrl=bundle.getString("url", "");
        String param = bundle.getString("param", null);
        String referer = bundle.getString("referer", null);
        String content = bundle.getString("content", null);
        boolean refreshToken = bundle.getBoolean("refreshtoken", false);
        FragmentManager fm = getSupportFragmentManager();
        // An existing fragment in opframe_list, such as one restored by the fragment manager, is
        // reused, so a second one is not added on top.
        webFragment = (BaseWebViewFragment) fm.findFragmentById(R.id.opframe_list);
        if (webFragment == null) {
            // Non-empty content takes precedence over url, param and referer.
            if(content!=null && ! content.isEmpty()) {
                webFragment = BaseWebViewFragment.newInstanceWithContent(content, "", refreshToken, false);
            }
            else {
                webFragment = BaseWebViewFragment.newInstance(webUrl, param, referer, refreshToken, false);
            }
            fm.beginTransaction().replace(R.id.opframe_list, webFragment).commit();
        }
    }

    public void parsePositions(String param){
        try {
            // Expects an object with a positions array; a missing array adds nothing. Any
            // exception, including one from a malformed entry, is printed and stops parsing, and
            // entries added before it are kept.
            JSONObject jsonObject = new JSONObject(param);
            JSONArray jsonArray=jsonObject.optJSONArray("positions");
            if(jsonArray!=null){
                for(int i=0; i<jsonArray.length(); i++) {
                    JSONObject sObj = jsonArray.getJSONObject(i);
                    WorkGSPositionEntity gpsent=new WorkGSPositionEntity(sObj);
                    positions.add(new WorkGSPositionEntity(gpsent));
                }
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateTimeDisplay(){
        Date dt=getCurrentDate();
        // Shows hours and minutes from getCurrentDate, so the display follows the fix clock once
        // one is recorded.
        String sTime = new SimpleDateFormat("HH:mm").format(dt);
        timeView.setText(sTime);
        // Reposts itself every second, so the clock keeps ticking as long as the handler runs;
        // the callback is removed in onDestroy.
        handler.postDelayed(timeUpdater, 1000);
    }

}
