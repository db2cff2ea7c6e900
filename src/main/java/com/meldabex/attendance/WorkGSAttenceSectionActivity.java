/*
 * Self-service attendance screen that loads today's shifts and check-in points from the server,
 * shows them in a list and on a Baidu map, tracks the device position and submits check-in or
 * check-out punches. onCreate calls requestAttendanceData, whose callback runs parseAttendanceData
 * to fill the adapter, the positions list and the server time base, schedule reminders, and then
 * redraw the map circles and markers. The location listener keeps currentLatLng, address and city
 * current, and those feed the range check in punch. A punch inside a point's radius goes through
 * submitPunch, sendPunchRequest and handlePunchResult. Outside the radius, a web page is opened
 * instead, and its result comes back through onActivityResult with request code 1025.
 */
package com.meldabex.attendance;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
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
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.alvilix.common.MapWebViewActivity;
import com.alvilix.ui.utility.WrapContentRefreshListView;

import app.dialog.AttenceRecordDao;
import app.dialog.AttenceSectionAdapter;
import app.dialog.AttenceTimeDao;
import app.dialog.ConfirmDialog;

import app.auth.LoginSession;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import location.LocationHelper;
import config.ApiConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkGSAttenceSectionActivity extends BaseActivity implements View.OnClickListener {

    private WrapContentRefreshListView listView;
    private AttenceSectionAdapter adapter;

    public TextView addressView;
    public TextView timeView;

    /**
     * Both DAOs are built per logged-in psnCode in onCreate and must exist before the adapter is
     * created, because the adapter receives attenceRecordDao.
     */
    AttenceRecordDao attenceRecordDao;
    AttenceTimeDao attenceTimeDao;

    MapView mapView;
    BaiduMap baiduMap;
    private LocationHelper locationHelper;

    String address;

    /**
     * One request manager is shared by the data load and by punch submission, so setting it up for
     * one request replaces the listener of the other; requestAttendanceData cancels any pending
     * request first.
     */
    private AsyncServiceRequest requestManager = new AsyncServiceRequest(2);

    // 服务器返回时间，用于获取准确的系统当前时间，不使用手机时间
    long localBaseTime = 0;
    /**
     * Both stay 0 until parseAttendanceData succeeds; getCurrentTime treats localBaseTime == 0 as
     * "no server time yet" and falls back to the phone clock.
     */
    long serverBaseTime = 0;

    /**
     * Ten marker icons, chosen by position index modulo the array length, so the eleventh position
     * reuses the first icon.
     */
    BitmapDescriptor[] markerIcons = new BitmapDescriptor[]{
            BitmapDescriptorFactory.fromResource(R.drawable.kq_marker_a),
            BitmapDescriptorFactory.fromResource(R.drawable.kq_marker_z),
            BitmapDescriptorFactory.fromResource(R.drawable.kq_marker_k),
            BitmapDescriptorFactory.fromResource(R.drawable.kq_marker_s),
            BitmapDescriptorFactory.fromResource(R.drawable.kq_marker_x),
            BitmapDescriptorFactory.fromResource(R.drawable.kq_marker_b),
            BitmapDescriptorFactory.fromResource(R.drawable.kq_marker_j),
            BitmapDescriptorFactory.fromResource(R.drawable.kq_marker_g),
            BitmapDescriptorFactory.fromResource(R.drawable.kq_marker_m),
            BitmapDescriptorFactory.fromResource(R.drawable.kq_marker_d)
    };

    /**
     * Starts at (0,0), which isOutsideChina rejects, so punching is refused until the first usable
     * location arrives.
     */
    LatLng currentLatLng = new LatLng(0, 0);
    String city = "";

    /**
     * Read from "iskq" on each successful parse; any value other than 2 selects the regular API
     * URL in sendPunchRequest.
     */
    private int kqMode = 1; //2=使用MQ接口提交打卡

    /**
     * Only forwarded to the out-of-range web page, together with tsFlag.
     */
    private String style = "";
    private int tsFlag = 0;
    boolean positionRequired = false; // 是否多地点签到方式，true=多地点
    /**
     * Cleared and refilled by every successful parse; when no point list is supplied, it ends up
     * holding one point built from the first shift.
     */
    ArrayList<WorkGSPositionEntity> positions = new ArrayList<>(); // 地点参数集合

    /**
     * Set when the user's psnCode appears in the configured list; it makes the first position
     * count as "in range" regardless of distance.
     */
    private boolean skipRangeCheck = false; // 跳过范围检测
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation bdLocation) {
            // Null locations and failed fixes (167, 62, 63) are ignored, so the previous
            // coordinates, address and city stay in place.
            if (bdLocation == null || bdLocation.getLocType() == 167 || bdLocation.getLocType() == 62 || bdLocation.getLocType() == 63) return;

            // The previous value starts as (0,0), so the first real location is thousands of
            // kilometres away and always passes the 1000 m test, centring the map on the user at
            // zoom 16.
            LatLng prevLatLng = currentLatLng;

            currentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            address = bdLocation.getAddrStr();
            city = bdLocation.getCity();

            //移动距离超过1000米，地图重新定位到当前位置
            if (DistanceUtil.getDistance(prevLatLng, currentLatLng) > 1000) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(currentLatLng).zoom(16f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }

            // The text view falls back to raw coordinates when no address string came back, but
            // the address field above still holds that null value, and the parameter builders send
            // "" for it.
            String addr = bdLocation.getAddrStr();
            if (addr != null) {
                addressView.setText(addr);
            } else {
                addressView.setText("经度:" + bdLocation.getLongitude() + ", 纬度" + bdLocation.getLatitude());
            }

            // Pushes the new coordinates into the map's my-location layer so the blue dot follows
            // the device.
            updateLocationOverlay();
        }
    };

    /**
     * The prompt is shown only when both the GPS and the network providers are disabled; if either
     * one is on, nothing happens.
     */
    private void showGpsDialog() {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean ok = lm.isProviderEnabled(lm.GPS_PROVIDER);
        boolean nok = lm.isProviderEnabled(lm.NETWORK_PROVIDER);

        if (!ok && !nok) {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setContentText("为更准确地定位到您的签到/签退位置，请先打开GPS");
            dialog.getCancelButton().setVisibility(View.VISIBLE);
            dialog.getCancelButton().setText("取消");
            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.getOkButton().setVisibility(View.VISIBLE);
            dialog.getOkButton().setText("设置");
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    Toast.makeText(WorkGSAttenceSectionActivity.this, "打开后直接点击返回键即可，若不打开返回下次将再次出现", Toast.LENGTH_SHORT).show();
                    startActivityForResult(intent, 0);
                }
            });

            dialog.show();

            // The dialog window is resized after show() to 65% of the screen width, e.g. 1080 px
            // wide gives (int)(702.0) = 702 px; the same sizing is repeated in showMessageDialog
            // and punch.
            int width = getResources().getDisplayMetrics().widthPixels;
            android.view.WindowManager.LayoutParams params = dialog.getWindow()
                    .getAttributes();

            params.width = (int) (width * 0.65);
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Click, long-click and double-click handlers are empty; only status changes do work,
     * re-applying the location data during and after every pan or zoom.
     */
    private void initMapListeners() {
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
                updateLocationOverlay();
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                updateLocationOverlay();
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                updateLocationOverlay();
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                updateLocationOverlay();
            }
        });
    }

    /**
     * Builds the my-location data from currentLatLng with a fixed 1 m accuracy and direction 0; it
     * is called from the location listener and from each map status callback.
     */
    private void updateLocationOverlay() {
        /**
         * 定位数据建造器
         */
        MyLocationData.Builder locationBuilder = new MyLocationData.Builder();
        //设置定位数据的精度信息，单位：米
        locationBuilder.accuracy(1f);
        //方向固定为0
        locationBuilder.direction(0);
        //设置定位数据的经纬度
        locationBuilder.latitude(currentLatLng.latitude);
        locationBuilder.longitude(currentLatLng.longitude);
        //生成定位数据对象
        MyLocationData locationData = locationBuilder.build();
        //设置定位数据
        baiduMap.setMyLocationData(locationData);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 获取当前时间，比当前系统时间准确
     */
    public Date getCurrentTime() {
        // Returns server-corrected time by adding the phone time elapsed since the last sync to
        // the server time recorded then.
        if (localBaseTime == 0) return new Date();

        // Example: synced with localBaseTime 1,000,000 and serverBaseTime 5,000,000; if the phone
        // now reads 1,030,000, the interval is 30,000 and the result is 5,030,000, whatever offset
        // the phone clock has.
        long interval = System.currentTimeMillis() - localBaseTime;
        return new Date(serverBaseTime + interval);
    }

    /**
     * A rough latitude/longitude rectangle test; points outside it, including the initial (0,0),
     * are treated as "no location yet" by punch.
     */
    public boolean isOutsideChina(LatLng latLng) {
        return latLng.longitude < 72.0040 || latLng.longitude > 137.8347 || latLng.latitude < 0.8293 || latLng.latitude > 55.8271;
    }

    /**
     * 接口返回数据
     *
     * @param content 接口返回的JSON文本
     * @return 解析成功返回true
     */
    public boolean parseAttendanceData(String content) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            List<WorkGSAttenceSectionEntity> items = new ArrayList<>();

            JSONObject root = new JSONObject(content);
            String bzid = root.optString("bzid", "");
            String qdzt = root.optString("qdzt", "");
            tsFlag = root.optInt("isTs", 0);
            kqMode = root.optInt("iskq", 1);

            style = root.optString("style", "");
            // An empty "style" with "isShow" equal to "1" is mapped to "lxj"; otherwise style
            // keeps the server value or stays empty.
            if (style.isEmpty() && root.optString("isShow", "0").equals("1")) style = "lxj";

            // Positions are cleared before the flag is checked, so a response without "sfddkq" =
            // "1" drops any points from an earlier load.
            positionRequired = "1".equals(root.optString("sfddkq", "0"));
            this.positions.clear();
            if (positionRequired) {
                JSONArray positions = root.optJSONArray("positions");
                if (positions != null) {
                    for (int i = 0; i < positions.length(); i++) {
                        JSONObject array = positions.getJSONObject(i);
                        WorkGSPositionEntity entity = new WorkGSPositionEntity(array);
                        // Each JSON entry is parsed into an entity and then copied into the list
                        // through the copy constructor.
                        this.positions.add(new WorkGSPositionEntity(entity));
                    }
                }
            }

            // The server time must match yyyy-MM-dd HH:mm:ss; a parse failure falls into the
            // generic catch and returns false, after tsFlag, kqMode, style and positions have
            // already been updated.
            String sjStr = root.optString("sj");
            Date dt = sjStr == null ? new Date() : sdf.parse(sjStr);

            attenceRecordDao.saveSyncTime(new Date(dt.getTime()));

            AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

            localBaseTime = System.currentTimeMillis();
            // The stored server time is set 100 ms earlier than reported, so every getCurrentTime
            // result runs 100 ms behind the server value.
            serverBaseTime = dt.getTime() - 100;

            // The adapter gets the same base pair so its own time-dependent display can use the
            // server-corrected clock.
            adapter.setTimeBase(localBaseTime, serverBaseTime);

            TextView noItemMessage = (TextView) this.findViewById(R.id.itemNoTextView);

            // A non-empty "qdzt" is a status message from the server: it is shown in place of the
            // list, and no shifts or reminders are processed.
            if (qdzt.isEmpty()) {
                noItemMessage.setVisibility(View.GONE);

                // getJSONArray throws if "items" is missing, which makes the whole parse return
                // false.
                JSONArray array = root.getJSONArray("items");

                for (int i = 0; i < array.length(); ++i) {
                    JSONObject item = array.getJSONObject(i);

                    // Each shift is built from the server date, the shared bzid and its own JSON
                    // item.
                    final WorkGSAttenceSectionEntity section = new WorkGSAttenceSectionEntity(dt, bzid, item);

                    // 当前手机时间
                    Date currentTime = new Date();
                    // 提前10分钟签到提醒
                    if (section.sfqdmg == 0 && currentTime.getTime() < section.begintime.getTime() - 600000) {
                        // Check-in reminders use the phone clock, not server time, and are only
                        // added while it is more than 10 minutes before begintime. Example:
                        // begintime 09:00 gives alarms at 08:50, 08:54 and 08:58, all stored with
                        // type 1.
                        attenceTimeDao.insert(new WorkGSAttenceTimeEntity(section.id, 1, section.begintime.getTime(), section.begintime.getTime() - 600000, section.qdresult, section.sfqdmg));

                        //提前6分钟签到提醒
                        attenceTimeDao.insert(new WorkGSAttenceTimeEntity(section.id, 1, section.begintime.getTime(), section.begintime.getTime() - 360000, section.qdresult, section.sfqdmg));

                        //提前2分钟签到提醒
                        attenceTimeDao.insert(new WorkGSAttenceTimeEntity(section.id, 1, section.begintime.getTime(), section.begintime.getTime() - 120000, section.qdresult, section.sfqdmg));
                    }

                    // Check-out reminders (type 2) are added while the phone time is before
                    // endtime: one at endtime, then +5 and +10 minutes, e.g. 18:00, 18:05 and
                    // 18:10.
                    if (section.sfqtmg == 0 && currentTime.getTime() < section.endtime.getTime()) {
                        attenceTimeDao.insert(new WorkGSAttenceTimeEntity(section.id, 2, section.endtime.getTime(), section.endtime.getTime(), section.qtresult, section.sfqtmg));

                        // 延时5分钟提醒
                        attenceTimeDao.insert(new WorkGSAttenceTimeEntity(section.id, 2, section.endtime.getTime(), section.endtime.getTime() + 300000, section.qtresult, section.sfqtmg));

                        // 延时10分钟提醒
                        attenceTimeDao.insert(new WorkGSAttenceTimeEntity(section.id, 2, section.endtime.getTime(), section.endtime.getTime() + 600000, section.qtresult, section.sfqtmg));
                    }

                    // Shifts with sfzt 2 still get reminders above but are left out of the list.
                    if (section.sfzt != 2)
                        items.add(section);
                }

                if (items.isEmpty()) {
                    noItemMessage.setText("未设置上下班时间");
                    noItemMessage.setVisibility(View.VISIBLE);
                } else {
                    // 显示考勤项目
                    adapter.setItems(items);
                    adapter.refresh();
                    adapter.notifyDataSetChanged();

                    // 未使用多地点打卡或地点为空时，用第一个班次的位置作为标注点
                    if (!positionRequired || positions.size() == 0) {
                        // Without per-point check-in, or when the server sent none, the first
                        // listed shift's coordinates, radius and address become the single point
                        // with id "0", so range checks and map drawing still have a target.
                        WorkGSAttenceSectionEntity entity = (WorkGSAttenceSectionEntity) adapter.getItem(0);
                        positions.add(new WorkGSPositionEntity("0", "", "1", entity.jd, entity.wd, entity.bj, entity.address));
                    }
                }
            } else {
                // The list stays as it was; only the message view changes.
                noItemMessage.setText(qdzt);
                noItemMessage.setVisibility(View.VISIBLE);
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean handlePunchResult(int index, int type, String content) {
        try {
            JSONObject root = new JSONObject(content);
            // Integer.valueOf throws on non-numeric text, which is caught below and returns false;
            // values outside 0..4 are clamped to 0 and reported as a failure.
            int kqjg = Integer.valueOf(root.optString("kqjg", "0"));
            if (kqjg < 0 || kqjg > 4) kqjg = 0;

            if (kqjg == 0) {
                showMessageDialog(null, "打卡异常，请稍后再试!");
                return false;
            } else {
                // Only the normal and late results for check-in and the normal and early results
                // for check-out show a dialog; other codes, such as 3 on check-in, are still
                // recorded silently.
                if (type == 1) {
                    if (kqjg == 1) this.showMessageDialog(null, "您已正常签到！");
                    else if (kqjg == 2) this.showMessageDialog(null, "您已迟到！");
                } else {
                    if (kqjg == 1)
                        this.showMessageDialog(null, "您已正常签退！");
                    else if (kqjg == 3) this.showMessageDialog(null, "您已早退！");
                }
            }

            // The local record stores the device position and the server-corrected punch time,
            // with the result code the server returned.
            WorkGSAttenceSectionEntity section = (WorkGSAttenceSectionEntity) adapter.getItem(index);

            if (section != null) {
                WorkGSAttenceEntity record = new WorkGSAttenceEntity(section.id, type, currentLatLng.longitude, currentLatLng.latitude, getCurrentTime().getTime(), kqjg, 0);
                attenceRecordDao.insert(record);
            }

            // The adapter then updates the row's result and refreshes it, which is what lets punch
            // later see qdresult or qtresult as non-zero.
            adapter.updateResult(index, type, kqjg);
            adapter.refresh();
            adapter.notifyDataSetChanged();

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void requestAttendanceData() {
        // Cancels whatever the shared manager is running, including a pending punch, before this
        // load is set up.
        requestManager.cancel();

        String postData = buildBaseParams();
        String url = ApiConfig.apiUrl + "?cmd=gsxt_hqkqsjd_new";

        requestManager.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int token, int errCode, ResponseResult result, String content) {
                // Only a zero result code triggers parsing, but the list refresh and map redraw
                // below run in every case, using whatever positions are present at that time.
                if (result.code == 0) {
                    parseAttendanceData(content);
                }

                adapter.refresh();
                adapter.notifyDataSetChanged();

                // Clearing removes every overlay before the circles and markers are redrawn, so
                // repeated loads do not stack duplicates.
                baiduMap.clear();

                for (int i = 0; i < positions.size(); i++) {
                    WorkGSPositionEntity entity = positions.get(i);
                    // This local variable holds the check-in point's coordinates and hides the
                    // device-position field inside the loop.
                    LatLng currentLatLng = new LatLng(entity.latitude, entity.longitude);

                    //在地图上添加圆------start
                    CircleOptions ooCircle = new CircleOptions().center(currentLatLng)
                            .fillColor(Color.parseColor("#404169e1")).radius(entity.radius); //radius半径--米
                    // The fill colour is ARGB with alpha 0x40 for a translucent circle whose
                    // radius, in metres, is the point's own range.
                    baiduMap.addOverlay(ooCircle);
                    //在地图上添加圆------end

                    MarkerOptions ooA = new MarkerOptions().position(currentLatLng).icon(markerIcons[i % markerIcons.length]);
                    // Icons repeat every ten positions, because the index is taken modulo
                    // markerIcons.length.
                    baiduMap.addOverlay(ooA);

                    // Only the first point recentres the map, at zoom 16.
                    if (i == 0) {
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(currentLatLng).zoom(16f);
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                }
            }
        }, true);
        requestManager.post(url, postData, 0);
    }

    /**
     * Single-button dialog: the title argument is not used and the cancel button is hidden, so OK
     * is the only way to close it.
     */
    public void showMessageDialog(String title, String message) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentText(message);
        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialog.getOkButton().setVisibility(View.VISIBLE);
        dialog.getOkButton().setText("确定");
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

        int width = getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        params.width = (int) (width * 0.65);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Both tasks reschedule themselves on the shared handler, so each chain keeps running until
     * onDestroy removes its callbacks; calling the target methods again would start a second
     * chain.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshAttendanceList();
        }
    };

    private Runnable clockTask = new Runnable() {
        @Override
        public void run() {
            updateClock();
        }
    };

    public void refreshAttendanceList() {
        if (adapter != null) {
            adapter.refresh();
            adapter.notifyDataSetChanged();
        }

        updateDate();
        // The list and the date labels are refreshed every 30 seconds.
        handler.postDelayed(refreshTask, 30000);
    }

    /**
     * Updates the clock every second from getCurrentTime, so it shows server-corrected time once
     * data has loaded.
     */
    public void updateClock() {
        Date dt = getCurrentTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String timeStr = sdf.format(dt);
        timeView.setText(timeStr);
        handler.postDelayed(clockTask, 1000);
    }

    void updateDate() {
        // The date line uses the phone clock, unlike the time view.
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String dstr = sdf.format(dt);

        String[] ws = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);

        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes ws directly; e.g.
        // Wednesday = 4 gives ws[3].
        int idx = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (idx < 0) idx = 0;

        String wstr = ws[idx];
        ((TextView) this.findViewById(R.id.itemDateTextView)).setText(dstr);
        ((TextView) this.findViewById(R.id.itemDayTextView)).setText(wstr);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result 1024 carries its fields as separate extras and goes through submitPunch with an
        // empty point id.
        if (requestCode == 1024 && resultCode == RESULT_OK) {
            int index = intent.getIntExtra("index", 1);
            int type = intent.getIntExtra("type", 1);
            int reason = intent.getIntExtra("reason", 1);
            String content = intent.getStringExtra("content");

            submitPunch(index, type, reason, content, "");
        } else if (requestCode == 1025 && resultCode == RESULT_OK) {
            // Result 1025 comes from the out-of-range web page started in punch; its fields arrive
            // as one JSON string under "result".
            try {
                String data = intent.getStringExtra("result");
                JSONObject obj = new JSONObject(data);
                int index = obj.optInt("index", 0);
                int type = obj.optInt("type", 0);
                int reason = obj.optInt("reason", 1);
                String content = obj.optString("content", "");
                String begintime = obj.optString("begintime", "");
                String endtime = obj.optString("endtime", "");
                // The page's begin and end times are forwarded as kssj and jssj, with an empty
                // point id, so the punch is sent without the range check.
                sendPunchRequest(index, type, reason, content, "", begintime, endtime);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * 处理按钮点击事件
     *
     * @param view 被点击的签到或签退按钮，tag为班次索引
     */
    @Override
    public void onClick(View view) {
        // Each button's tag holds its shift index as an Integer, unboxed here; the on-duty button
        // sends type 1 and the off-duty button type 2.
        switch (view.getId()) {
            case R.id.onDutyButton:
                punch((int) view.getTag(), 1);
                break;
            case R.id.offDutyButton:
                punch((int) view.getTag(), 2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_kq_zizhu);

        Bundle bundle = this.getIntent().getExtras();
        BaseApplication.getInstance().setupActionBar(this, "自助考勤");

        addressView = (TextView) findViewById(R.id.itemAddressTextView);
        timeView = (TextView) findViewById(R.id.itemTimeTextView);
        updateDate();

        LoginSession user = BaseApplication.getInstance().getLoginUser();
        // The DAOs are keyed by the user's psnCode, so records and alarms are kept apart for each
        // user.
        attenceRecordDao = new AttenceRecordDao(this, user.psnCode);
        attenceTimeDao = new AttenceTimeDao(this, user.psnCode);

        // Loads stored alarm times before parsing inserts new ones.
        attenceTimeDao.load();

        listView = (WrapContentRefreshListView) findViewById(R.id.kq_zizhu_sx_list);

        // 不进行范围检查的工号
        String[] psncodes = ApiConfig.skipRangePsnCodes.split("\\|");
        // The configured list is separated by "|"; split takes a regex, so the pipe is escaped to
        // be matched literally.
        for (int i = 0; i < psncodes.length; i++) {
            if (user.psnCode.equals(psncodes[i])) {
                skipRangeCheck = true;
                break;
            }
        }

        // The adapter gets this activity as its click listener, which is how the row buttons reach
        // onClick.
        adapter = new AttenceSectionAdapter(this, new ArrayList<WorkGSAttenceSectionEntity>(), this, attenceRecordDao, R.layout.kq_zizhu_list_item);
        // Both bases are still 0 here; parseAttendanceData sets them again after the first load.
        adapter.setTimeBase(localBaseTime, serverBaseTime);
        listView.setAdapter(adapter);

        // The load starts before mapView and baiduMap are assigned below, and its callback draws
        // on baiduMap.
        requestAttendanceData();

        currentLatLng = new LatLng(0, 0);

        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);

        // Starts the one-second clock chain and the 30-second list chain.
        updateClock();
        refreshAttendanceList();

        // The GPS prompt and the map listeners are set up last, after the map exists.
        showGpsDialog();
        initMapListeners();
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new helper is created on every start and paired with the unregister and stop calls in
        // onStop.
        locationHelper = new LocationHelper(this);
        locationHelper.registerListener(locationListener);

        locationHelper.setLocationOption(locationHelper.getDefaultLocationOption());

        locationHelper.start();
    }

    @Override
    public void onStop() {
        // Stopping also cancels any pending request, so a response that arrives while the screen
        // is hidden is dropped.
        locationHelper.unregisterListener(locationListener);
        locationHelper.stop();
        requestManager.cancel();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Removing both runnables ends the self-rescheduling chains started in onCreate.
        handler.removeCallbacks(refreshTask);
        handler.removeCallbacks(clockTask);
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 处理签到
     *
     * @param index  班次索引
     * @param type   类型，1=签到，2=签退
     */
    public void punch(final int index, final int type) {
        // 坐标不在中国境内，视为尚未获取到定位
        if (isOutsideChina(currentLatLng)) {
            // Example: before any location arrives, currentLatLng is (0,0); longitude 0 < 72.0040,
            // so the user is asked to retry.
            showMessageDialog(null, "因网络延时，目前还没获取到您的考勤位置，请稍后重试！");
            return;
        }
        // A check-in (type 1) on any shift but the first requires the previous shift's check-out
        // result to be non-zero; a check-out (type 2) requires this shift's check-in result to be
        // non-zero.
        final WorkGSAttenceSectionEntity item = (WorkGSAttenceSectionEntity) adapter.getItem(index);

        if (item == null) return;

        // 判断前一班次是否签退
        if (type == 1 && index != 0) {
            WorkGSAttenceSectionEntity item1 = (WorkGSAttenceSectionEntity) adapter.getItem(index - 1);
            if (item1 != null && item1.qtresult == 0) {
                showMessageDialog(null, "您尚未完成签退操作！");
                return;
            }
        } else if (type == 2) {
            if (item.qdresult == 0) {
                showMessageDialog(null, "您尚未完成签到操作！");
                return;
            }
        }

        // 签到签退范围检查，返回为空表示不在范围内
        final String positionId = getNearbyPositionId(currentLatLng);

        // sjdbs不为9，且未在考勤点范围内
        if (!item.sjdbs.equals("9") && positionId == null) {
            // Shifts whose sjdbs is not "9" and that have no point in range are sent to the web
            // page with request code 1025; the page's answer continues in onActivityResult.
            String params = buildOutOfRangeParams(index, type, item, city);
            Intent intent = new Intent(this, MapWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "签到范围外");
            bundle.putString("url", ApiConfig.webUrl);
            bundle.putString("referer", "https://kq.example");
            bundle.putString("param", params);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1025);
        } else {
            // 获取准确的服务端当前时间
            final Date now = getCurrentTime();

            // Compares server-corrected time with endtime; an early check-out asks for
            // confirmation, while a check-in or an on-time check-out goes straight to submission.
            if (type == 2 && now.before(item.endtime)) {
                final ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setContentText("下班时间尚未到，确定是否签退？");
                dialog.getCancelButton().setVisibility(View.VISIBLE);
                dialog.getCancelButton().setText("取消");
                dialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.getOkButton().setVisibility(View.VISIBLE);
                dialog.getOkButton().setText("签退");
                dialog.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        submitPunch(index, type, 0, "", positionId);
                    }
                });

                dialog.show();

                int width = getResources().getDisplayMetrics().widthPixels;
                android.view.WindowManager.LayoutParams params = dialog.getWindow()
                        .getAttributes();

                params.width = (int) (width * 0.65);
                dialog.getWindow().setAttributes(params);
            } else {
                // A positionId of null reaches here when sjdbs is "9" and no point is in range.
                submitPunch(index, type, 0, "", positionId);
            }
        }
    }

    /**
     * 提交签到签退申请
     *
     * @param index      班次索引
     * @param type       类型，1=签到，2=签退
     * @param qdqtcqlx   签到签退考勤类型
     * @param qdqtcqsm   签到签退考勤说明
     * @param positionId 考勤点Id
     */
    public void submitPunch(final int index, final int type, int qdqtcqlx, String qdqtcqsm, String positionId) {
        // Delegates with empty kssj and jssj; only the out-of-range result path passes real
        // values.
        sendPunchRequest(index, type, qdqtcqlx, qdqtcqsm, positionId, "", "");
    }

    public void sendPunchRequest(final int index, final int type, int qdqtcqlx, String qdqtcqsm, String positionId, String kssj, String jssj) {
        final WorkGSAttenceSectionEntity item = (WorkGSAttenceSectionEntity) adapter.getItem(index);
        if (item == null) return;

        // An empty string comes back if building the JSON failed, and it is still posted.
        String postData = buildPunchParams(type, qdqtcqlx, qdqtcqsm, positionId, item, kssj, jssj);

        // 根据请求区分MQ
        String url = kqMode == 2 ? ApiConfig.mqBaseUrl + "/workinghours/appkq/gsxt_bckqsj_mq" : ApiConfig.apiUrl + "?cmd=gsxt_bckqsj_new";

        // Reuses the shared manager, replacing the listener set up by any earlier load or punch.
        requestManager.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int token, int errCode, ResponseResult result, String content) {
                if (result.code == 0) {
                    handlePunchResult(index, type, content);
                }
            }
        }, true);
        requestManager.post(url, postData, 0);
    }

    /**
     * 构建基本参数
     */
    public String buildBaseParams() {
        // Device id, token and psnCode are the fields that every request body starts from; on any
        // exception an empty string is returned.
        JSONObject params = new JSONObject();
        BaseApplication application = BaseApplication.getInstance();
        LoginSession user = application.getLoginUser();

        try {
            params.put("imie", application.getDeviceUuid());
            params.put("token", user.appToken);
            params.put("psncode", user.psnCode);

            return params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 构建提交签到签退参数
     *
     * @param type  类型，1=签到，2=签退
     * @param cqlx  签到签退异常类型
     * @param cqyy  签到签退异常说明
     * @param entity 班次信息，包括考勤点、考勤时间
     */
    public String buildPunchParams(int type, int cqlx, String cqyy, String wzid, WorkGSAttenceSectionEntity entity, String kssj, String jssj) {
        JSONObject params = new JSONObject();

        SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd");

        BaseApplication application = BaseApplication.getInstance();
        LoginSession user = application.getLoginUser();

        try {
            params.put("imie", application.getDeviceUuid());
            params.put("token", user.appToken);
            params.put("psncode", user.psnCode);
            // With org.json, putting a null value removes the key, so a null positionId leaves
            // "wzid" out of the body.
            params.put("wzid", wzid);
            params.put("bzid", entity.bzid);
            params.put("bcid", entity.bcid);
            params.put("wdid", entity.wdid);
            params.put("sjdmc", entity.sjdmc);
            params.put("sxbsjid", entity.sxbsjid);
            params.put("bztype", entity.bztype);
            params.put("sjdbs", entity.sjdbs);

            params.put("kqbs", type == 1 ? "1" : "2");
            // The scheduled time and date come from begintime for check-in and from endtime for
            // check-out, formatted as HH:mm:ss and yyyy-MM-dd.
            params.put("bzkqsj", timeSdf.format(type == 1 ? entity.begintime : entity.endtime));
            params.put("bzkqrq", dateSdf.format(type == 1 ? entity.begintime : entity.endtime));
            // The actual punch time is the server-corrected clock, while the device coordinates
            // are sent as strings.
            params.put("kqsj", timeSdf.format(getCurrentTime()));
            params.put("kqjd", String.valueOf(currentLatLng.longitude));
            params.put("kqwd", String.valueOf(currentLatLng.latitude));
            params.put("wz", address == null ? "" : address);
            params.put("cqlx", String.valueOf(cqlx));
            params.put("cqyy", cqyy);
            params.put("sfzt", String.valueOf(entity.sfzt));
            params.put("kssj", kssj);
            params.put("jssj", jssj);

            JSONArray posArray = new JSONArray();
            // The point array holds either the single matching point or, if none matches, every
            // configured point.
            ArrayList<WorkGSPositionEntity> posList = getNearbyPositions(currentLatLng);

            for (int i = 0; i < posList.size(); i++) {
                WorkGSPositionEntity ep = posList.get(i);
                JSONObject newPos = new JSONObject();

                newPos.put("wzid", ep.positionId);
                newPos.put("wzpx", ep.sortOrder);
                newPos.put("wzmc", ep.positionName);
                newPos.put("jd", String.valueOf(ep.longitude));
                newPos.put("wd", String.valueOf(ep.latitude));
                newPos.put("bj", String.valueOf(ep.radius));
                newPos.put("address", ep.address);
                posArray.put(newPos);
            }

            params.put("positions", posArray);

            return params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Distance is measured from the currentLatLng field to each point in list order; the first
     * point with distance strictly under its radius is returned alone, e.g. radius 200 accepts
     * 199.9 m but not 200 m.
     */
    ArrayList<WorkGSPositionEntity> getNearbyPositions(LatLng currentPos) {
        for (int i = 0; i < positions.size(); i++) {
            WorkGSPositionEntity ep = positions.get(i);
            double distance = DistanceUtil.getDistance(new LatLng(ep.latitude, ep.longitude), currentLatLng);
            // With skipRangeCheck set, the first point matches at once, whatever the distance.
            if (skipRangeCheck || distance < ep.radius) {
                ArrayList<WorkGSPositionEntity> posArray = new ArrayList<>();
                posArray.add(ep);
                return posArray;
            }
        }

        // With no match, this returns the positions field itself, not a copy, and an empty list
        // when there are no points.
        return positions;
    }

    /**
     * Same scan as getNearbyPositions, but it returns only the first matching id, or null when
     * nothing is in range or the list is empty; punch treats null as out of range.
     */
    String getNearbyPositionId(LatLng currentPos) {
        for (int i = 0; i < positions.size(); i++) {
            WorkGSPositionEntity ep = positions.get(i);
            double distance = DistanceUtil.getDistance(new LatLng(ep.latitude, ep.longitude), currentLatLng);
            if (skipRangeCheck || distance < ep.radius) {
                return ep.positionId;
            }
        }

        return null;
    }

    /**
     * 构建范围外数据
     *
     * @param index  班次索引
     * @param type   类型，1=签到，2=签退
     * @param entity 班次信息，包括考勤点、考勤时间
     * @param city   当前城市
     */
    public String buildOutOfRangeParams(int index, int type, WorkGSAttenceSectionEntity entity, String city) {
        // index and type are echoed so the web page's JSON result can name the same shift and
        // punch type when it returns through request 1025.
        JSONObject params = new JSONObject();

        try {
            params.put("index", index);
            params.put("type", type);
            params.put("style", style);
            params.put("ists", tsFlag);
            params.put("bzid", entity.bzid);
            params.put("bcid", entity.bcid);
            params.put("wdid", entity.wdid);
            params.put("sjdmc", entity.sjdmc);
            params.put("sxbsjid", entity.sxbsjid);
            params.put("bztype", entity.bztype);
            params.put("sjdbs", entity.sjdbs);

            // Times are sent as epoch milliseconds here, unlike the formatted strings in
            // buildPunchParams.
            params.put("begintime", entity.begintime.getTime());
            params.put("endtime", entity.endtime.getTime());
            // kqjd and kqwd here carry the shift's own coordinates, not the device position used
            // in buildPunchParams.
            params.put("kqjd", entity.jd);
            params.put("kqwd", entity.wd);
            params.put("wz", address == null ? "" : address);
            params.put("city", city);

            JSONArray posArray = new JSONArray();
            // The point list follows the same rule as in buildPunchParams: one matching point, or
            // all points when none is in range.
            ArrayList<WorkGSPositionEntity> posList = getNearbyPositions(currentLatLng);

            for (int i = 0; i < posList.size(); i++) {
                WorkGSPositionEntity ep = posList.get(i);
                JSONObject newPos = new JSONObject();

                newPos.put("wzid", ep.positionId);
                newPos.put("wzpx", ep.sortOrder);
                newPos.put("wzmc", ep.positionName);
                newPos.put("jd", String.valueOf(ep.longitude));
                newPos.put("wd", String.valueOf(ep.latitude));
                newPos.put("bj", String.valueOf(ep.radius));
                newPos.put("address", ep.address);
                posArray.put(newPos);
            }

            params.put("positions", posArray);

            return params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
