/*
 * Lets a user pick a department's attendance position on a map and submit it to the server. The
 * spot can be chosen by tapping, long-pressing or double-tapping the map, by a geocoded address
 * search, or by loading a saved coordinate, and each choice goes through refreshMapOverlay. That
 * method redraws the radius circle and marker, then starts a reverse geocode whose callback fills
 * the status text and selectedAddress. Location tracking runs between onStart and onStop, and the
 * map itself is torn down in onDestroy. Submitting may first ask whether to include subordinate
 * units, then posts the point and returns it to the caller through setResult.
 */
package com.meldabex.attendance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;

import app.dialog.ConfirmDialog;

import app.auth.LoginSession;

import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import location.LocationHelper;

import config.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门经纬度设置
 */
public class WorkGSAttencePositionActivity extends BaseActivity
        implements OnGetGeoCoderResultListener, OnClickListener {

    /** 部门信息 */
    WorkGSDepartmentEntity department;
    /** 位置种类 */
    String positionId = "0";
    /** 位置名称 */
    String positionName = "";
    /** 位置排序 */
    String positionOrder = "1";

    /** 设置的考勤位置 */
    private LatLng selectedPoint;
    /** 搜索范围 */
    private int range = 300;
    /** 地图点选的位置信息 */
    private String selectedAddress = "";

    /** 位置名称输入控件 */
    private EditText keywordEdit;
    /** 坐标点地图信息显示控件 */
    private TextView statusText;

    /** 经纬度 -> 以及地址转换 */
    private GeoCoder geoCoder = null;
    /** 正在查找中（经纬度/地址对象）标志 */
    private boolean searching = false;

    /** 位置模式 */
    private MyLocationConfiguration.LocationMode locationMode;
    /** 地图对象 */
    MapView mapView;
    /**
     * Obtained from mapView in onCreate; every overlay, camera move and click listener goes
     * through it.
     */
    BaiduMap baiduMap;
    /** 是否首次定位(以后不再更新地图中心位置了) */
    private boolean firstLocation = true;
    /** 当前定位的位置(经纬度) */
    private LatLng currentLocation;
    /** 当前定位城市 */
    private String currentCity = "";

    /**
     * A new helper is created and started in each onStart, then unregistered and stopped in
     * onStop, so location fixes only arrive while the activity is visible.
     */
    private LocationHelper locationClient;
    /** 网络请求操作对象 */
    private AsyncServiceRequest requestClient = new AsyncServiceRequest(2);

    /**
     * Receives each location fix: it updates currentLocation and currentCity, draws the blue dot,
     * and recenters the map on the first usable fix only.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The do/while(false) lets each check leave with break, skipping the rest of the
            // update without nested ifs.
            do {
                if (location == null || mapView == null)
                    break;
                // Failed fixes carry no usable coordinates.
                if (location.getLocType() == BDLocation.TypeNetWorkException
                        || location.getLocType() == BDLocation.TypeCriteriaException)
                    break;
                // The city is kept so that a later address search in onClick can be limited to it.
                currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                currentCity = location.getCity();
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(1.0f)
                        .direction(0)
                        .latitude(currentLocation.latitude)
                        .longitude(currentLocation.longitude)
                        .build();
                // Only the dot moves here; selectedPoint is never changed by a location fix.
                baiduMap.setMyLocationData(locData);
                // firstLocation is cleared beforehand by a saved point, a manual recenter or a
                // search hit, so in those cases the camera is left where the user put it.
                if (firstLocation) {
                    firstLocation = false;
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(currentLocation).zoom(16.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            } while(false);
        }
    };

    /**
     * Replaces the default bar with a custom layout that has a back icon, a title and a text
     * button. Returns false when the activity has no action bar, leaving the default bar
     * unchanged.
     */
    private boolean setupActionBar(String title) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar == null)
            return false;

        // Setting DISPLAY_SHOW_CUSTOM as the only option hides the default title and home icon, so
        // just the custom view shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_title_layout);

        //返回图标自己处理
        View actionBarView = actionBar.getCustomView();
        View logo = actionBarView.findViewById(R.id.logo_return);
        logo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 返回键被单击
                WorkGSAttencePositionActivity.this.finish();
            }
        });

        // 自定义修改ActionBar的默认功能按钮事件
        View iconMainFunction = actionBarView.findViewById(R.id.menu_text);
        // The same menu_text view is both the "提交" (submit) label and its click target, so tapping
        // it runs submitPosition.
        iconMainFunction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPosition();
            }
        });

        // 显示标题及文本
        TextView textView = (TextView) actionBarView.findViewById(R.id.action_title);
        textView.setText(title);
        TextView menuText = (TextView) actionBarView.findViewById(R.id.menu_text);
        menuText.setText("提交");
        return true;
    }

    // 设置地图事件监听
    private void setupMapListeners() {
        // 地图被单击
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            // Clicks on empty map and clicks on a POI both move the attendance point. A POI click
            // uses the POI's own coordinate rather than the exact tap position.
            @Override
            public void onMapClick(LatLng latLng) {
                selectedPoint = latLng;
                refreshMapOverlay();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                selectedPoint = mapPoi.getPosition();
                refreshMapOverlay();
            }
        });
        // 地图被长按
        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                selectedPoint = latLng;
                refreshMapOverlay();
            }
        });
        // 地图被双击
        baiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            @Override
            public void onMapDoubleClick(LatLng latLng) {
                selectedPoint = latLng;
                refreshMapOverlay();
            }
        });
        // 状态变换
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            // Every camera change stage only redraws the overlay; it never moves selectedPoint.
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                refreshMapOverlay();
            }
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                refreshMapOverlay();
            }
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                refreshMapOverlay();
            }
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
                refreshMapOverlay();
            }
        });
    }

    /**
     * Shows the prompt only when both the GPS and network providers are off. If either one is on,
     * the method returns without a dialog.
     */
    private void checkLocationEnabled() {
        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean ok2 = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (ok || ok2)
            return;

        // Because this runs from onCreate, the prompt comes back each time the activity is created
        // with location still off, as the toast text warns.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("为更准确地定位到您的签到/签退位置，请先打开GPS");
        confirmDialog.getNegativeButton().setVisibility(View.VISIBLE);
        // 取消按钮
        confirmDialog.getNegativeButton().setText("取消");
        confirmDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        // 设置按钮
        confirmDialog.getPositiveButton().setVisibility(View.VISIBLE);
        confirmDialog.getPositiveButton().setText("设置");
        confirmDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // 打开系统定位设置界面
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                Toast.makeText(WorkGSAttencePositionActivity.this, "打开后直接点击返回键即可，若不打开返回下次将再次出现", Toast.LENGTH_SHORT).show();
                // Opens the system location settings screen; the result code 0 is only a request
                // identifier.
                WorkGSAttencePositionActivity.this.startActivityForResult(intent, 0);
            }
        });
        confirmDialog.show();

        /** 设置对话框的宽度 */
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // The dialog is sized after show(), when its window exists. Example: a 1080 px wide screen
        // gives (int)(1080 * 0.65) = 702 px.
        int screenWidth = dm.widthPixels;
        WindowManager.LayoutParams lp = confirmDialog.getWindow().getAttributes();
        lp.width = (int) (screenWidth * 0.65); // 设置宽度
        confirmDialog.getWindow().setAttributes(lp);
    }

    // 刷新地图上显示的考勤位置
    private void refreshMapOverlay() {
        // With no point set, the status reads "未设置" (not set) and the map is left as it is.
        if (selectedPoint == null) {
            statusText.setText("未设置");
            return;
        }

        // 绘制考勤范围
        baiduMap.clear();
        // clear() above removes the previous circle and marker, so only one circle and marker pair
        // is ever on the map.
        CircleOptions co = new CircleOptions();
        // The radius comes from department.ranger, the same value onCreate copies into range and
        // buildRequestJson sends as "bj".
        co.center(selectedPoint).fillColor(Color.parseColor("#404169e1")).radius(department.ranger);
        baiduMap.addOverlay(co);
        // 设置考勤位置标记
        baiduMap.addOverlay(new MarkerOptions().position(selectedPoint)
                .icon(markerIcons[0]));
        // 检索并填充位置名称
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(selectedPoint));
    }

    /**
     * Builds the department from the JSON string passed as "param" and reads the position id, name
     * and order, falling back to "0", "" and "1". Any failure is printed and yields null, which
     * onCreate treats as an invalid argument and closes the screen.
     */
    WorkGSDepartmentEntity parseDepartment(String text)
    {
        WorkGSDepartmentEntity department = null;
        try {
            JSONObject depObjx = new JSONObject(text);
            department = new WorkGSDepartmentEntity(depObjx);
            // These fields are only reached after the entity was built. If construction throws,
            // the three position fields keep their initial defaults.
            positionId = depObjx.optString("wzid", "0");
            positionName = depObjx.optString("wzmc", "");
            positionOrder = depObjx.optString("wzpx", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null here means parsing or construction failed.
        return department;
    }

    // 提交考勤位置
    void submitPosition() {
        // A missing point, or one within 0.000001 degrees of 0 on both axes, counts as unset. For
        // example, (0.0000005, -0.0000003) is rejected, while (0.0000005, 0.01) is accepted.
        if (selectedPoint == null || (Math.abs(selectedPoint.longitude) < 0.000001 && Math.abs(selectedPoint.latitude) < 0.000001)) {
            Toast.makeText(this, "请先在地图上设置考勤位置！", Toast.LENGTH_SHORT).show();
            return;
        }
        // 本级修改考勤位置
        if ("2".equals(department.sfbmgl)) {
            // When sfbmgl is "2", no question about subordinate units is asked and only this level
            // is updated (type 0).
            submitLocation(0);
            return;
        }

        // The dialog cannot be dismissed by back or by touching outside, so the user must answer
        // yes (type 1) or no (type 0) before anything is sent.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        builder.setCancelable(false);
        builder.setMessage("是否一并修改所有下级机构考勤位置？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                WorkGSAttencePositionActivity.this.submitLocation(1);
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                WorkGSAttencePositionActivity.this.submitLocation(0);
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    // 提交考勤位置
    void submitLocation(final int type)
    {
        // selectedPoint is known to be non-null here because submitPosition returned early
        // otherwise.
        String jsonRequestBody = buildRequestJson(selectedPoint.longitude, selectedPoint.latitude, type);
        // The command depends on sfddkq, and buildRequestJson switches between the bzid/wzid field
        // set and the wdid field set on the same flag, so the URL and body always match.
        final String url = ApiConfig.serviceUrl + (department.sfddkq ? "?cmd=gsxt_szwdjwdNew" : "?cmd=gsxt_szwdjwd");
        // 网络访问完成监听
        requestClient.setup(this
                , new AsyncServiceRequest.ResultListener() {
                    @Override
                    public void onResult(int func, int i, ResponseResult responseResult, String responseString) {
                        // Only a zero code produces a message and a returned result. For any other
                        // code, the progress indicator is just hidden and the screen stays open.
                        if (responseResult.code == 0) {
                            // 提示接口返回结果
                            String spz = "本部门的考勤位置设置完成";
                            // The message depends on sfbmgl and the chosen type. Example: sfbmgl
                            // "1" with type 1 gives "本单位…", sfbmgl "2" gives "本组…" whatever the
                            // type, and any other combination falls through to the generic text.
                            if ("0".equals(department.sfbmgl) && type == 1) {
                                spz = "本部门的考勤位置设置完成";
                            } else if ("1".equals(department.sfbmgl) && type == 1) {
                                spz = "本单位的考勤位置设置完成";
                            } else if ("2".equals(department.sfbmgl)) {
                                spz = "本组的考勤位置设置完成";
                            } else {
                                spz = "考勤位置设置完成！";
                            }
                            showResultDialog(spz, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 设置结果到Intent 
                                    Bundle bundle = new Bundle();
                                    // The caller receives the department id and the submitted
                                    // coordinate, and this screen closes only after the user
                                    // confirms the message.
                                    bundle.putString("wdid", department.wdid);
                                    bundle.putDouble("longitude", selectedPoint.longitude);
                                    bundle.putDouble("latitude", selectedPoint.latitude);

                                    Intent intent = new Intent();
                                    intent.putExtras(bundle);
                                    setResult(RESULT_OK, intent);
                                    WorkGSAttencePositionActivity.this.finish();
                                }
                            });
                        }
                        // Runs for both success and failure, after the result dialog has been
                        // shown.
                        requestClient.showProgress(false, null);
                    }
                }, true);

        // 开始请求数据
        requestClient.postEncrypted(url, jsonRequestBody, 0, "设置考勤位置...");
    }

    // 显示结果对话框
    public void showResultDialog(String spz, OnClickListener listener) {
        // A single-button notice: the negative button is hidden, and the given listener is
        // attached to the "确定" (OK) button.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage(spz);
        // The empty negative listener is a harmless placeholder because the button is never
        // visible.
        confirmDialog.getNegativeButton().setVisibility(View.GONE);
        confirmDialog.setNegativeListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        confirmDialog.getPositiveButton().setVisibility(View.VISIBLE);
        confirmDialog.getPositiveButton().setText("确定");
        confirmDialog.setPositiveListener(listener);
        confirmDialog.show();

        /** 设置对话框的宽度 */
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        WindowManager.LayoutParams lp = confirmDialog.getWindow().getAttributes();
        lp.width = (int) (screenWidth * 0.65); // 设置宽度
        confirmDialog.getWindow().setAttributes(lp);
    }

    /**
     * Handles the two buttons in the layout: recentering on the current fix, and searching for the
     * typed address.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.work_gsattence_position_loc:
                // Until the first usable fix arrives, currentLocation stays null and the button
                // does nothing besides the toast.
                if (currentLocation == null) {
                    Toast.makeText(this, "当前位置还未搜索到，请稍后再试！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Clearing firstLocation stops a pending first fix from moving the camera again
                // afterwards.
                firstLocation = false;
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(currentLocation).zoom(16.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                Toast.makeText(this, "已经定位到当前位置！", Toast.LENGTH_SHORT).show();
                break;

            case R.id.work_gsattence_position_search:
                // A second search is refused until onGetGeoCodeResult clears the flag.
                if (searching) {
                    Toast.makeText(this, "正在查询中，请稍后......", Toast.LENGTH_SHORT).show();
                    break;
                }
                String address = keywordEdit.getText().toString();
                // The search is limited to currentCity, which stays "" until a location fix has
                // set it.
                geoCoder.geocode(new GeoCodeOption().city(currentCity).address(address));
                // The flag is set after the request is issued. The result arrives asynchronously
                // through onGetGeoCodeResult.
                searching = true;
                break;
        }
    }

    /**
     * Loads the department, wires the views and map, draws any saved point, and finally checks
     * that location services are on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_work_gs_attence_position);

        // Two input forms are accepted: a JSON string under "param", or a serialized department
        // plus wzid, wzmc and wzpx extras. Both fall back to the same defaults.
        Bundle bundle = getIntent().getExtras();
        String requestText = bundle.getString("param");
        if (requestText == null) {
            // 读取部门信息
            department = (WorkGSDepartmentEntity) bundle.getSerializable("department");
            positionId = bundle.getString("wzid", "0");
            positionName = bundle.getString("wzmc", "");
            positionOrder = bundle.getString("wzpx", "1");
        } else {
            department = parseDepartment(requestText);
        }

        // finish() is called before the map is set up, which is why onDestroy null-checks baiduMap
        // and mapView.
        if (department == null) {
            Toast.makeText(this, "无效参数！", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        // 读取部门经纬度
        if (department.sfsz && (department.jd != 0.0 || department.wd != 0.0)) {
            // A saved position is used only when sfsz is set and the point is not exactly (0, 0).
            // LatLng takes latitude first, so wd is the latitude and jd the longitude.
            selectedPoint = new LatLng(department.wd, department.jd);
        }
        // 读取搜索范围
        range = department.ranger;

        // 设置ActionBar
        setupActionBar("设置考勤位置");

        keywordEdit = (EditText) findViewById(R.id.work_gsattence_position_key);
        statusText = (TextView) findViewById(R.id.work_gsattence_position_sta);
        findViewById(R.id.work_gsattence_position_loc).setOnClickListener(this);
        findViewById(R.id.work_gsattence_position_search).setOnClickListener(this);

        /* 地图 */
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        mapView = findViewById(R.id.attence_bmapView);
        baiduMap = mapView.getMap();
        //显示本地位置
        baiduMap.setMyLocationEnabled(true);

        /** 经纬度-地址转换对象 */
        geoCoder = GeoCoder.newInstance();
        // This activity receives both forward and reverse geocode results.
        geoCoder.setOnGetGeoCodeResultListener(this);
        setupMapListeners();

        // 刷新显示地图上的设置位置
        refreshMapOverlay();
        // A saved point both centers the map at zoom 16 and blocks the first location fix from
        // moving the camera.
        if (selectedPoint != null) {
            firstLocation = false;
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(selectedPoint).zoom(16.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // 检索并填充位置名称
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(selectedPoint));
        } else {
            // With no saved point, the map opens on a fixed coordinate at zoom 12 until the first
            // location fix recenters it.
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(new LatLng(39.908776, 116.397591)).zoom(12.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }

        // Runs last, so the prompt appears over a fully set up map.
        checkLocationEnabled();
    }

    @Override
    protected void onDestroy() {
        // onCreate提前结束时地图尚未创建
        if (baiduMap != null) {
            // Turns off the my-location layer before the map view is destroyed. The geocoder is
            // also released and nulled.
            baiduMap.setMyLocationEnabled(false);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
        super.onDestroy();
    }

    /**
     * Always clears searching, whether or not the search succeeded, so a failed search does not
     * block the next one.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        searching = false;
        // On failure, the map, the selected point and the status text stay as they were.
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "未能找到结果!", Toast.LENGTH_SHORT).show();
            return;
        }
        // A found address becomes the attendance point: the camera moves to it, and the point is
        // redrawn and reverse geocoded like a map tap.
        firstLocation = false;
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(geoCodeResult.getLocation()).zoom(16.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory
                .newMapStatus(builder.build()));
        this.selectedPoint = geoCodeResult.getLocation();
        refreshMapOverlay();
        Toast.makeText(this, "已经定位到搜索位置！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the status text and selectedAddress. buildRequestJson sends selectedAddress as
     * "address", so it tracks the latest point.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        String s;
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            // Without an address, the coordinates are shown with six decimals. For example,
            // longitude 120.5 appears as "120.500000".
            s = String.format("经度:%f 纬度:%f", selectedPoint.longitude, selectedPoint.latitude);
        } else {
            s = reverseGeoCodeResult.getAddress();
        }
        selectedAddress = s;
        statusText.setText(s);
    }

    /**
     * The MapView has to be told about pause and resume so that its rendering follows the
     * activity.
     */
    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * Registers the listener before start(), so the first fix is delivered.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 注册百度locationListener
        locationClient = new LocationHelper(this);
        locationClient.registerListener(locationListener);
        locationClient.setOption(locationClient.getDefaultOption());
        locationClient.start();
    }

    @Override
    public void onStop() {
        // 撤销百度locationListener
        locationClient.unregisterListener(locationListener);
        locationClient.stop();
        // Also cancels any in-flight submission, so its result listener does not run while the
        // activity is stopped.
        requestClient.cancel();
        super.onStop();
    }

    /** 部门位置标记图标 */
    BitmapDescriptor markerIcons[] = new BitmapDescriptor[]{
            BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_mapmark01),
            BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_mapmark02),
            BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_mapmark03),
            BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_mapmark04),
            BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_mapmark05),
            BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_mapmark06),
            BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_mapmark07),
            BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_mapmark08),
            BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_mapmark09),
            BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_mapmark10),
    };

    /**
     * 构造请求数据json对象
     */
    public String buildRequestJson(double longitude, double latitude, int sfxjbm) {
        // Builds the body of the submit request from the login session, the chosen point, the
        // address text and the department.
        JSONObject objx = new JSONObject();
        String szNmae = "";
        BaseApplication application = BaseApplication.getInstance();
        LoginSession user = application.getLoginUser();
        // Any failure while building, including a missing login user, is printed and the method
        // returns "".
        try {
            // Device id and session token are sent with every request, whichever command is used.
            objx.put("imie", application.getDeviceUuid());
            objx.put("token", user.appToken);
            objx.put("psncode", user.psnCode);
            objx.put("jd", longitude);
            objx.put("wd", latitude);
            szNmae = selectedAddress;
            objx.put("address", szNmae);
            objx.put("sfbmgl", department.sfbmgl);
            objx.put("type", sfxjbm);        // 是否修改下级机构考勤位置（0否，1是）
            // With sfddkq set, the request names a department (bzid) plus position kind, name,
            // order and radius. Otherwise it names only wdid.
            if (department.sfddkq) {
                // 部门ID
                objx.put("bzid", department.wdid);
                // 位置种类
                objx.put("wzid", positionId);
                objx.put("wzmc", positionName);
                objx.put("bj", range);
                objx.put("px", positionOrder);
            } else {
                objx.put("wdid", department.wdid);
            }

            return objx.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building threw; the empty string is then posted as the body.
        return "";
    }
}
