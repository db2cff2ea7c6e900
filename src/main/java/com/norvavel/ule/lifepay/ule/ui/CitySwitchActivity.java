/*
 * Lets the user pick a province and city for location switching. On creation it requests the
 * province list from the server. When a "0000" reply arrives, it drops the entry whose provinceId
 * is "0" and shows the rest through ACProvinceSwitchAdapter. The adapter reports the choice
 * through setSelectCity, which broadcasts the province and city and closes the screen. Network
 * changes and container events go to a WGTContainer, and back presses go to that container first.
 * Each server request pairs app.startLoading in Start with app.endLoading on both success and
 * failure.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingGetCityService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetProvinceService;
import com.norvavel.ule.common.base.domain.City;
import com.norvavel.ule.common.base.domain.CityListViewModle;
import com.norvavel.ule.common.base.domain.Province;
import com.norvavel.ule.common.base.domain.ProvinceListViewModle;
import com.norvavel.ule.common.life.domain.LifeArea;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.adapter.ACCitySwitchAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.ACProvinceSwitchAdapter;
import com.norvavel.ule.lifepay.ule.ui.obj.LifeProvince;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CitySwitchActivity extends Base implements ACCitySwitchAdapter.ICitySelectListener, WGTContainer.OnContainerEventListener {

    private Map<String, LifeProvince> data = new HashMap<String, LifeProvince>();
    private ACProvinceSwitchAdapter adapter;
    private ArrayList<LifeProvince> mProviceLsit = new ArrayList<LifeProvince>();// 省列表
    private LifeArea lifeArea = null; // 地址信息, 编辑前地址信息
    private LifeProvince lifeProvice = null;
    private ListView mProvinceLV; // 省列表展示
    private TextView mACTitle;// 标题
    List<Province> provinceInfo;
    private WGTContainer container;
    private final String TAG = "CitySwitchActivity";
    
    @Override
    public void onCreate(Bundle arg0) {
        super .onCreate(arg0);
        setContentView(R.layout.ulife_main_location_switch);
        // The container must be set before getProvinceInfo, because network and event callbacks go
        // to it.
        container =(WGTContainer)findViewById(R.id.switch_container);
        container.setOnContainerEventListener(this);
        
        ImageView back = (ImageView) findViewById(R.id.left_back);
        
        back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				CitySwitchActivity.this.finish();
			}
        });

        getProvinceInfo();
    }
    
    /**
     * Called by the adapter when a city is chosen; the result goes out as a broadcast rather than
     * through setResult.
     */
    @Override
    public void setSelectCity(String province, String city) {
        Intent intent = new Intent();
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        // Receivers filter on the action string and read province, city and the location extra.
        intent.putExtra("location", 2);
        intent.setAction("city_switch_newcity_key");
        // Uses the application context, so the broadcast does not depend on this activity, which
        // finishes right after.
        getApplicationContext().sendBroadcast(intent);
        finish();
    }

    private void loadProivceData(ProvinceListViewModle item) {
        UleLog.debug(TAG, "loadProivceData");
        
        //去除全国选项
        for(int i=0;i<item.provinceInfo.size();i++)
        {
        	if("0".equals(item.provinceInfo.get(i).provinceId))
        	{
        		item.provinceInfo.remove(i);
        		break;
        	}
        }

        // Views are looked up here, only once province data has arrived, so they stay unset until
        // a "0000" reply.
        mACTitle = (TextView) findViewById(R.id.ac_addresschoose_title);
        mProvinceLV = (ListView) findViewById(R.id.ac_province_lv);
        mProvinceLV.setVerticalFadingEdgeEnabled(false);
        mACTitle.setVisibility(View.VISIBLE);
        adapter = new ACProvinceSwitchAdapter(this);
        adapter.setICitySelectListener(this);
        // lifeArea is passed to the adapter as it is; nothing shown here assigns it.
        adapter.setLifeArea(lifeArea);
        mProvinceLV.setAdapter(adapter);
        // Data is given to the adapter after it is attached to the list.
        adapter.setData(item.provinceInfo);
    }

    private void groupData(List<City> lifeInfo) {
    }

    public void getCityService(String provinceId) {
        // Builds the city request with the same server, app, user and device settings as the
        // province request, plus the chosen provinceId.
        AsyncShoppingGetCityService getCityService = new AsyncShoppingGetCityService(PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "newaddress"
                        + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(), provinceId);

        getCityService.setGetCityServiceLinstener(new AsyncShoppingGetCityService.GetCityServiceLinstener() {
            @Override
            public void Success(httptaskresult httpResult, CityListViewModle item) {
                if (item != null) {
                    // Only returnCode "0000" is treated as success; any other code is dropped, but
                    // the loading indicator is still ended.
                    if (item.returnCode.equals("0000")) {
                        groupData(item.cityInfo);
                    }
                }
                // endLoading runs whether or not the reply was usable, balancing startLoading in
                // Start.
                app.endLoading();
            }

            @Override
            public void Start(httptaskresult httpResult) {
                app.startLoading(CitySwitchActivity.this );
            }

            @Override
            public void Failure(httptaskresult httpResult) {
                app.endLoading();
            }
        });
        try {
            // Anything thrown while getData starts the request is printed and otherwise ignored.
            getCityService.getData();
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    public void getProvinceInfo() {
        AsyncShoppingGetProvinceService getProvinceService = new AsyncShoppingGetProvinceService(PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "newaddress"
                        + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson());
        getProvinceService.setGetProvinceServiceLinstener(new AsyncShoppingGetProvinceService.GetProvinceServiceLinstener() {
            @Override
            public void Success(httptaskresult httpResult, ProvinceListViewModle item) {
                if (item != null) {
                    // A successful province reply builds the list; a non-"0000" code leaves the
                    // screen without a list.
                    if (item.returnCode.equals("0000")) {
                        loadProivceData(item);
                    }
                }
                // Ends the loading indicator begun in Start, whatever the reply was.
                app.endLoading();
            }

            @Override
            public void Start(httptaskresult httpResult) {
                app.startLoading(CitySwitchActivity.this );
            }

            @Override
            public void Failure(httptaskresult httpResult) {
                app.endLoading();
            }
        });
        try {
            // As with the city request, an exception from getData is only printed.
            getProvinceService.getData();
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void jumpInner(Action act) {

    }
    
    @Override
    protected void notifyNetworkChange(boolean isConnect)
    {
        // The connectivity state is wrapped as an event and passed to the container, if one
        // exists.
        UleEventNetwork e = new UleEventNetwork(isConnect);
        if (container != null) container.alertUleEvent(e);
    }

    @Override
    public void onTitleBackClick() {
        
    }

    @Override
    public void onWgtChange(BaseWgt withdata) {
    }

    @Override
    public boolean onUleEvent(WGTContainer container, UleEvent event) {
        boolean ret = false;
        
        // Only event code 4608 is handled: the event is cast to UleEventAction and its act is
        // passed to jump. Returning true marks the event as consumed; any other code returns
        // false.
        switch (event.Event) {
            case 4608:
                jump(((UleEventAction) event).act);
                ret = true;
                break;
        }
        return ret;
    }
    
    @Override
    public void onBackToEnd()
    {
        // Called when the container reports that it has nothing left to go back to.
        finish();
    }
    
    @Override
    public void onBackPressed()
    {
        // container.back() returning true means the container handled the back press itself.
        // Otherwise the default behaviour closes the activity.
        if (container != null && container.back())
        {
            
        }
        else
        {
            super.onBackPressed();
        }
    }
}
