/*
 * Lets the user look up flight status in three ways, chosen by a radio group: by departure and
 * arrival city, by flight number, or from a list of followed flights fetched from the trip server.
 * onCheckedChanged switches the visible panels and sets isCity and isList, which later steer
 * onClick and onResume. The search button opens the city list screen while isCity is set and the
 * flight detail screen otherwise, and onResume fetches the followed list again while isList is
 * set. The two cities start as fixed defaults, are replaced by picker results through
 * onActivityResult or cityFinish, and are swapped by the exchange icon after a slide animation.
 * onCreate must run initCityData and initViews before bindCityData, because binding reads both the
 * city objects and the label views.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncQueryNoticeListService;
import com.norvavel.ule.common.travel.domain.CityInfo;
import com.norvavel.ule.common.travel.domain.DynamicNoticeInfo;
import com.norvavel.ule.common.travel.domain.DynamicNoticeListModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.DynamicNoticeAdapter;
import com.norvavel.ule.lifepay.ule.util.CityDefaultValueTool;
import com.norvavel.ule.lifepay.ule.util.DateUtils;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class FlightDynamicActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, CityDefaultValueTool.CityFinishListener {

    private RadioGroup dynamic_group;
    private RadioButton dynamic_city, dynamic_num, dynamic_attention;
    // start control two city selection
    private View dynamic_leave_city, dynamic_arrive_city;
    private RelativeLayout dynamic_city_layout;
    private LinearLayout dynamic_search_layout;
    private TextView dynamic_leave_city_text;
    private TextView dynamic_arrive_city_text;
    private ImageView dynamic_change_city_img;// change two city
    /**
     * Current departure city; its cityName is both the left label and what the city search sends.
     * The picker, the swap and cityFinish replace the reference rather than editing its fields.
     */
    private CityInfo mLeaveCity;
    private CityInfo mArriveCity;
    private RotateAnimation rotateAnimation;
    private Button dynamic_search_btn;
    private LinearLayout dynamic_num_layout;
    private EditText dynamic_num_edit;
    private RelativeLayout dynamic_list_tip_layout;
    private ListView dynamic_attention_list;
    private TextView dynamic_attention_list_tv;
    private View dynamic_view_left, dynamic_view_middle, dynamic_view_right;
    private RelativeLayout dynamic_tip_layout;
    /**
     * Set to true by the city tab and false by the number tab, then read by onClick to decide
     * which search the button runs.
     */
    private boolean isCity = true;
    /**
     * True only while the followed-flights tab is selected; onResume checks it to decide whether
     * to fetch the list again.
     */
    private boolean isList = false;
    private String flight_no;
    private RelativeLayout rl_dynamic_attention_list;
    private DynamicNoticeAdapter adapter;
    /**
     * Backing list for the followed-flights adapter. Item clicks index into it, so it is replaced
     * together with the adapter on every successful fetch.
     */
    private List<DynamicNoticeInfo> datas = new ArrayList<DynamicNoticeInfo>();
    /**
     * Passed unchanged to the notice list service; nothing in this class assigns it.
     */
    private String clm_id = "";
    private String loginName = ""; // 依据loginID，查找此登录用户的关注航班列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_activity_flight_dynamic);
        // When no user is logged in, loginName keeps its initial value and is sent that way with
        // the followed-list request.
        if (isLogin()) {
            loginName = PostLifeApplication.domainUser.userName;
        }
        requestTitleBar().setTitle("航班动态");
        // Order matters: bindCityData writes mLeaveCity and mArriveCity into text views that only
        // exist after initViews has run.
        initCityData();
        initViews();
        bindCityData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetch only while the followed tab is showing, so coming back from a detail page
        // refreshes the list. Selecting the tab already triggers its own fetch in
        // onCheckedChanged.
        if (isList){
			getDynamicNoticeList();
		}
    }

    /**
     * 初始化城市选择器数据 start control two city selection
     */
    private void initCityData() {
        // Only cityName and cityPinyin are filled here; the other CityInfo fields keep their
        // defaults until a picker result replaces the whole object.
        mLeaveCity = new CityInfo();
        mLeaveCity.cityName = "北京";
        mLeaveCity.cityPinyin = "BEIJING";
        mArriveCity = new CityInfo();
        mArriveCity.cityName = "上海";
        mArriveCity.cityPinyin = "SHANGHAI";
    }

    /**
     * 绑定写死的城市信息
     */
    private void bindCityData() {
        dynamic_leave_city_text.setText(mLeaveCity.cityName);
        dynamic_arrive_city_text.setText(mArriveCity.cityName);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        dynamic_city_layout = (RelativeLayout) findViewById(R.id.dynamic_city_layout);
        dynamic_search_layout = (LinearLayout) findViewById(R.id.dynamic_search_layout);
        dynamic_group = (RadioGroup) findViewById(R.id.dynamic_group);
        dynamic_group.setOnCheckedChangeListener(this);
        dynamic_city = (RadioButton) findViewById(R.id.dynamic_city);
        dynamic_num = (RadioButton) findViewById(R.id.dynamic_num);
        dynamic_attention = (RadioButton) findViewById(R.id.dynamic_attention);
        dynamic_view_left = findViewById(R.id.dynamic_view_left);
        dynamic_view_middle = findViewById(R.id.dynamic_view_middle);
        dynamic_view_right = findViewById(R.id.dynamic_view_right);
        dynamic_leave_city = findViewById(R.id.dynamic_leave_city);
        dynamic_leave_city.setOnClickListener(this);
        // Both city views contain a child with the same back_btn_text id, so each label must be
        // looked up inside its own parent view rather than through the activity.
        dynamic_leave_city_text = (TextView) dynamic_leave_city.findViewById(R.id.back_btn_text);
        dynamic_arrive_city = findViewById(R.id.dynamic_arrive_city);
        dynamic_arrive_city.setOnClickListener(this);
        dynamic_arrive_city_text = (TextView) dynamic_arrive_city.findViewById(R.id.back_btn_text);
        dynamic_change_city_img = (ImageView) findViewById(R.id.dynamic_change_city_img);
        dynamic_change_city_img.setOnClickListener(this);
        dynamic_search_btn = (Button) findViewById(R.id.dynamic_search_btn);
        dynamic_search_btn.setOnClickListener(this);
        dynamic_num_layout = (LinearLayout) findViewById(R.id.dynamic_num_layout);
        dynamic_num_edit = (EditText) findViewById(R.id.dynamic_num_edit);
        dynamic_list_tip_layout = (RelativeLayout) findViewById(R.id.dynamic_list_tip_layout);
        dynamic_attention_list = (ListView) findViewById(R.id.dynamic_attention_list);
        dynamic_attention_list_tv = (TextView) findViewById(R.id.dynamic_attention_list_tv);
        dynamic_attention_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// position indexes datas, which lines up with the adapter because the fetch
            	// callback builds the adapter from that same list.
            	DynamicNoticeInfo noticeInfo = datas.get(position);
            	System.out.println("flightno=="+noticeInfo.flightno);
                Bundle bundle = new Bundle();

                // Unlike the flight-number search, which sends only dynamic_flight_no, this passes
                // the whole notice object and adds isNotice set to true.
                bundle.putSerializable("flight_notice", noticeInfo);
                bundle.putBoolean("isList", false);
                bundle.putBoolean("isNotice", true);
                goActy(FlightDynamicDetailActivity.class, bundle);
            }

        });
        dynamic_tip_layout = (RelativeLayout) findViewById(R.id.dynamic_tip_layout);
        rl_dynamic_attention_list = (RelativeLayout) findViewById(R.id.rl_dynamic_attention_list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 0 and 1 are the where values goPlaceResult passes to
        // startActivityForResult, so 0 updates departure and 1 updates arrival. A null city or any
        // other result code leaves the current choice unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                CityInfo city = (CityInfo) data.getSerializableExtra("pick_where");
                if (city != null) {
                    mLeaveCity = city;
                    dynamic_leave_city_text.setText(city.cityName);
                }
            } else if (requestCode == 1) {
                CityInfo city = (CityInfo) data.getSerializableExtra("pick_where");
                if (city != null) {
                    mArriveCity = city;
                    dynamic_arrive_city_text.setText(city.cityName);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Heights for the three tab indicator strips: the selected tab gets the 2 dp value and
        // orange (247, 100, 46), the other two get 1 dp and light gray (230, 230, 230).
        int h_normal = UtilTools.dip2Px(this, 1);
        int h_press = UtilTools.dip2Px(this, 2);
        LinearLayout.LayoutParams params_view_left = (LinearLayout.LayoutParams) dynamic_view_left.getLayoutParams();
        LinearLayout.LayoutParams params_view_middle = (LinearLayout.LayoutParams) dynamic_view_middle.getLayoutParams();
        LinearLayout.LayoutParams params_view_right = (LinearLayout.LayoutParams) dynamic_view_right.getLayoutParams();
        // City tab: shows the city pickers and the search area and hides the followed list and its
        // header.
        if (checkedId == R.id.dynamic_city) {
            isCity = true;
            isList = false;
            dynamic_city_layout.setVisibility(View.VISIBLE);
            dynamic_num_layout.setVisibility(View.GONE);
            dynamic_search_layout.setVisibility(View.VISIBLE);
            dynamic_view_left.setBackgroundColor(Color.rgb(247, 100, 46));
            params_view_left.height = h_press;
            dynamic_view_left.setLayoutParams(params_view_left);
            dynamic_view_middle.setBackgroundColor(Color.rgb(230, 230, 230));
            params_view_middle.height = h_normal;
            dynamic_view_middle.setLayoutParams(params_view_middle);
            dynamic_view_right.setBackgroundColor(Color.rgb(230, 230, 230));
            params_view_right.height = h_normal;
            dynamic_view_right.setLayoutParams(params_view_right);
            // Clearing the number field means a flight number typed earlier is not carried back
            // when the user returns to the number tab.
            dynamic_num_edit.setText("");
            dynamic_tip_layout.setVisibility(View.VISIBLE);
            rl_dynamic_attention_list.setVisibility(View.GONE);
            dynamic_list_tip_layout.setVisibility(View.GONE);
        } else if (checkedId == R.id.dynamic_num) {
            // Number tab: isCity false makes the search button open the detail screen with the
            // typed flight number.
            isCity = false;
            isList = false;
            dynamic_city_layout.setVisibility(View.GONE);
            dynamic_num_layout.setVisibility(View.VISIBLE);
            dynamic_search_layout.setVisibility(View.VISIBLE);
            dynamic_view_left.setBackgroundColor(Color.rgb(230, 230, 230));
            params_view_left.height = h_normal;
            dynamic_view_left.setLayoutParams(params_view_left);
            dynamic_view_middle.setBackgroundColor(Color.rgb(247, 100, 46));
            params_view_middle.height = h_press;
            dynamic_view_middle.setLayoutParams(params_view_middle);
            dynamic_view_right.setBackgroundColor(Color.rgb(230, 230, 230));
            params_view_right.height = h_normal;
            dynamic_view_right.setLayoutParams(params_view_right);
            dynamic_tip_layout.setVisibility(View.VISIBLE);
            rl_dynamic_attention_list.setVisibility(View.GONE);
            dynamic_list_tip_layout.setVisibility(View.GONE);
        } else {
            // Any other checked id is treated as the followed tab. isCity keeps its previous
            // value, and the list is fetched again on every selection of this tab.
            isList = true;
            dynamic_city_layout.setVisibility(View.GONE);
            dynamic_num_layout.setVisibility(View.GONE);
            dynamic_search_layout.setVisibility(View.GONE);
            dynamic_view_left.setBackgroundColor(Color.rgb(230, 230, 230));
            params_view_left.height = h_normal;
            dynamic_view_left.setLayoutParams(params_view_left);
            dynamic_view_middle.setBackgroundColor(Color.rgb(230, 230, 230));
            params_view_middle.height = h_normal;
            dynamic_view_middle.setLayoutParams(params_view_middle);
            dynamic_view_right.setBackgroundColor(Color.rgb(247, 100, 46));
            params_view_right.height = h_press;
            dynamic_view_right.setLayoutParams(params_view_right);
            dynamic_num_edit.setText("");
            // 暂时不显示没有数据的情况
             dynamic_tip_layout.setVisibility(View.GONE);
             rl_dynamic_attention_list.setVisibility(View.VISIBLE);
             dynamic_list_tip_layout.setVisibility(View.VISIBLE);
            getDynamicNoticeList();
        }
    }

    @Override
    public void onClick(View v) {
        // The tapped city goes in as default_city and the opposite one as another_city; where
        // serves both as the pick_where extra and as the request code.
        if (v.getId() == R.id.dynamic_leave_city) {
            goPlaceResult(dynamic_leave_city_text.getText(), dynamic_arrive_city_text.getText(),
                    0);
        } else if (v.getId() == R.id.dynamic_arrive_city) {
            goPlaceResult(dynamic_arrive_city_text.getText(), dynamic_leave_city_text.getText(),
                    1);
        } else if (v.getId() == R.id.dynamic_change_city_img) {
            // change two city
            rotateAnimation = new RotateAnimation(0f, 90, v.getWidth() / 2, v.getHeight() / 2);
            // The icon turns 90 degrees about its center over 300 ms, alongside the 200 ms slides
            // of the two city views.
            rotateAnimation.setDuration(300);
            v.startAnimation(rotateAnimation);
            // The city objects and labels are swapped only when the slide finishes, inside the
            // listener set up in changeLeftToRight.
            changeLeftToRight(dynamic_leave_city, dynamic_arrive_city);
        } else if (v.getId() == R.id.dynamic_search_btn) {
            if (isCity) {
                goDynamicListSearch();
            } else {
                goDynamicDetailSearch();
            }
        }
    }

    private void goPlaceResult(CharSequence defaultCity, CharSequence anotherCity, int where) {
        Intent intent = new Intent(this, CityPickActivity.class);
        intent.putExtra("pick_where", where);
        intent.putExtra("default_city", defaultCity);
        intent.putExtra("another_city", anotherCity);
        intent.putExtra("city_type", 1);
        // The picked city comes back in onActivityResult under the pick_where extra, with
        // requestCode equal to where.
        startActivityForResult(intent, where);
    }

    private void changeLeftToRight(View left, View right) {
        int leftFrom = 0;
        // The translations run on the X axis, using the arrival view's left offset as the
        // distance. If right.getLeft() is 300 px, the departure view slides 0 to 300 and the
        // arrival view slides 0 to -300. A TranslateAnimation moves only the drawing, so both
        // views snap back when it ends.
        int leftTo = right.getLeft();
        int rightFrom = 0;
        int rightTo = 0 - right.getLeft();
        TranslateAnimation translateAnimation = new TranslateAnimation(leftFrom, leftTo, 0, 0);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(rightFrom, rightTo, 0, 0);
        // Both slides last 200 ms, so the listener on the departure slide also marks the end of
        // the arrival slide.
        translateAnimation.setDuration(200);
        translateAnimation1.setDuration(200);
        left.startAnimation(translateAnimation);
        right.startAnimation(translateAnimation1);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The swap is posted 10 ms after the departure slide ends, so the new names appear
                // once both views are drawn back in their own places.
                dynamic_leave_city_text.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // exchange text.
                        CityInfo tempcity = mLeaveCity;
                        // Swapping the references, not just the labels, means later searches and
                        // picker calls use the exchanged cities.
                        mLeaveCity = mArriveCity;
                        mArriveCity = tempcity;
                        dynamic_leave_city_text.setText(mLeaveCity.cityName);
                        dynamic_arrive_city_text.setText(mArriveCity.cityName);
                    }
                }, 10);

            }
        });
    }

    /**
     * go search.
     */
    private void goDynamicListSearch() {
        Bundle bundle = new Bundle();
        // Only the two city names are handed to the list screen; pinyin and the other CityInfo
        // fields are not sent.
        bundle.putString("dynamic_leave_city", mLeaveCity.cityName);
        bundle.putString("dynamic_arrive_city", mArriveCity.cityName);
        goActy(FlightDynamicListActivity.class, bundle);
    }

    /**
     * go search detail.
     */
    private void goDynamicDetailSearch() {
        // Trimmed first, so surrounding spaces are never sent as part of the flight number.
        flight_no = dynamic_num_edit.getText().toString().trim();
        if (ValueUtils.isStrEmpty(flight_no)) {
            // Asks the user to enter a flight number and stays on this screen.
            showToast("请输入航班号");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("dynamic_flight_no", flight_no);
            // isList false is sent, as in the followed-list item click, but no notice object is
            // attached here.
            bundle.putBoolean("isList", false);
            goActy(FlightDynamicDetailActivity.class, bundle);
        }
    }

    @Override
    public String getName() {
        // Fixed name this screen reports through the getName override from BaseActivity.
        return "AIRDYNAMIC";
    }

    @Override
    public void cityFinish(CityInfo leave, CityInfo arrive) {
        // Overwrites both cities at once and refreshes both labels; the arguments are used as
        // given.
        mLeaveCity = leave;
        mArriveCity = arrive;
        dynamic_leave_city_text.setText(mLeaveCity.cityName);
        dynamic_arrive_city_text.setText(mArriveCity.cityName);
    }

    /**
     * 获取关注航班列表
     */
    private void getDynamicNoticeList() {
        String jPushId = "";
        String device_Id = PostLifeApplication.ULE_ANDROID_ID;
        // The device id sent to the service is the Android id and the push id joined by an
        // underscore.
        String new_deviceId = device_Id + "_" + jPushId;
        // The request carries the trip server address, app, user and device info, clm_id, the
        // market id, the device info as JSON, the combined device id, the action "fetch" and
        // loginName.
        AsyncQueryNoticeListService service = new AsyncQueryNoticeListService(PostLifeApplication.config.SERVER_TRIP,
                PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clm_id,
                PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), new_deviceId, "fetch", loginName);
        service.setQueryNoticeListLinstener(new AsyncQueryNoticeListService.DynamicQueryNoticeListListener() {

            @Override
            public void Success(httptaskresult result, DynamicNoticeListModle item) {
                // Every completion path first closes the loading indicator opened in Start. A null
                // item ends there with no message and no list change.
                app.endLoading();
                if (item != null) {
                    // Only the return code "0000" counts as success; any other code shows the
                    // server's returnMessage and leaves the previous list in place.
                    if ("0000".equals(item.returnCode)) {
                        // datas and the adapter are replaced together so that item clicks keep
                        // indexing the list currently shown.
                        datas = item.data;
                        adapter = new DynamicNoticeAdapter(FlightDynamicActivity.this, datas);
                        dynamic_attention_list.setAdapter(adapter);
                        if (ValueUtils.isListNotEmpty(item.data)) {
                            dynamic_attention_list_tv.setVisibility(View.VISIBLE);
                            // Header text is element 2 of DateUtils.getNowDate() followed by the
                            // flight count; with 3 followed flights it ends in " (共3趟航班)".
                            dynamic_attention_list_tv.setText(DateUtils.getNowDate()[2]+" (共"+item.data.size()+"趟航班)");
                        } else {
                            // On an empty list the header is hidden and a toast reports the empty
                            // list, while the empty adapter stays set on the ListView.
                            showToast("关注航班列表为空");
                            dynamic_attention_list_tv.setVisibility(View.GONE);
                        }
                     
                    }else {
                        showToast(item.returnMessage);
                    }

                }
            }

            @Override
            public void Start(httptaskresult result) {
                app.startLoading(FlightDynamicActivity.this);
            }

            @Override
            public void Failure(httptaskresult result) {
                // On failure only the loading indicator is closed; the list and header keep
                // whatever they showed before.
                app.endLoading();
            }
        });
        try {
            // Any exception from starting the request is printed and swallowed, so the screen
            // stays up without reporting an error to the user.
            service.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
