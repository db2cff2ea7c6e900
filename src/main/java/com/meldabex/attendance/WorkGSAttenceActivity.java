/*
 * Runs one attendance shift's sign-in and sign-out screen: it shows the date, the shift's start
 * and end times, and a map with the shift's target point and allowed radius. The user's position
 * comes from location updates or from a long press on the map. Tapping either button measures the
 * distance to the target. Inside the radius the sign is submitted at once; outside it, a reason
 * picker opens first, and its result returns through onActivityResult and is then submitted. The
 * server's result code sets the button label and is stored as a local record, with currentLatLng,
 * currentTime() and sectionEntity as the state every step reads.
 */
package com.meldabex.attendance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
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

import app.dialog.AttenceRecordDao;
import app.dialog.ConfirmDialog;
import app.auth.LoginSession;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import location.LocationHelper;
import config.ApiConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工时考勤签到
 */
public class WorkGSAttenceActivity extends BaseActivity implements OnClickListener {

    /**
     * Indexed by a sign-in result code from 0 to 4. onCreate shows indices 1 to 4 from the
     * passed-in entity, while handleSignResponse clamps server codes to 0..3, so index 4 is only
     * reached from the entity's own qdresult.
     */
    public static final String[] signStatusLabels = new String[]{"未签到", "已签到", "迟到", "早退", "请假中"};
    /**
     * Sign-out counterpart of signStatusLabels, indexed the same way by qtresult or by the
     * server's kqjg code.
     */
    public static final String[] signOutStatusLabels = new String[]{"未签到", "已签退", "迟到", "早退", "请假中"};

    /**
     * Shift passed in under the "attence" extra. Its wd (latitude), jd (longitude), radius bj,
     * times and ids drive the map, the distance check and the submitted JSON.
     */
    private WorkGSAttenceSectionEntity sectionEntity;
    MapView mapView;
    BaiduMap baiduMap;
    LatLng targetLatLng;
    /**
     * Position used for the distance check, the map's location dot and the submitted kqjd/kqwd. It
     * starts at (0, 0) in onCreate and is replaced by each accepted location update or map long
     * press.
     */
    LatLng currentLatLng;
    TextView timeView;
    AttenceRecordDao attenceDb;
    /**
     * Only index 0 is placed, as the target marker in onCreate.
     */
    BitmapDescriptor[] markerIcons = new BitmapDescriptor[]{
            BitmapDescriptorFactory.fromResource(R.drawable.icon_markb),
            BitmapDescriptorFactory.fromResource(R.drawable.icon_markr),
            BitmapDescriptorFactory.fromResource(R.drawable.icon_markr1),
            BitmapDescriptorFactory.fromResource(R.drawable.icon_markr2),
            BitmapDescriptorFactory.fromResource(R.drawable.icon_markr3),
            BitmapDescriptorFactory.fromResource(R.drawable.icon_markr4),
            BitmapDescriptorFactory.fromResource(R.drawable.icon_markr5),
            BitmapDescriptorFactory.fromResource(R.drawable.icon_markr6),
            BitmapDescriptorFactory.fromResource(R.drawable.icon_markr7),
            BitmapDescriptorFactory.fromResource(R.drawable.icon_markr8),
    };
    private AsyncServiceRequest httpClient = new AsyncServiceRequest(2);
    private AsyncServiceRequest uploadClient = new AsyncServiceRequest(2);

    private LocationHelper locationClient;
    /**
     * Updates with any of the three listed type codes are ignored, and so is every update once a
     * long press has set manualLocation, so a manually chosen point is not overwritten by later
     * fixes.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                if (location.getLocType() != 167 && location.getLocType() != 62 && location.getLocType() != 63) {
                    if (manualLocation) return;

                    currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    updateMyLocation();
                }
            }
        }
    };

    /**
     * Set to true by a map long press and not cleared anywhere in this class, which stops
     * locationListener from moving currentLatLng afterwards.
     */
    boolean manualLocation = false;

