/*
 * Supplies the city lists for the flight and hotel pickers, choosing between a network request, a
 * local SQLite cache and a JSON string kept in shared preferences. getData stores the caller's
 * listener, type and application, checks a load timestamp kept in the activity's preferences, and
 * then starts one load. Every result comes back through this object's Start, Success and Failure
 * callbacks, which pass it on to the stored listener. The singleton's fields are shared, so a
 * later getData call replaces the listener and type seen by any load still running. insertToDb and
 * updateLoadTime are public and are not called by the load paths here.
 */
package com.norvavel.ule.lifepay.flightbooking.flight;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncGetAllCityService;
import com.norvavel.ule.common.travel.domain.AllCityInfoViewModle;
import com.norvavel.ule.common.travel.domain.CityInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightCityManager implements AsyncGetAllCityService.GetAllCityServiceLinstener {
    public final static String TAG = "FlightCityManager";
    public final static String EXPIRES_KEY = "expries_time";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms. The int product fits before it is widened to long.
     */
    private static final long expiresInterval = 1000 * 60 * 60 * 24;//过期时间--一天
    public static final String DBNAME = "ule_db.db";
    private static final int DB_VERSION = 1;
    private static final String COUNTRY = "中国";
    private static FlightCityManager mInstance;
    private static Object lock = new Object();
    /**
     * Set by Success to the full city list of the latest result, and only while a listener is
     * registered.
     */
    public List<CityInfo> cityInfoList;
    private AsyncGetAllCityService.GetAllCityServiceLinstener mListener;
    private PostLifeApplication app;
    /**
     * In getData, 1 selects the database cache. In loadFromNet, 2 selects the hotel area endpoint
     * and any other value selects the flight city endpoint.
     */
    private int type;

    private FlightCityManager() {

    }

    /**
     * Lazy creation with a second null check inside the lock, so two threads racing past the first
     * check still build only one instance.
     */
    public static FlightCityManager getInstance() {
        if (mInstance == null) {
            synchronized (lock) {
                if (null == mInstance) {
                    mInstance = new FlightCityManager();
                }
            }

        }
        return mInstance;
    }

    /**
     * The fields are assigned first because loadFromNet and the callbacks read type and mListener
     * rather than the parameters.
     */
    public void getData(Activity context, AsyncGetAllCityService.GetAllCityServiceLinstener listener, int type, PostLifeApplication app) {
        this.app = app;
        this.type = type;
        mListener = listener;
        if (checkExpires(context)) {//过期了需要更新数据
            UleLog.error(TAG, "数据过期---尝试从网络更新数据");
            loadFromNet();
        } else {
            UleLog.error(TAG, "数据未过期---尝试从数据库更新数据");
            // Type 1 reads the SQLite cache. Any other type, including 2, parses the JSON cached
            // under hotel_city_pick8.
            if (type == 1) {
                loadFromDB(context);
            } else {
                SharedPreferences sp = context.getSharedPreferences("ulePreferences", Context.MODE_PRIVATE);
                String content = sp.getString("hotel_city_pick8", "");
                if (content == "") {
                    loadFromNet();
                }
                // A local parse has no HTTP task, so the result is delivered through Success with
                // a null task.
                try {
                    JSONObject j = new JSONObject(content);
                    AllCityInfoViewModle a = new AllCityInfoViewModle(j);
                    Success(null, a);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean checkExpires(Activity context) {
        // getPreferences is scoped to the given activity, so each activity keeps its own expiry
        // stamp.
        SharedPreferences pre = context.getPreferences(Activity.MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        long loadTime = pre.getLong(EXPIRES_KEY, 0);
        // A missing stamp reads as 0 and counts as expired. Example: a load 25 hours ago gives
        // 90,000,000 > 86,400,000, so it is expired, while 23 hours ago is not.
        return ((currentTime - loadTime) > expiresInterval) || loadTime == 0;
    }

    /**
     * 更新加载数据成功之后数据更新时间
     *
     * @param context
     */
    public void updateLoadTime(Activity context) {
        SharedPreferences pre = context.getPreferences(Activity.MODE_PRIVATE);
        // commit writes synchronously, so a checkExpires call right afterwards sees the new stamp.
        pre.edit().putLong(EXPIRES_KEY, System.currentTimeMillis()).commit();
    }

    /**
     * 从网络获取
     */
    private void loadFromNet() {
        AsyncGetAllCityService asyncGetAllCityService_wifi;
        // Both requests send the same device and user parameters with the fixed country value and
        // differ only in the endpoint path.
        if (type == 2) {
            asyncGetAllCityService_wifi = new AsyncGetAllCityService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), COUNTRY, "/travel/hotel/queryArea.do");
        } else {
            asyncGetAllCityService_wifi = new AsyncGetAllCityService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), COUNTRY, "/travel/airticket/getCityList.do");
        }
        // Registering this object means network results pass through Success and Failure, which
        // set cityInfoList and then forward to mListener.
        asyncGetAllCityService_wifi.setGetAllCityServiceLinstener(this);//开启监听回调
        try {
            asyncGetAllCityService_wifi.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 从数据库获取
     *
     * @param context
     */
    private void loadFromDB(final Context context) {

        // doInBackground runs the database read off the main thread. onPreExecute and
        // onPostExecute run on the main thread, so the listener receives its callbacks there.
        new AsyncTask<Void, Void, AllCityInfoViewModle>() {

            @Override
            protected AllCityInfoViewModle doInBackground(Void... params) {

                return loadFromDb(context);
            }

            @Override
            protected void onPreExecute() {
                Start(null);
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(AllCityInfoViewModle result) {
                // A null result means the table had no rows. The listener then gets Failure,
                // followed by the network load's own callbacks.
                if (null != result) {
                    Success(null, result);
                } else {
                    Failure(null);//加载数据失败
                    loadFromNet();//再试着从网络加载
                }
            }
        }.execute();

    }


    @Override
    public void Start(httptaskresult task) {
        if (null != mListener) {
            mListener.Start(task);
        }
    }

    @Override
    public void Success(httptaskresult task,
                        com.norvavel.ule.common.travel.domain.AllCityInfoViewModle item) {
        if (null != mListener) {
            mListener.Success(task, item);
            // Assigned after forwarding, so the listener's Success code still sees the previous
            // cityInfoList.
            cityInfoList = item.cityInfo;
        }

    }

    @Override
    public void Failure(httptaskresult task) {
        if (null != mListener) {
            mListener.Failure(task);
        }

    }

    public void setListener(AsyncGetAllCityService.GetAllCityServiceLinstener listener) {
        mListener = listener;
    }

    /**
     * 将网络获取到的机票城市Db
     */
    public void insertToDb(final Context context, final AllCityInfoViewModle list) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                insertIntoDb(context, list);
                return null;
            }
        }.execute();


    }


    private void insertIntoDb(Context context, AllCityInfoViewModle list) {
        // Each call opens its own helper and closes it in finally, so no connection is kept
        // between writes.
        CiteDatabasesHelper helper = new CiteDatabasesHelper(context, DBNAME, null, DB_VERSION);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // The delete and all inserts form one transaction. If anything throws, including a
            // null list, endTransaction runs without setTransactionSuccessful and rolls back,
            // leaving the old rows in place.
            db.beginTransaction();
            //先删除旧的数据
            db.execSQL("DELETE FROM city_table");
            //然后插入新的数据
            //插入热门城市，ishot=0
            List<CityInfo> hot = list.hotInfo;
            int num = hot.size();
            int i;
            for (i = 0; i < num; i++) {
                ContentValues cv = new ContentValues();
                cv.put("airport", hot.get(i).airport);
                cv.put("acronym", hot.get(i).acronym);
                cv.put("cityPinyin", hot.get(i).cityPinyin);
                cv.put("cityName", hot.get(i).cityName);
                cv.put("country", hot.get(i).country);
                // The flag 0 marks a hot city and 1 marks an entry of the full list, so the
                // ascending sort in loadFromDb returns hot rows first.
                cv.put("ishot", 0);
                db.insert("city_table", null, cv);
            }
            //插入所有城市，ishot=1
            List<CityInfo> cities = list.cityInfo;
            num = cities.size();
            for (i = 0; i < num; i++) {
                ContentValues cv = new ContentValues();
                cv.put("airport", cities.get(i).airport);
                cv.put("acronym", cities.get(i).acronym);
                cv.put("cityPinyin", cities.get(i).cityPinyin);
                cv.put("cityName", cities.get(i).cityName);
                cv.put("country", cities.get(i).country);
                cv.put("ishot", 1);
                db.insert("city_table", null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            helper.close();
        }
    }

    /**
     * 从数据库读取数据
     *
     * @param context
     * @return
     */
    public AllCityInfoViewModle loadFromDb(Context context) {
        CiteDatabasesHelper helper = new CiteDatabasesHelper(context, DBNAME, null, DB_VERSION);
        SQLiteDatabase db = helper.getReadableDatabase();
        // The column order of COL_ARR fixes the cursor indexes 0 to 5 read below.
        Cursor c = db.query("city_table", helper.COL_ARR, null, null, null, null, "ishot ASC");
        AllCityInfoViewModle info = null;
        // An empty table leaves info null, and the caller treats that as a failed load.
        if (c != null && c.getCount() > 0) {
            info = new AllCityInfoViewModle();
            Set<Integer> set = new HashSet<Integer>();
            List<CityInfo> hotCity = null;
            List<CityInfo> cities = null;
            while (c.moveToNext()) {
                CityInfo ci = new CityInfo();
                ci.airport = c.getString(0);
                ci.acronym = c.getString(1);
                ci.cityPinyin = c.getString(2);
                ci.cityName = c.getString(3);
                ci.country = c.getString(4);
                int hot = c.getInt(5);
                // The first row seen for each flag value creates that flag's list. Rows with flags
                // 0, 0, 1 give a hot list of two and a full list of one. A flag that never appears
                // leaves its list null.
                if (hot == 0 && !set.contains(new Integer(hot))) {
                    set.add(new Integer(hot));
                    hotCity = new ArrayList<CityInfo>();
                } else if (hot == 1 && !set.contains(new Integer(hot))) {
                    set.add(new Integer(hot));
                    cities = new ArrayList<CityInfo>();
                }
                if (hot == 0 && hotCity != null) {
                    hotCity.add(ci);
                } else if (hot == 1 && cities != null) {
                    cities.add(ci);
                }
            }
            info.cityInfo = cities;
            info.hotInfo = hotCity;
        }
        if (c != null) {
            c.close();
        }
        // The cursor is closed before the helper so the database is released only after reading
        // ends.
        helper.close();
        return info;
    }


    class CiteDatabasesHelper extends SQLiteOpenHelper {
        static final String TABLENAME = "city_table";
        static final String COL_ID = "_id";//主键
        static final String COL_AIRPORT = "airport";
        static final String COL_ACRONYM = "acronym";
        static final String COL_CITYPINYIN = "cityPinyin";
        static final String COL_CITYNAME = "cityName";
        static final String COL_COUNTRY = "country";

        /**
         * Must stay in the order that loadFromDb reads by index, with ishot last at index 5.
         */
        String[] COL_ARR = {COL_AIRPORT, COL_ACRONYM,
                COL_CITYPINYIN, COL_CITYNAME, COL_COUNTRY, "ishot"};
        static final String COL_HOE = "ishot";//用此字段来标记一条记录是热门城市还是所有城市
        private int newVersion;

        public CiteDatabasesHelper(Context context, String name,
                                   SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            newVersion = version;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id is an INTEGER PRIMARY KEY, which SQLite treats as the rowid, so inserts that
            // leave it out get a new number automatically.
            String sql = "CREATE TABLE " + TABLENAME + "(" + COL_ID
                    + " INTEGER PRIMARY KEY, " + COL_AIRPORT + " TEXT, " + COL_ACRONYM + " TEXT, " + COL_CITYPINYIN + " TEXT, " + COL_CITYNAME + " TEXT, " + COL_COUNTRY + " TEXT, " + COL_HOE + " INTEGER" + ")";
            db.execSQL(sql);
            UleLog.error(TAG, "数据库创建 onCreate--sql:" + sql + "---version" + newVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade throws away the cached cities, so the next loadFromDb returns null and
            // loading falls back to the network.
            db.execSQL("drop table if exists " + TABLENAME);
            onCreate(db);
            UleLog.error(TAG, "数据库更新 onUpgrade--oldVersion:" + oldVersion + "--newVersion:" + newVersion);
        }
    }


}
