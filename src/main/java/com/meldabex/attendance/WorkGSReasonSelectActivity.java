/*
 * Screen for a check-in outside the allowed range. It shows the current address, offers five
 * reason buttons and passes the chosen reason and the typed text back to its caller. Each button
 * calls openReasonContent, which starts WorkGSReasonContentActivity with request code 1024. When
 * that screen returns RESULT_OK, onActivityResult finishes this one with the index, type, reason
 * code and content. Location tracking runs between onStart and onStop and only refreshes the
 * address text and the stored point.
 */
package com.meldabex.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;

import location.LocationHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 外部定位
 */
public class WorkGSReasonSelectActivity extends BaseActivity implements View.OnClickListener {

    public TextView addressView;

    /**
     * Indexed by the reason code minus one in openReasonContent, which also supplies the next
     * screen's title.
     */
    public static final String[] REASONS = {
            "正常",
            "外勤",
            "临时出差",
            "拜访客户",
            "其它",
            "定位异常反馈"
    };

    /**
     * type and index come from the launching intent and are returned unchanged. reason holds the
     * code of the last button pressed, set just before the content screen is launched.
     */
    public int type;
    public int index;
    public int reason;
    private WorkGSAttenceSectionEntity	attendanceSection;

    private LocationHelper locationClient;
    LatLng currentLatLng;

    ArrayList<WorkGSPositionEntity> positions;

    /**
     * Set only from the first fix whose time parses, and reset to zero on a parse failure so a
     * later fix can try again.
     */
    long fixElapsedMillis = 0;        // 定位时的系统时间
    long fixTimeMillis    = 0;        // 定位时的绝对时间

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if( location == null ||
                    location.getLocType() == BDLocation.TypeServerError ||
                    location.getLocType() == BDLocation.TypeNetWorkException ||
                    location.getLocType() == BDLocation.TypeCriteriaException )
            {
                return;
            }

            // Every accepted fix replaces the point; this screen has no pinning.
            currentLatLng = new LatLng( location.getLatitude(), location.getLongitude() );

            String locationDescribe;
            {
                String addrStr = location.getAddrStr();
                if( addrStr != null ) {
                    locationDescribe = addrStr;
                }
                else {
                    locationDescribe = "经度:" + location.getLongitude() + ", 纬度" + location.getLatitude();
                }
                // When the fix has no address text, the fallback shows coordinates, for example
                // "经度:116.4, 纬度39.9".
                addressView.setText(locationDescribe);
            }

            {
                String timeStr = location.getTime();
                if( timeStr != null && fixElapsedMillis == 0 ) {
                    try {
                        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStr);
                        fixElapsedMillis = System.currentTimeMillis();
                        fixTimeMillis = date.getTime();
                    } catch( Exception e ) {
                        // 日期格式转换错误
                        fixElapsedMillis = 0;
                        fixTimeMillis = 0;
                    }
                }
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only an OK result from the content screen completes the choice. Anything else goes to
        // the superclass, and this screen stays open so another reason can be picked.
        if( requestCode == 1024 && resultCode == Activity.RESULT_OK ) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            bundle.putInt("type", type);
            bundle.putInt("reason", reason);
            // Copies the text typed on the content screen, carried there under "content".
            bundle.putString("content", intent.getStringExtra("content") );
            Intent result = new Intent();
            result.putExtras( bundle );
            WorkGSReasonSelectActivity.this.setResult( Activity.RESULT_OK, result );
            WorkGSReasonSelectActivity.this.finish();
            return;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.fix_normal_button:{
                // Button codes 1 to 5 select REASONS[0] to REASONS[4].
                openReasonContent( 1 );
            }
            break;

            case R.id.fix_waiqin_button:{
                openReasonContent( 2 );
            }
            break;

            case R.id.fix_chuchai_button:{
                openReasonContent( 3 );
            }
            break;

            case R.id.fix_baifang_button:{
                openReasonContent( 4 );
            }
            break;

            case R.id.fix_other_button:{
                openReasonContent( 5 );
            }
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.work_activity_signin_reason_map );

        // Extras are read with no null check, so the launching intent must supply them.
        Bundle extras = getIntent().getExtras();
        type 	= extras.getInt("type");
        index 	= extras.getInt("index");
        attendanceSection = (WorkGSAttenceSectionEntity) extras.getSerializable("attence");
        positions	= extras.getParcelableArrayList( "positions" );

        addressView = findViewById(R.id.work_signin_reason_text_view);

        findViewById(R.id.fix_normal_button).setOnClickListener( this );
        findViewById(R.id.fix_waiqin_button).setOnClickListener( this );
        findViewById(R.id.fix_chuchai_button).setOnClickListener( this );
        findViewById(R.id.fix_baifang_button).setOnClickListener( this );
        findViewById(R.id.fix_other_button).setOnClickListener( this );

        // The title is fixed, unlike the content screen, which uses the reason name.
        BaseApplication.getInstance().setupActionBar(this, "签到范围外");

    }


    @Override
    public void onStart() {
        super.onStart();

        // Same lifecycle pairing as the content screen: created and started here, then
        // unregistered and stopped in onStop.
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


    /**
     * Codes run from 1, so REASONS[_reason - 1] names the choice. Example: code 3 gives "临时出差" as
     * the next screen's title. Any code outside 1 to 6 falls outside the array.
     */
    void openReasonContent( int _reason ) {
        reason = _reason;
        Intent intent = new Intent( this, WorkGSReasonContentActivity.class );
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("reason", reason);
        bundle.putString("name", REASONS[reason - 1]);
        bundle.putSerializable("attence", attendanceSection);
        bundle.putParcelableArrayList("positions", positions);
        intent.putExtras( bundle );
        // 1024 is the request code that onActivityResult matches.
        startActivityForResult(intent, 1024);
    }

}