    /**
     * Shows a prompt only when both the GPS and network providers are off; with either one on,
     * nothing happens. The settings button opens the system location settings under request code
     * 0, which onActivityResult passes to the superclass, so the providers are not re-checked on
     * return.
     */
    private void checkLocationEnabled() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean netOK = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!ok && !netOK) {
            final ConfirmDialog dialog = new ConfirmDialog(WorkGSAttenceActivity.this);
            dialog.setMessage("为更准确地定位到您的签到/签退位置，请先打开GPS");
            dialog.getLeftButton().setVisibility(View.VISIBLE);
            dialog.getLeftButton().setText("取消");
            dialog.setLeftClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.getRightButton().setVisibility(View.VISIBLE);
            dialog.getRightButton().setText("设置");
            dialog.setRightClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    Toast.makeText(WorkGSAttenceActivity.this, "打开后直接点击返回键即可，若不打开返回下次将再次出现", Toast.LENGTH_SHORT).show();
                    WorkGSAttenceActivity.this.startActivityForResult(intent, 0);
                }
            });

            dialog.show();
            // The width is applied after show(); on a 1080-pixel-wide screen, 1080 * 0.65 gives a
            // 702-pixel dialog.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = (int) (width * 0.65);    //宽度设置为屏幕的0.65

            dialog.getWindow().setAttributes(p);
        }
    }

    /**
     * The long press is the only listener here that changes state: it pins currentLatLng to the
     * pressed point and sets manualLocation. Every map status callback redraws the location dot
     * from currentLatLng, so currentLatLng must be non-null before these listeners are set.
     */
    private void setupMapListeners() {
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }

            @Override
            public void onMapPoiClick(MapPoi poi) {

            }

        });
        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

            @Override
            public void onMapLongClick(LatLng latLng) {
                currentLatLng = latLng;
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
            public void onMapStatusChangeStart(MapStatus status, int reason) {
                updateMyLocation();
            }

            @Override
            public void onMapStatusChangeStart(MapStatus status) {
                updateMyLocation();
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                updateMyLocation();
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
                updateMyLocation();
            }
        });
    }

    /**
     * Pushes currentLatLng to the map's my-location layer with a fixed accuracy of 1 and a
     * direction of 0. It reads currentLatLng without a null check, so it relies on onCreate having
     * set (0, 0) first.
     */
    private void updateMyLocation() {
        MyLocationData locationData = new MyLocationData.Builder()
                .accuracy(1)
                .direction(0).latitude(currentLatLng.latitude)
                .longitude(currentLatLng.longitude).build();
        baiduMap.setMyLocationData(locationData);
    }

    /**
     * 显示日期
     */
    void showDate() {
        // Uses the device clock, unlike refreshTime, which goes through currentTime().
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        String dateString = formatter.format(currentTime);

        String[] weeks = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        Calendar cal = Calendar.getInstance();
        cal.setTime(currentTime);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes weeks
        // directly: Wednesday gives 4, then 3, then "星期三".
        int dw = cal.get(Calendar.DAY_OF_WEEK);
        dw--;
        if (dw < 0) dw = 0;
        String weekString = weeks[dw];

        TextView dateView = (TextView) findViewById(R.id.kqdate);
        dateView.setText(dateString);
        TextView weekView = (TextView) findViewById(R.id.kqweek);
        weekView.setText(weekString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_attence_record_uploadwg);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras must hold the "attence" entity. tickTime defaults to 0, which makes
        // currentTime() fall back to the device clock, and dateTime is only read when tickTime is
        // non-zero.
        this.sectionEntity = (WorkGSAttenceSectionEntity) bundle.getSerializable("attence");
        this.tickTime = bundle.getLong("ticktime", 0);
        this.dateTime = bundle.getLong("datetime", System.currentTimeMillis());

        showDate();

        TextView begintime = (TextView) findViewById(R.id.kqtimesb);
        begintime.setText(sectionEntity.getBeginTime());
        TextView endtime = (TextView) findViewById(R.id.kqtimextxb);
        endtime.setText(sectionEntity.getEndTime());

        findViewById(R.id.kqsbbtnsb).setOnClickListener(this);
        findViewById(R.id.kqsbbtnxb).setOnClickListener(this);

        this.timeView = (TextView) findViewById(R.id.kqtime);

        BaseApplication.getInstance().setupActionBar(WorkGSAttenceActivity.this, "考勤");

        this.attenceDb = new AttenceRecordDao(this, BaseApplication.getInstance().getSessionCache().psnCode);

        // If sign-in is still 0, sfqdmg is 1 and the current time is past begintime, sign-in is
        // shown as code 1 without any request; sign-out follows the same rule with sfqtmg and
        // endtime. The change touches only the in-memory entity, which is later sent to the reason
        // picker and read by buildSignJson.
        Date now = currentTime();
        if (this.sectionEntity.qdresult == 0 && this.sectionEntity.sfqdmg == 1 && now.getTime() > this.sectionEntity.begintime.getTime()) {
            this.sectionEntity.qdresult = 1;
        }

        if (this.sectionEntity.qtresult == 0 && this.sectionEntity.sfqtmg == 1 && now.getTime() > this.sectionEntity.endtime.getTime()) {
            this.sectionEntity.qtresult = 1;
        }

        // Only codes 1 to 4 replace the sign button with a status button; 0 or any value outside
        // 1..4 leaves the sign button in place.
        if (this.sectionEntity.qdresult >= 1 && this.sectionEntity.qdresult <= 4) {
            Button signInBtn = (Button) findViewById(R.id.kqsbbtnsbok);
            signInBtn.setText(signStatusLabels[this.sectionEntity.qdresult]);
            findViewById(R.id.kqsbbtnsb).setVisibility(View.GONE);
            findViewById(R.id.kqsbbtnsbok).setVisibility(View.VISIBLE);
        }

        if (this.sectionEntity.qtresult >= 1 && this.sectionEntity.qtresult <= 4) {
            Button signOutBtn = (Button) findViewById(R.id.kqsbbtnxbok);
            signOutBtn.setText(signOutStatusLabels[this.sectionEntity.qtresult]);
            findViewById(R.id.kqsbbtnxb).setVisibility(View.GONE);
            findViewById(R.id.kqsbbtnxbok).setVisibility(View.VISIBLE);
        }

        this.targetLatLng = new LatLng(this.sectionEntity.wd, this.sectionEntity.jd);
        // Must be set before setupMapListeners and before the first location update, since
        // updateMyLocation, checkAndSign and buildSignJson all dereference it.
        this.currentLatLng = new LatLng(0, 0);
        mapView = (MapView) findViewById(R.id.pointBmapView);
        baiduMap = mapView.getMap();

        baiduMap.setMyLocationEnabled(true);
        // Clears existing overlays before drawing the radius circle (bj used as the radius in
        // meters) and the target marker, then animates the camera to the target at zoom 16.
        baiduMap.clear();

        baiduMap.addOverlay(new CircleOptions().center(this.targetLatLng).fillColor(Color.parseColor("#404169e1")).radius(this.sectionEntity.bj));
        baiduMap.addOverlay(new MarkerOptions().position(this.targetLatLng).icon(markerIcons[0]));
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(this.targetLatLng).zoom(16.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        this.setupMapListeners();

        // Starts the one-second clock loop that onDestroy stops.
        refreshTime();

        this.checkLocationEnabled();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops refreshTime from rescheduling itself after the activity
        // is gone; the map view is then destroyed and nulled.
        handler.removeCallbacks(timeTicker);
        // 退出时关闭定位图层
        baiduMap.setMyLocationEnabled(false);

        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh LocationHelper is created on each start, paired with the removeListener and stop
        // calls in onStop.
        this.locationClient = new LocationHelper(this);
        this.locationClient.addListener(locationListener);
        this.locationClient.setOption(this.locationClient.getOption());
        this.locationClient.start();
    }

    @Override
    public void onStop() {
        this.locationClient.removeListener(locationListener);
        this.locationClient.stop();
        this.httpClient.cancel();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sign-in maps to type 1 and sign-out to type 2. The same value flows through the
            // reason picker, buildSignJson's kqbs and the button that handleSignResponse updates.
            case R.id.kqsbbtnsb:
                checkAndSign(1);
                break;
            case R.id.kqsbbtnxb:
                checkAndSign(2);
                break;
            default:
                break;
        }
    }

    public void checkAndSign(int type) {
        // The distance in meters from the target to currentLatLng is compared with bj, and a point
        // exactly on the boundary counts as inside. With bj 200, a point 150 m away submits
        // directly with reason 0 and empty text, while 250 m opens the reason picker under request
        // code 0x0400. Before any fix, currentLatLng is still (0, 0), so unless the target lies
        // near (0, 0) the picker opens.
        double meters = DistanceUtil.getDistance(targetLatLng, currentLatLng);
        if (meters > this.sectionEntity.bj) {
            Intent intent = new Intent(this, WorkGSReasonSelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putSerializable("attence", sectionEntity);
            // 签到位置：本班次的坐标和范围
            java.util.ArrayList<WorkGSPositionEntity> positions = new java.util.ArrayList<WorkGSPositionEntity>();
            // The picker gets a single position built from this shift's own coordinates, radius
            // and address. Note that the constructor takes longitude before latitude, the reverse
            // of targetLatLng.
            positions.add(new WorkGSPositionEntity("0", "", "1", sectionEntity.jd, sectionEntity.wd, sectionEntity.bj, sectionEntity.address));
            bundle.putParcelableArrayList("positions", positions);
            intent.putExtras(bundle);
            this.startActivityForResult(intent, 0x0400);
        } else {
            this.submitSign(type, 0, "");
        }
    }

    /**
     * Posts the built JSON and handles the reply asynchronously, acting only when result.code is
     * 0. setResult(RESULT_OK) runs right after the post is queued, independent of the response.
     */
    public void submitSign(final int type, int reason, String content) {
        String jsonString = buildSignJson(type, reason, content);
        String url = null;

        if (this.mode == 2) {
            url = ApiConfig.apiBaseUrl + "/workinghours/appkq/gsxt_bckqsj_mq";
        } else {
            url = ApiConfig.attenceUrl + "?cmd=gsxt_bckqsj_new";
        }
        this.httpClient.setup(this, new AsyncServiceRequest.ResultListener() {

            @Override
            public void onResult(int signType, int requestCode, ResponseResult result, String jsonResult) {
                if (result.code == 0) {
                    handleSignResponse(type, jsonResult);
                }
            }
        }, true);

        this.httpClient.post(url, jsonString, 0);

        this.setResult(RESULT_OK);
    }

    /**
     * Builds the sign payload. kqbs is "1" or "2" by type; bzkqsj and bzkqrq are the scheduled
     * begin or end time and date for that type; kqsj is the time from currentTime(); kqjd and kqwd
     * carry longitude and latitude. Any exception is printed and the method returns the empty
     * string, which submitSign still posts.
     */
    public String buildSignJson(int type, int reason, String content) {
        String jsonString = "";
        JSONObject jsonObj = new JSONObject();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        BaseApplication application = BaseApplication.getInstance();

        LoginSession user = application.getLoginUser();

        try {
            jsonObj.put("imie", application.getDeviceUuid());
            jsonObj.put("token", user.appToken);
            jsonObj.put("psncode", user.psnCode);
            jsonObj.put("bzid", this.sectionEntity.bzid);
            jsonObj.put("bcid", this.sectionEntity.bcid);
            jsonObj.put("wdid", this.sectionEntity.wdid);
            jsonObj.put("sxbsjid", this.sectionEntity.sxbsjid);
            jsonObj.put("bztype", this.sectionEntity.bztype);
            jsonObj.put("sjdbs", this.sectionEntity.sjdbs);
            jsonObj.put("kqbs", type == 1 ? "1" : "2");
            jsonObj.put("bzkqsj", timeFormat.format(type == 1 ? this.sectionEntity.begintime : this.sectionEntity.endtime));
            jsonObj.put("bzkqrq", dateFormat.format(type == 1 ? this.sectionEntity.begintime : this.sectionEntity.endtime));
            jsonObj.put("kqsj", timeFormat.format(this.currentTime()));
            jsonObj.put("kqjd", String.valueOf(this.currentLatLng.longitude));
            jsonObj.put("kqwd", String.valueOf(this.currentLatLng.latitude));
            jsonObj.put("cqlx", String.valueOf(reason));
            jsonObj.put("cqyy", content);
            jsonObj.put("sfzt", String.valueOf(this.sectionEntity.sfzt));

            jsonString = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonString;
    }

    long tickTime = 0;
    long dateTime = 0;

    /**
     * When tickTime is set, dateTime is a reference time and tickTime the local clock reading
     * taken with it, so the local time elapsed since then is added on. For example, dateTime
     * 1,000,000 and tickTime 400,000, with the local clock now at 460,000, gives 1,060,000. With
     * tickTime 0 it is simply the device clock.
     */
    public Date currentTime() {
        Date date = null;
        if (this.tickTime == 0) {
            date = new Date();
        } else {
            long ticks = System.currentTimeMillis() - this.tickTime;
            date = new Date(this.dateTime + ticks);
        }
        return date;
    }

    /**
     * Reads kqjg (default "0"), maps anything outside 0..3 to 0, updates the button for the given
     * type and stores a local record with the current position, time and result. A non-numeric
     * kqjg throws inside Integer.valueOf and is caught, so no toast, label or record appears and
     * false is returned.
     */
    public boolean handleSignResponse(int type, String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int result = Integer.valueOf(jsonObject.optString("kqjg", "0"));
            if (result < 0 || result > 3) {
                result = 0;
            }
            Toast.makeText(WorkGSAttenceActivity.this, "签到/签退完成！", Toast.LENGTH_SHORT).show();

            if (type == 1) {
                Button signInBtn = (Button) findViewById(R.id.kqsbbtnsbok);
                signInBtn.setText(signStatusLabels[result]);
                findViewById(R.id.kqsbbtnsb).setVisibility(View.GONE);
                findViewById(R.id.kqsbbtnsbok).setVisibility(View.VISIBLE);
            } else if (type == 2) {
                Button signOutBtn = (Button) findViewById(R.id.kqsbbtnxbok);
                signOutBtn.setText(signOutStatusLabels[result]);
                findViewById(R.id.kqsbbtnxb).setVisibility(View.GONE);
                findViewById(R.id.kqsbbtnxbok).setVisibility(View.VISIBLE);
            }
            WorkGSAttenceEntity attenceEntity = new WorkGSAttenceEntity(
                    this.sectionEntity.id,
                    type, this.currentLatLng.longitude, this.currentLatLng.latitude, this.currentTime().getTime(), result, 0);

            this.attenceDb.insert(attenceEntity);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Each tick calls refreshTime, which posts this runnable again after 1000 ms, forming a
     * repeating one-second loop on the thread that created handler.
     */
    private Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            refreshTime();
        }
    };
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 0x0400 submits; type and reason default to 1 if
        // absent, and content may be null. A cancelled picker, or a return from location settings
        // (request 0), goes to the superclass.
        if (requestCode == 0x0400 && resultCode == RESULT_OK) {
            int type = data.getIntExtra("type", 1);
            int reason = data.getIntExtra("reason", 1);
            String content = data.getStringExtra("content");
            this.submitSign(type, reason, content);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private int mode = 1;

    /**
     * Shows HH:mm from currentTime() and schedules the next call. Each extra call adds another
     * pending tick, and with it a second parallel loop.
     */
    public void refreshTime() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        String timeText = timeFormat.format(this.currentTime());
        this.timeView.setText(timeText);

        handler.postDelayed(timeTicker, 1000);
    }
}
