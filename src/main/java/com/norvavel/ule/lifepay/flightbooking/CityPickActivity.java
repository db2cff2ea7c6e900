/*
 * Lets the user pick a city, for flights (type 1) or hotels (type 2, the default), from an indexed
 * list with a search box. initUI reads the intent extras and wires the views, then initData asks
 * FlightCityManager to load the city data, which reports back through Start, Success and Failure.
 * A successful load reaches trimData, which fills the main adapter and replays the current search
 * text. Network replies with code "0000" are saved first, to the database for flights and to
 * shared preferences for hotels. A tapped city is added to a short rolling history and returned as
 * the activity result.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncGetAllCityService;
import com.norvavel.ule.common.travel.domain.AllCityInfoViewModle;
import com.norvavel.ule.common.travel.domain.CityInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.CityPickAdapter;
import com.norvavel.ule.lifepay.flightbooking.adapter.CityPickBaseAdapter;
import com.norvavel.ule.lifepay.flightbooking.flight.FlightCityManager;
import com.norvavel.ule.lifepay.flightbooking.ui.SideBar;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;

/**
 * 城市选择页面
 */
public class CityPickActivity extends BaseActivity implements AsyncGetAllCityService.GetAllCityServiceLinstener,
        DialogInterface.OnCancelListener {
    public static final String TAG = "CityPickActivity";
    public static final int GO_WHERE = 0;
    public static final int ARRIVE_WHERE = 1;
    /**
     * Key used two ways: read as an int (GO_WHERE or ARRIVE_WHERE) to pick the title, and written
     * as the chosen CityInfo in the result Intent.
     */
    public static final String PICK_WHERE = "pick_where";
    public static final String CITY_TYPE = "city_type";
    public static final String DEFAULT_CITY = "default_city";
    public static final String ANOTHER_CITY = "another_city";
    /**
     * Shared-preferences key under which Success stores the raw hotel city response.
     */
    public static final String HOTELCITYPICK = "hotel_city_pick8";

    private EditText queryEdit;
    private SideBar mSideBar;
    private ListView mListView;
    private CityPickAdapter mAdapter;
    private CityPickBaseAdapter mQueryAdapter;
    private AllCityInfoViewModle infos;
    private int mWhere;
    private int type; // 1飞机  2酒店
    private String defaultCity; // 默认
    private String another_City; // 另一个城市

    /**
     * Scratch arrays refilled from the '@'-joined history strings; only setHistoryByType uses
     * them.
     */
    private String historyTemp[];
    private String historyTempPinyin[];
    private String historyTempId[];
    /**
     * Base preference keys for the name history; setHistoryByType derives the pinyin and id lists
     * by appending "Pinyin" and "Id".
     */
    public static final String FLIGHTHISTORYCITY = "FlightHistoryCity8";
    public static final String HOTELHISTORYCITY = "HotelHistoryCity8";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_flight_city_pick_layout);
        // Order matters: initUI sets type and creates mAdapter, and both the load started by
        // initData and the later trimData rely on them.
        initUI();
        initData();
    }

    private void initData() {
        FlightCityManager.getInstance().getData(this, this, type, app);
    }

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            System.out.println("TextChanged---------" + s);
            String newText = s.toString().trim();
            newText = newText.trim();
            // Before data arrives infos is null, so any text falls to the else branch and the full
            // list stays shown.
            if (!TextUtils.isEmpty(newText) && infos != null) {
                mSideBar.setVisibility(View.GONE);
                // The query adapter is built once, on the first non-empty text, because infos is
                // only set after data loads; text typed before then is applied once data loads.
                if (mQueryAdapter == null) {
                    if (type == 2) {
                        mQueryAdapter = new CityPickBaseAdapter(CityPickActivity.this, infos.cityQuery, 2);
                    } else {
                        mQueryAdapter = new CityPickBaseAdapter(CityPickActivity.this, infos.cityInfo, 1);
                    }
                    if (mListView.getAdapter() != mQueryAdapter) {
                        mListView.setAdapter(mQueryAdapter);
                    }
                } else {
                    if (mListView.getAdapter() != mQueryAdapter) {
                        mListView.setAdapter(mQueryAdapter);
                    }
                }
                // The query is lower-cased before matching, e.g. "BJ" is sent as "bj".
                mQueryAdapter.queryText(newText.toLowerCase());
            } else {
                // Empty or whitespace-only text restores the side bar and the full list adapter.
                mSideBar.setVisibility(View.VISIBLE);
                if (mListView.getAdapter() != mAdapter) {
                    mListView.setAdapter(mAdapter);
                }
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Takes loaded data from either source, keeps it in infos and pushes it to the main adapter.
     */
    private void trimData(AllCityInfoViewModle infos) {
        UleLog.error(TAG, "热门城市列表: " + infos.hotInfo.toString());
        UleLog.error(TAG, "城市列表: " + infos.cityInfo.toString());
        this.infos = infos;
        mAdapter.setData(infos);
        mAdapter.notifyDataSetChanged();
        // Replays the current search text so that a query typed while loading is applied now that
        // infos is set.
        mWatcher.onTextChanged(queryEdit.getText(), 0, 0, 0);
    }

    @Override
    public void Start(httptaskresult result) {
        // Load callbacks can arrive after the page has started closing; each one returns early
        // then and touches no views or loading state.
        if (isFinishing()) {
            return;
        }

        if (result == null) {
            UleLog.error(TAG, "开始获得数据---从 数据库---");
        } else {
            UleLog.error(TAG, "开始获得数据---从 网     络---");
        }
        app.startLoading(this);
    }

    @Override
    public void Success(httptaskresult result, AllCityInfoViewModle item) {
        if (isFinishing()) {
            return;
        }

        // A null result is the local-load path: the data is shown without being saved again.
        if (result == null) {
            UleLog.error(TAG, "获取数据成功---机票从 数据库--酒店从SharedPreferences-");
            app.endLoading();
            trimData(item);
        } else {
            // A network reply counts only with returnCode "0000"; any other code closes the page
            // without showing data.
            if (item.returnCode.equals("0000")) {
                UleLog.error(TAG, "获取数据成功---从 网     络---");
                // Records the load time, then saves the reply so later opens can use it locally.
                FlightCityManager.getInstance().updateLoadTime(this);
                if (type == 1) {
                    FlightCityManager.getInstance().insertToDb(this, item);
                } else {
                    app.setSharedPreferences(HOTELCITYPICK, result.Response.toString());
                }
                trimData(item);
            } else {
                UleLog.error(TAG, "获取数据失败---从 网     络---returnCode---" + item.returnCode);
                finish();
            }
            // Runs for both codes, after trimData or after finish.
            app.endLoading();
        }
    }

    @Override
    public void Failure(httptaskresult result) {
        if (isFinishing()) {
            return;
        }

        // A failed local read only logs and keeps the page open; a network failure ends loading,
        // shows a toast and closes.
        if (result == null) {
            UleLog.error(TAG, "从数据库获取数据---失败---");
        } else {
            UleLog.error(TAG, "从网络获取数据---失败---网络异常---" + result.Message);
            app.endLoading();
            Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public String getName() {
        // Maps type to a page name: 1 gives "FLIGHTCITY", 2 gives "HOTELCITY", anything else an
        // empty string.
        return type == 1 ? "FLIGHTCITY" : (type == 2 ? "HOTELCITY" : "");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        UleLog.error(TAG, "用户取消操作---onCancel---");
        finish();
    }

    private void initUI() {
        TitleBar tb = requestTitleBar();
        // With no extras, the page defaults to departure and to hotel cities (type 2).
        mWhere = getIntent().getIntExtra(PICK_WHERE, GO_WHERE);
        type = getIntent().getIntExtra(CITY_TYPE, 2);
        defaultCity = getIntent().getStringExtra(DEFAULT_CITY);
        another_City = getIntent().getStringExtra(ANOTHER_CITY);
        if (mWhere == GO_WHERE) {
            tb.setTitle("出发城市");
        } else {
            tb.setTitle("到达城市");
        }
        // Hotel pages override the departure or arrival title set just above.
        if (type == 2) {
            tb.setTitle("选择城市");
        }
        queryEdit = (EditText) findViewById(R.id.query_edit);
        queryEdit.addTextChangedListener(mWatcher);
        mListView = (ListView) findViewById(android.R.id.list);
        // The empty header shifts list positions by one; clicks read the CityInfo from the row's
        // tag rather than using the position.
        View header = new View(this);
        mListView.addHeaderView(header);
        mAdapter = new CityPickAdapter(this, app, type);
        mAdapter.setDefaultCity(defaultCity);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityInfo info = (CityInfo) view.getTag();
                // Picking the same city as the other leg (the ANOTHER_CITY extra) is refused with
                // a toast, and the page stays open.
                if (info.cityName.equals(another_City)) {
                    showToast("出发和到达不能为同一城市");
                } else {
                    if (type == 1) {
                        setHistoryByType(info, FLIGHTHISTORYCITY, type);
                    } else {
                        setHistoryByType(info, HOTELHISTORYCITY, type);
                    }
                    Intent data = new Intent();
                    data.putExtra(PICK_WHERE, info);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

        });
        mListView.setAdapter(mAdapter);
        mSideBar = (SideBar) findViewById(R.id.side_bar);
        mSideBar.setListView(mListView);
    }

    /**
     * Keeps the last three picked names as an '@'-joined string, skipping a name already among the
     * last two. Example: "A@B" plus C gives "A@B@C"; "A@B@C" plus D gives "B@C@D"; "A@B@C" plus C
     * or B is unchanged, while plus A gives "B@C@A".
     */
    private void setHistoryByType(CityInfo info, String history, int type) {
        if (info.cityName.equals(another_City)) {
            showToast("出发和到达不能为同一城市");
        } else {
            // 更新历史记录
            String s = app.getSharedPreferences(history);
            // An empty stored string splits into one empty element, which marks that there is no
            // history yet.
            historyTemp = s.split("@");
            int len = historyTemp.length;
            if (historyTemp[0].isEmpty()) {
                app.setSharedPreferences(history, info.cityName);
            } else if (len == 1) {
                // With one stored name, append unless it is the same name, e.g. "A" plus B gives
                // "A@B".
                if (!historyTemp[0].equals(info.cityName)) {
                    app.setSharedPreferences(history, s + "@" + info.cityName);
                }
            } else if (!historyTemp[len - 1].equals(info.cityName) && !historyTemp[len - 2].equals(info.cityName)) {
                // With two or more names, keep only the last two and append, so the list never
                // grows past three.
                app.setSharedPreferences(history, historyTemp[len - 2] + "@" + historyTemp[len - 1] + "@" + info.cityName);
            }

            // 历史记录拼音
            String historyPinyin = history + "Pinyin";
            // Pinyin history gains an entry exactly when the name history does, so the lists stay
            // in step.
            boolean isNew = historyTemp[0].isEmpty() || (len == 1 ? !historyTemp[0].equals(info.cityName)
                    : !historyTemp[len - 1].equals(info.cityName) && !historyTemp[len - 2].equals(info.cityName));
            // Pinyin follows the same three-slot rolling rule but relies on isNew, computed from
            // the name list, instead of checking its own entries.
            String sPinyin = app.getSharedPreferences(historyPinyin);
            historyTempPinyin = sPinyin.split("@");
            int lenPinyin = historyTempPinyin.length;
            if (isNew && historyTempPinyin[0].isEmpty()) {
                app.setSharedPreferences(historyPinyin, info.cityPinyin);
            } else if (isNew && lenPinyin == 1) {
                app.setSharedPreferences(historyPinyin, sPinyin + "@" + info.cityPinyin);
            } else if (isNew) {
                app.setSharedPreferences(historyPinyin, historyTempPinyin[lenPinyin - 2] + "@"
                        + historyTempPinyin[lenPinyin - 1] + "@" + info.cityPinyin);
            }

            // 历史记录id
            if (type == 2) {
                String historyId = history + "Id";
                String sId = app.getSharedPreferences(historyId);
                historyTempId = sId.split("@");
                int lenId = historyTempId.length;
                if (isNew && historyTempId[0].isEmpty()) {
                    app.setSharedPreferences(historyId, info.cityId);
                } else if (isNew && lenId == 1) {
                    app.setSharedPreferences(historyId, sId + "@" + info.cityId);
                } else if (isNew) {
                    app.setSharedPreferences(historyId, historyTempId[lenId - 2] + "@" + historyTempId[lenId - 1] + "@" + info.cityId);
                }
            }

        }
    }
}
