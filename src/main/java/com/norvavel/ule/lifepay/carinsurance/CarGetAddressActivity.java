/*
 * Lets the user pick a province, city and district from three lists filled by network services,
 * then returns the chosen codes and names to the calling activity. Loading runs as a cascade. The
 * province request fires on create, and its success handler picks a default province and requests
 * that province's cities. The city handler then picks a default city and requests its districts.
 * Tapping a province or city row restarts the cascade from that level, so the lower lists are
 * fetched again and get new defaults. Both the click listeners and the success handlers write the
 * shared code, name and position fields, and the finish button packs them into the result Intent.
 */
package com.norvavel.ule.lifepay.carinsurance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.life.service.AsyncGetCarAreaService;
import com.norvavel.ule.api.life.service.AsyncGetCarCityService;
import com.norvavel.ule.api.life.service.AsyncGetCarProvinceService;
import com.norvavel.ule.common.life.domain.CarAreaModel;
import com.norvavel.ule.common.life.domain.CarCityModel;
import com.norvavel.ule.common.life.domain.CarProvinceModel;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.carinsurance.adapter.AddressAdapter;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;

public class CarGetAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys under which onClick returns the chosen province, city and district code and name;
     * a caller reads the result Intent with these same keys.
     */
    public static final String PCODE = "pcode";
    public static final String PNAME = "pname";

    public static final String CCODE = "ccode";
    public static final String CNAME = "cname";

    public static final String ACODE = "acode";
    public static final String ANAME = "aname";

    private ListView province_list;
    private ListView city_list;
    private ListView area_list;

    private AddressAdapter provinceAdapter;
    private AddressAdapter cityAdapter;
    private AddressAdapter areaAdapter;

    /**
     * Codes start as empty strings, not null. The province success handler relies on an empty
     * provinceCode to detect that no remembered province matched, and a finish before any district
     * loads returns an empty areaCode.
     */
    private String provinceCode = "";
    private String cityCode = "";
    private String areaCode = "";

    private String provinceName;
    private String cityName;
    private String areaName;

    /**
     * Index of the selected row in each adapter's data. A click listener clears isSelected at this
     * index before it marks the tapped row, so the index has to point into the list the adapter
     * currently holds.
     */
    private int provincePosition;
    private int cityPosition;
    private int areaPosition;

    private Button get_finish;

    /**
     * Passed to the province service only; the city and district requests do not take it.
     */
    private String isFeeChangeRegion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_car_get_address);
        provinceAdapter = new AddressAdapter();
        cityAdapter = new AddressAdapter();
        areaAdapter = new AddressAdapter();
        initTitleBar();
        province_list = (ListView) findViewById(R.id.province_list);
        province_list.setAdapter(provinceAdapter);
        city_list = (ListView) findViewById(R.id.city_list);
        city_list.setAdapter(cityAdapter);
        area_list = (ListView) findViewById(R.id.area_list);
        area_list.setAdapter(areaAdapter);

        get_finish = (Button) findViewById(R.id.get_finish);
        get_finish.setOnClickListener(this);

        // Read before getFirstData so that the province request carries the caller's flag.
        if (getIntent() != null) {
            isFeeChangeRegion = getIntent().getStringExtra("isFeeChangeRegion");
        }

        // Starts the province, then city, then district chain of requests.
        getFirstData();
        setListener();
    }

    // listview设置点击事件
    private void setListener() {
        province_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The previous row is deselected first because isSelected is stored per item;
                // without this two provinces would carry the flag at once.
                provinceAdapter.data.get(provincePosition).isSelected = false;
                provinceAdapter.data.get(position).isSelected = true;
                provincePosition = position;

                // Code and name are copied from the tapped item straight away. cityCode and
                // areaCode keep their old values until the city and district responses replace
                // them.
                provinceCode = provinceAdapter.data.get(position).code;
                provinceName = provinceAdapter.data.get(position).name;
                // 刷新省份显示
                provinceAdapter.notifyDataSetChanged();
                // 联网获取市数据
                getCityData(provinceCode);
            }
        });

        city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A city tap reloads only the districts; the province fields are left as they are.
                cityAdapter.data.get(cityPosition).isSelected = false;
                cityAdapter.data.get(position).isSelected = true;
                cityPosition = position;
                cityCode = cityAdapter.data.get(position).code;
                cityName = cityAdapter.data.get(position).name;
                // 刷新市份显示
                cityAdapter.notifyDataSetChanged();
                // 联网获取区县数据
                getAreaData(cityCode);
            }
        });

        area_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The district list ends the chain, so no further request follows a tap here.
                areaAdapter.data.get(areaPosition).isSelected = false;
                areaAdapter.data.get(position).isSelected = true;
                areaPosition = position;
                areaCode = areaAdapter.data.get(position).code;
                areaName = areaAdapter.data.get(position).name;

                // 刷新区县显示
                areaAdapter.notifyDataSetChanged();
            }
        });

    }

    private void getFirstData() {
        getProvinceData();
    }

    // 请求获得省
    private void getProvinceData() {
        // A new service is built for each call from the global config, app, user and device info
        // in PostLifeApplication; the last two arguments are the user ID and the caller's
        // fee-change flag.
        AsyncGetCarProvinceService getCarProvinceService = new AsyncGetCarProvinceService(
                PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
                PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                PostLifeApplication.domainUser.userID, isFeeChangeRegion);

        getCarProvinceService
                .setGetCarProvinceServiceLinstener(new AsyncGetCarProvinceService.GetCarProvinceServiceLinstener() {

                    @Override
                    public void Success(httptaskresult result, CarProvinceModel item) {
                        // endLoading runs before any check, so the loading state begun in Start is
                        // closed even when the response is unusable.
                        app.endLoading();
                        // A null or empty province list stops here with a toast, before returnCode
                        // is examined, so no city request is made.
                        if (item == null || item.provinces.size() == 0) {
                            showToast("未得到省省市区数据,请重新请求", toastLong);
                            return;
                        }
                        // "0000" is the success code checked by all three handlers; any other code
                        // shows the server's returnMessage instead.
                        if (item.returnCode.equals("0000")) {

                            String recProviceName = app
                                    .getSharedPreferences("car_info_location_province_key");
                            String recCityName = app
                                    .getSharedPreferences("car_info_location_city_key");
                            String recAreaName = app
                                    .getSharedPreferences("car_info_location_area_key");
                            String myProvince = app.myProvince;

                            // The remembered province name from shared preferences is matched by
                            // prefix. The first entry whose name starts the stored text wins, e.g.
                            // a stored "江苏省" matches an entry named "江苏".
                            if (!"".equals(recProviceName) && recProviceName != null) {
                                for (int i = 0; i < item.provinces.size(); i++) {
                                    if (recProviceName.startsWith(item.provinces.get(i).name)) {
                                        item.provinces.get(i).isSelected = true;
                                        provinceCode = item.provinces.get(i).code;
                                        provinceName = item.provinces.get(i).name;
                                        provincePosition = i;
                                        // 默认选中记录的省
                                        break;
                                    }
                                }
                            }
                            // 如果没有找到默认的省,设置第一个为默认
                            if (provinceCode.equals("") && item.provinces.size() > 0) {
                                // This fallback relies on provinceCode still being "" from its
                                // initializer, so entry 0 becomes selected when no name was stored
                                // or none matched.
                                provinceCode = item.provinces.get(0).code;
                                provinceName = item.provinces.get(0).name;
                                item.provinces.get(0).isSelected = true;
                                provincePosition = 0;
                            }

                            provinceAdapter.setData(item.provinces);
                            provinceAdapter.notifyDataSetChanged();
                            // Scrolls the list so that the preselected province is visible.
                            province_list.setSelection(provincePosition);
                            // 联网获取所选省的市数据
                            getCityData(provinceCode);

                        } else {
                            showToast(item.returnMessage, toastLong);
                        }
                    }

                    @Override
                    public void Start(httptaskresult result) {
                        app.startLoading(CarGetAddressActivity.this);
                    }

                    @Override
                    public void Failure(httptaskresult result) {
                        // A failed request only ends the loading state; the lists and the
                        // selection keep their previous content.
                        app.endLoading();

                    }
                });

        // An exception from starting the request is only printed, with no toast, and the province
        // list stays empty.
        try {
            getCarProvinceService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 请求获得市
    private void getCityData(String provinceCode) {
        AsyncGetCarCityService getCarCityService = new AsyncGetCarCityService(
                PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
                PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                provinceCode);

        getCarCityService.setGetCarCityServiceLinstener(new AsyncGetCarCityService.GetCarCityServiceLinstener() {

            @Override
            public void Success(httptaskresult result, CarCityModel item) {
                app.endLoading();
                // Unlike the province handler, a null result returns silently here, and an empty
                // city list is not rejected.
                if (item == null)
                    return;
                if (item.returnCode.equals("0000")) {
                    // A flag decides the fallback, not an empty cityCode as for provinces, because
                    // cityCode may still hold a city of the previously selected province.
                    boolean matched = false;
                    // 如果当前城市不为空,选中名称匹配的市
                    if (app.currentCity != null && !app.currentCity.equals("")) {
                        for (int i = 0; i < item.cityAreas.size(); i++) {
                            // The prefix match runs the other way round from provinces: the entry
                            // must start with app.currentCity, e.g. currentCity "南京" selects
                            // "南京市".
                            if (item.cityAreas.get(i).name.startsWith(app.currentCity)) {
                                item.cityAreas.get(i).isSelected = true;
                                cityCode = item.cityAreas.get(i).code;
                                cityName = item.cityAreas.get(i).name;
                                cityPosition = i;
                                matched = true;
                                break;
                            }
                        }
                    }
                    // 设置第一个市为默认
                    if (!matched && item.cityAreas.size() > 0) {
                        cityCode = item.cityAreas.get(0).code;
                        cityName = item.cityAreas.get(0).name;
                        item.cityAreas.get(0).isSelected = true;
                        cityPosition = 0;
                    }

                    // The new list replaces the previous province's cities, and the rows are
                    // flagged before they are set into the adapter.
                    cityAdapter.setData(item.cityAreas);
                    cityAdapter.notifyDataSetChanged();
                    city_list.setSelection(cityPosition);
                    // 请求获得市下面的区或者县
                    getAreaData(cityCode);

                } else {
                    showToast(item.returnMessage, toastLong);
                }
            }

            @Override
            public void Start(httptaskresult result) {
                app.startLoading(CarGetAddressActivity.this);

            }

            @Override
            public void Failure(httptaskresult result) {
                app.endLoading();

            }
        });

        try {
            getCarCityService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 请求获得区或县
    private void getAreaData(String cityCode) {
        AsyncGetCarAreaService getCarAreaService = new AsyncGetCarAreaService(
                PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
                PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                cityCode);

        getCarAreaService.setGetCarAreaServiceLinstener(new AsyncGetCarAreaService.GetCarAreaServiceLinstener() {

            @Override
            public void Success(httptaskresult result, CarAreaModel item) {
                // endLoading comes before the null check, so the loading state is closed even for
                // an empty response.
                app.endLoading();
                if (item == null)
                    return;
                if (item.returnCode.equals("0000")) {
                    // The adapter is always replaced. With an empty list, the district rows are
                    // cleared and areaCode and areaName are reset to "".
                    areaCode = "";
                    areaName = "";
                    // areaPosition returns to 0 so that the next district tap clears the flag on
                    // row 0, the row preselected below.
                    areaPosition = 0;
                    if (item.cityAreas.size() > 0) {
                        // When districts come back, the first one is preselected; no remembered
                        // district is consulted.
                        item.cityAreas.get(0).isSelected = true;
                        areaCode = item.cityAreas.get(0).code;
                        areaName = item.cityAreas.get(0).name;

                    }
                    areaAdapter.setData(item.cityAreas);
                    areaAdapter.notifyDataSetChanged();

                } else {
                    showToast(item.returnMessage, toastLong);
                }

            }

            @Override
            public void Start(httptaskresult result) {
                app.startLoading(CarGetAddressActivity.this);

            }

            @Override
            public void Failure(httptaskresult result) {
                app.endLoading();

            }
        });

        try {
            getCarAreaService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return null;
    }

    private void initTitleBar() {
        requestTitleBar().setTitle("选择地址");
    }

    @Override
    public void onClick(View v) {
        // get_finish is the only view registered with this listener, so any click returns the
        // current selection. Names stay null for a level that never loaded, while codes fall back
        // to "".
        Intent intent = new Intent();
        intent.putExtra(PCODE, provinceCode);
        intent.putExtra(PNAME, provinceName);
        intent.putExtra(CCODE, cityCode);
        intent.putExtra(CNAME, cityName);
        intent.putExtra(ACODE, areaCode);
        intent.putExtra(ANAME, areaName);
        // RESULT_OK is set even when some levels are empty, so the caller must check the codes it
        // receives.
        this.setResult(Activity.RESULT_OK, intent);
        
        finish();
    }

}
