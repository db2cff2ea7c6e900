/*
 * Supplies the departure and arrival cities for a flight search screen and hands them to a
 * CityFinishListener. A chosen pair is stored in app shared preferences as a two-element JSON
 * array. conditionToSetValue tries the stored pair first. Otherwise it falls back to fixed
 * defaults or to the current city, which it looks up through an asynchronous city list whose
 * Start, Success and Failure callbacks land here. setCityFinishListener must run before any method
 * that notifies the listener.
 */
package com.norvavel.ule.lifepay.ule.util;

import android.app.Activity;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncGetAllCityService;
import com.norvavel.ule.common.travel.domain.AllCityInfoViewModle;
import com.norvavel.ule.common.travel.domain.CityInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.flightbooking.flight.FlightCityManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityDefaultValueTool implements AsyncGetAllCityService.GetAllCityServiceLinstener {

    private PostLifeApplication app;
    private Activity context;
    private CityFinishListener listener;
    /**
     * Current departure city; mArriveCity below is the arrival city, and both are passed to the
     * listener on every notification.
     */
    public CityInfo mLeaveCity = new CityInfo();
    public CityInfo mArriveCity = new CityInfo();
    /**
     * Set by the first conditionToSetValue call; later calls only replay the current pair to the
     * listener.
     */
    private boolean created;
    /**
     * Shared instance. After the first call, getInstance ignores later app arguments and adopts the
     * latest context.
     */
    public static CityDefaultValueTool cityTool;
    
    /**
     * These are preference keys for stored pairs; conditionToSetValue reads only QUERY_STRING,
     * while either key can be given to setPreferenceAndUpdateValue or calculateDefaultValue.
     */
    public static final String QUERY_STRING = "query_string";
    public static final String ORDER_STRING = "order_string";

    public CityDefaultValueTool(PostLifeApplication app, Activity context) {
        this.app = app;
        this.context = context;
    }
    
    public static CityDefaultValueTool getInstance(PostLifeApplication app, Activity context) {
        if (cityTool == null) {
            cityTool = new CityDefaultValueTool(app, context);
        }
        // Refreshed on every call because Start shows its loading indicator on this context, so it
        // must be the caller's current activity.
        cityTool.context = context;
        return cityTool;
    }
    

    /**
     * 将出发、到达城市以JSON数组形式存储，并更新当前值
     * @param leaveCity 出发城市
     * @param arriveCity 到达城市
     * @param key 保存起飞抵达全局变量key
     */
    public void setPreferenceAndUpdateValue(CityInfo leaveCity, CityInfo arriveCity, String key) {
        //存储
        JSONArray ja = new JSONArray();
        JSONObject jo1 = new JSONObject();
        JSONObject jo2 = new JSONObject();
        // Index 0 is the departure city and index 1 the arrival city; calculateDefaultValue reads
        // them back in that order.
        try {
            jo1.put("cityName", leaveCity.cityName);
            jo1.put("cityPinyin", leaveCity.cityPinyin);
            jo2.put("cityName", arriveCity.cityName);
            jo2.put("cityPinyin", arriveCity.cityPinyin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ja.put(jo1);ja.put(jo2);
        app.setSharedPreferences(key, ja.toString());
        
        //更新
        mLeaveCity = leaveCity;
        mArriveCity = arriveCity;
    }

    /**
     * Restores the pair stored under key and notifies the listener. It returns true, after
     * notifying, whenever the stored string is non-empty, and false, without notifying, when it is
     * empty.
     */
    public boolean calculateDefaultValue(String key) {
        boolean isSuccess = false;
        String city = app.getSharedPreferences(key);
        if (!city.equals("")) {
            try {
                JSONArray ja = new JSONArray(city);
                mLeaveCity = new CityInfo(ja.getJSONObject(0));
                mArriveCity = new CityInfo(ja.getJSONObject(1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listener.cityFinish(mLeaveCity, mArriveCity);    
            isSuccess = true;
        }
        return isSuccess;
    }
    
    
    /**
     * Every path notifies the listener at least once. The branch for a current city other than 北京
     * notifies immediately and again from Success if the city list arrives.
     */
    public void conditionToSetValue() {
        if (created) {
            listener.cityFinish(mLeaveCity, mArriveCity);
            return;
        }
        created = true;
        //初始化默认城市
        if (null == app.currentCity) {
            mLeaveCity = new CityInfo();
            mLeaveCity.cityName = "北京";
            mLeaveCity.cityPinyin = "BEIJING";
            mArriveCity = new CityInfo();
            mArriveCity.cityName = "上海";
            mArriveCity.cityPinyin = "SHANGHAI";
        }
        
        // A stored pair takes precedence over any current-city default; currentCity is consulted
        // only when nothing is stored.
        if(!calculateDefaultValue(QUERY_STRING)) {
            if (null != app.currentCity) {
                mArriveCity = new CityInfo();
                // Example: currentCity 北京 gives 北京 to 上海 directly; any other city gets 北京 as
                // arrival and its own list entry as departure once Success runs.
                if (app.currentCity.equals("北京")) {
                    mLeaveCity = new CityInfo();
                    mLeaveCity.cityName = "北京";
                    mLeaveCity.cityPinyin = "BEIJING";
                    mArriveCity.cityName = "上海";
                    mArriveCity.cityPinyin = "SHANGHAI";
                } else {
                    mArriveCity.cityName = "北京";
                    mArriveCity.cityPinyin = "BEIJING";
                    // Callbacks come back to this object; until Success runs, the notification
                    // just below carries the earlier departure value.
                    FlightCityManager.getInstance().getData(context, this, 1, app);
                }
            }
            listener.cityFinish(mLeaveCity, mArriveCity);
        }
    }

    @Override
    public void Start(httptaskresult result) {
        app.startLoading(context);
    }

    @Override
    public void Success(httptaskresult result, AllCityInfoViewModle item) {
        app.endLoading();
        // Picks the first entry whose name equals app.currentCity. If none matches, mLeaveCity
        // falls back to 上海.
        mLeaveCity = null;
        for (CityInfo temp : item.cityInfo) {
            if (!app.currentCity.equals(temp.cityName))
                continue;
            try {
                // If cloning fails, the loop moves on to the next entry with the same name.
                mLeaveCity = (CityInfo) temp.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                continue;
            }
            break;
        }
        if (mLeaveCity == null) {
            mLeaveCity = new CityInfo();
            mLeaveCity.cityName = "上海";
            mLeaveCity.cityPinyin = "SHANGHAI";
        }
        listener.cityFinish(mLeaveCity, mArriveCity);
    }

    @Override
    public void Failure(httptaskresult result) {
        // Only hides loading; the listener is not notified, so it keeps the pair from the earlier
        // immediate notification.
        app.endLoading();
    }

    /**
     * f is the departure city and t the arrival city, in the order every call here passes them.
     */
    public interface CityFinishListener {
        public void cityFinish(CityInfo f, CityInfo t);
    }
    
    public void setCityFinishListener(CityFinishListener c) {
        listener = c;
    }
    
}
