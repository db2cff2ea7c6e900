/*
 * Runs the precise car-insurance quote screen: it loads a coverage plan for the vehicle passed in
 * the launching intent, lists the main coverage kinds, and prices commercial cover and compulsory
 * cover through separate trial requests before submitting the quote. The commercial quote button
 * flattens the list rows and fixed-driver inputs into comma-joined strings. getPremiumTrial sends
 * those strings together with the compulsory-cover, power-type and taxpayer settings, and
 * setBuinessPrice stores the returned premiums in fields that feed the running totals. isCanCreate
 * and isCanMust gate the order of steps. Any edit re-enables a quote button through setBtnEnable,
 * which for the commercial button also clears its total and isCanCreate, so a fresh quote is
 * needed.
 */
package com.norvavel.ule.lifepay.carinsurance;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.life.service.AsyncGetInsurancePlanService;
import com.norvavel.ule.api.life.service.AsyncPremiumTrialService;
import com.norvavel.ule.api.life.service.AsyncQuoteSubmitService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.life.domain.CarInsuranceCoverage;
import com.norvavel.ule.common.life.domain.CarInsuranceKind;
import com.norvavel.ule.common.life.domain.CarInsurancePlanModle;
import com.norvavel.ule.common.life.domain.CarInsuranceScheme;
import com.norvavel.ule.common.life.domain.CarInsuranceSub;
import com.norvavel.ule.common.life.domain.CarPremiumTrialModle;
import com.norvavel.ule.common.life.domain.EditVehicleDetailInfo;
import com.norvavel.ule.common.life.domain.FeeListInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.carinsurance.adapter.InsurancePlanAdapter;
import com.norvavel.ule.lifepay.carinsurance.bean.TianjinArea;
import com.norvavel.ule.lifepay.carinsurance.bean.TianjinAreaUtils;
import com.norvavel.ule.lifepay.carinsurance.view.DatePicker;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.ProvinceDialog;
import com.norvavel.ule.lifepay.ule.util.EditTextUtils;
import com.norvavel.ule.lifepay.ule.util.String2Double;
import com.norvavel.ule.lifepay.ule.util.Util;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 精确报价
 */
public class PrecisePriceActivity extends BaseActivity {
    /**
     * Static weak handle to the current instance, assigned in onCreate. Because it is weak, it
     * does not keep the activity alive, so any reader has to allow get() to return null.
     */
    public static WeakReference<BaseActivity> quotedPrice; //报价页面的弱引用

    private LinearLayout info4_driver_person_layout; //是否指定驾驶人
    private RadioGroup info4_driver_person_rg;
    private RadioButton info4_driver_person_yes;
    private RadioButton info4_driver_person_no;
    private LinearLayout info4_person_layout; //固定驾驶人布局
    private EditText driver_first_number_et; // 固定驾驶人号码
    private EditText driver_first_name_et; // 固定驾驶人姓名
    private DatePicker driver_first_date_et; // 固定驾驶人驾照生效日期
    private EditText driver_second_number_et; // 固定驾驶人号码
    private EditText driver_second_name_et; // 固定驾驶人姓名
    private DatePicker driver_second_date_et; // 固定驾驶人驾照生效日期
    private EditText driver_third_number_et; // 固定驾驶人号码
    private EditText driver_third_name_et; // 固定驾驶人姓名
    private DatePicker driver_third_date_et; // 固定驾驶人驾照生效日期
    private TextView info4_newcar_title; // 标题
    private EditText info4_newcar_amt; //新车购置价格
    private ListView info4_list; //险种列表
    private LinearLayout info4_out_province_layout; //- 是否为外省车
    private RadioGroup info4_out_province_rg; //- 是否为外省车单选
    private RadioButton info4_out_province_yes; // 外省车-是
    private RadioButton info4_out_province_no; // 外省车-否
    private TextView info4_total_text; //商业险总计价格
    private Button info4_quoted_price; // 立即报价
    private RadioGroup info4_must_quoted_rg; // 交强险投保
    private RadioButton info4_must_quoted_yes; // 交强险投保是
    private RadioButton info4_must_quoted_no; // 交强险投保否
    private LinearLayout info4_must_quoted_layout; // 交强险报价开始时间视图
    private DatePicker info4_et_startdate; // 交强险报价开始时间
    private TextView info4_tv_quoted_enddate; //- 交强险报价结束时间
    private TextView info4_out_radiogroup_title; // 是外省标题
    private Button info4_must_price; // 交强险报价
    private TextView should_pay; // 购置税应交金额
    private TextView strong_pay; //交强险保费
    private TextView bu_taxes; // 车船补交金额
    private TextView overdue; // 滞纳金
    private TextView now_taxes; // 车船关税
    private TextView car_pay; //商业车险
    private TextView post_pay; //交强险
    private TextView total_pay; //合计
    private TextView total_insurance_pay; //保险合计
    private TextView car_boat_pay; //车船税
    private TextView total_bottom_pay; //车船综合保险合计
    private TextView info4_save_money; // 立即报价节省金额值
    private Button info4_btn_next; //下一步
    private LinearLayout tianjin_container;//天津容器
    private TextView driver_spinner;//天津市选择
    private EditText taxer_name;//纳税人姓名
    private EditText taxer_no;//纳税人身份证号码
    private TextView info4_dongli_spinner; //动力类别选择
    private ArrayList<CarInsuranceKind> mainList; //主险列表
    /**
     * Indexed by the position chosen in the district dialog, the same index used for mTianjinList;
     * the picked entry becomes taxAuthcde. When compulsory cover is on and tianJin is "1",
     * getPremiumTrial can overwrite that value by matching the shown district name against
     * TianjinAreaUtils.
     */
    private String[] tianjinAreaCode = new String[]{"10100", "10200", "10300", "10400",
            "10500", "10600", "10700", "10800", "10900", "11000", "11100", "11200",
            "11300", "11400", "11500", "11600", "11700", "11900", "22100", "22200", "22300",
            "22400", "22500", "40100"};
    /**
     * Created in bindData once the plan arrives, so it stays null until the plan request succeeds.
     */
    private InsurancePlanAdapter adapter = null;
    /**
     * Keeps this empty default when the intent carries no extras; getInsurancePlan reads its
     * vehicle fields either way.
     */
    private EditVehicleDetailInfo checkedInfo = new EditVehicleDetailInfo();
    /**
     * Replaced with the clicked kind's coverage list on every amount-row click. getListData uses
     * its own local list of the same name instead.
     */
    private List<CarInsuranceCoverage> coverageList = new ArrayList<CarInsuranceCoverage>();
    /**
     * Built in the same order as coverageList, so a dialog position selects the matching coverage
     * label.
     */
    private List<String> mDialogList = null; //弹出框列表
    /**
     * The five join strings are reset and rebuilt by getListData on each commercial quote. They
     * hold parallel comma-separated entries, one per joined kind, and are sent as-is to the trial
     * and submit services.
     */
    private String joinKindCode = ""; // 拼接的险种代码
    private String joinKindName = ""; // 拼接的险种名称
    private String joinInsureFlag = ""; // 拼接的投保标志
    private String joinSeatNum = ""; // 拼接的座位数
    private String joinKindValue = ""; // 拼接的保险额度
    /**
     * Taken from the intent in initDatas. It is the display fallback in bindData and is sent in
     * every trial and submit request.
     */
    private String newCarAmt = ""; // 新车购置价
    private String vciBgnTm = ""; // 商业险开始时间
    private String vciEndTm = ""; // 商业险结束时间
    /**
     * Filled from the plan response in bindData and passed back unchanged in later requests.
     */
    private String lastVciEnd = ""; // 上一年商业险结束时间
    /**
     * Switched by the compulsory-cover radio group. It decides whether getPremiumTrial validates
     * the taxpayer fields or clears them.
     */
    private String tciFlag = "0"; // 是否投保交强险 0不投 1投
    private String addTreaty1 = "0"; // 外省车 0否 1是
    private String addTreaty2 = "0"; // 固定驾驶人 0否 1是
    private String taxPayerName = ""; // 纳税人名称
    private String taxPayerNo = ""; // 纳税人编号
    private String taxAuthcde = ""; // 纳税地区编号
    /**
     * Set to "11" by the commercial quote button and "12" by the compulsory quote button just
     * before getPremiumTrial. setBuinessPrice branches on it.
     */
    private String calType = ""; // 险种类型 11商业险 12交强险
    // 精准报价单个报价金额
    public String ioAmount = "";
    /**
     * ioAmount and payAmount get the before and after totals computed in setBuinessPrice and go to
     * quoteSubmit. Each Amt/RealAmt pair keeps the original and actual premium from the latest
     * trial of its kind, so one kind's totals persist while the other kind is re-quoted.
     */
    public String payAmount = "";
    public String vciRealAmt = "";
    public String vciAmt = "";
    public String tciRealAmt = "";
    public String tciAmt = "";
    public String mBoatRealAmt = "";
    public String mBoatAmt = "";
    /**
     * The nine driver strings are refreshed from the three driver rows by joinDriverString.
     * getPremiumTrial checks the name strings for Chinese characters.
     */
    private String driver_first_number_String = ""; // 驾驶人1证号
    private String driver_first_name_String = ""; // 驾驶人1姓名
    private String driver_first_date_String = ""; // 驾驶人1领证日期
    private String driver_second_number_String = ""; // 驾驶人2证号
    private String driver_second_name_String = ""; // 驾驶人2姓名
    private String driver_second_date_String = ""; // 驾驶人2领证日期
    private String driver_third_number_String = ""; // 驾驶人3证号
    private String driver_third_name_String = ""; // 驾驶人3姓名
    private String driver_third_date_String = ""; // 驾驶人3领证日期
    /**
     * Comma-joined values over the filled driver rows, built by joinDriverString and sent in the
     * trial request.
     */
    private String name = ""; // 固定驾驶人姓名
    private String drvLcnNo = ""; // 固定驾驶人证号
    private String drvLcnIssueDate = ""; // 固定驾驶人领证日期
    /**
     * The index of the chosen entry in mDongliList, as a string; "0" until the user picks one.
     */
    private String powerType = "0"; // 动力类别
    /**
     * Set only when the compulsory quote button passes its check; before that, trial and submit
     * requests send empty strings.
     */
    private String tciBgnTm = ""; // 交强险开始时间
    private String tciEndTm = ""; // 交强险结束时间
    /**
     * Set true by any successful trial, commercial or compulsory; the next button requires it.
     */
    public boolean isCanMust = false;
    /**
     * Set false by edits to the compulsory inputs and true after a compulsory quote, or when
     * compulsory cover is switched off.
     */
    public boolean isHasMust = true; // 交强险报价标志位
    /**
     * True only while the commercial quote button is disabled after a successful commercial trial,
     * as setBtnEnable manages it. Both the compulsory quote and next buttons require it.
     */
    public boolean isCanCreate = false;

    /**
     * The order of entries defines the powerType code sent to the server.
     */
    private List<String> mDongliList = new ArrayList<String>();//动力类型集合

    private List<String> mTianjinList = new ArrayList<String>(); //天津市

    /**
     * Read from shared preferences in initDatas. A value of "1" changes the labels, the visible
     * sections and the value source in bindData and getPremiumTrial.
     */
    private String feiGai = "";
    private String tianJin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before findViews, or every findViewById lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_activity_precise_price);
        requestTitleBar().setTitle("精确报价");
        //将本身加入弱引用缓存
        quotedPrice = new WeakReference<>(this);
        // Runs before findViews because findViews and the listeners branch on feiGai and tianJin.
        initDatas();
        findViews();
        // Listeners are attached after findViews because they capture the view fields it assigns.
        initEvents();
        // Runs last: its success path calls bindData, which writes into views found above.
        getInsurancePlan(); // 获取车险方案信息
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // Without extras, checkedInfo stays the default instance and newCarAmt stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            checkedInfo = (EditVehicleDetailInfo) bundle.getSerializable("car_checked_info");
            // String.valueOf turns the numeric purchase price into the text sent in requests and
            // shown as a fallback.
            newCarAmt = String.valueOf(checkedInfo.appendNewCarAmt);
            UleLog.error("newCarAmt", newCarAmt);
        }
        // Both flags are compared only against "1" (and "0" in bindData); any other stored value
        // falls into the default branches.
        feiGai = app.getSharedPreferences("FEIGAI");
        tianJin = app.getSharedPreferences("TIANJIN");
        System.out.println("feiGai==" + feiGai);
        System.out.println("tianJin==" + tianJin);
        UleLog.error("newCarAmt111", newCarAmt);
    }

    /**
     * 寻找控件
     */
    private void findViews() {
        info4_newcar_title = (TextView) findViewById(R.id.info4_newcar_title);
        info4_newcar_amt = (EditText) findViewById(R.id.info4_newcar_amt);
        // With feiGai "1" the amount field is titled as actual value, matching bindData, which
        // then shows actualAmt.
        if ("1".equals(feiGai)) {
            info4_newcar_title.setText("实际价值");
        } else {
            info4_newcar_title.setText("新车购置价");
        }
        info4_list = (ListView) findViewById(R.id.info4_list);
        info4_out_radiogroup_title = (TextView) findViewById(R.id.info4_out_radiogroup_title);
        info4_out_province_layout = (LinearLayout) findViewById(R.id.info4_out_province_layout);
        info4_out_province_rg = (RadioGroup) findViewById(R.id.info4_out_province_rg);
        info4_out_province_yes = (RadioButton) findViewById(R.id.info4_out_province_yes);
        info4_out_province_no = (RadioButton) findViewById(R.id.info4_out_province_no);
        info4_driver_person_layout = (LinearLayout) findViewById(R.id.info4_driver_person_layout);
        info4_driver_person_rg = (RadioGroup) findViewById(R.id.info4_driver_person_rg);
        info4_driver_person_yes = (RadioButton) findViewById(R.id.info4_driver_person_yes);
        info4_driver_person_no = (RadioButton) findViewById(R.id.info4_driver_person_no);
        // The same feiGai test hides the out-of-province and fixed-driver sections, so addTreaty1
        // and addTreaty2 stay "0" when those radios are not touched.
        if ("1".equals(feiGai)) {
            info4_out_radiogroup_title.setVisibility(View.GONE);
            info4_out_province_layout.setVisibility(View.GONE);
            info4_driver_person_layout.setVisibility(View.GONE);
        } else { // 默认
            info4_out_radiogroup_title.setVisibility(View.VISIBLE);
            info4_out_province_layout.setVisibility(View.VISIBLE);
            info4_driver_person_layout.setVisibility(View.VISIBLE);
        }
        info4_person_layout = (LinearLayout) findViewById(R.id.info4_person_layout);
        driver_first_number_et = (EditText) findViewById(R.id.driver_first_number_et);
        driver_first_name_et = (EditText) findViewById(R.id.driver_first_name_et);
        driver_first_date_et = (DatePicker) findViewById(R.id.driver_first_date_et);
        driver_second_number_et = (EditText) findViewById(R.id.driver_second_number_et);
        driver_second_name_et = (EditText) findViewById(R.id.driver_second_name_et);
        driver_second_date_et = (DatePicker) findViewById(R.id.driver_second_date_et);
        driver_third_number_et = (EditText) findViewById(R.id.driver_third_number_et);
        driver_third_name_et = (EditText) findViewById(R.id.driver_third_name_et);
        driver_third_date_et = (DatePicker) findViewById(R.id.driver_third_date_et);

        // Each driver number field gets numeric-only input and is given the bounds 0 and 11
        // through EditTextUtils.controlPhoneInputLength.
        driver_first_number_et.setInputType(InputType.TYPE_CLASS_NUMBER); // 设置仅能录入数字
        EditTextUtils.controlPhoneInputLength(driver_first_number_et, 0, 11);
        driver_second_number_et.setInputType(InputType.TYPE_CLASS_NUMBER); // 设置仅能录入数字
        EditTextUtils.controlPhoneInputLength(driver_second_number_et, 0, 11);
        driver_third_number_et.setInputType(InputType.TYPE_CLASS_NUMBER); // 设置仅能录入数字
        EditTextUtils.controlPhoneInputLength(driver_third_number_et, 0, 11);

        info4_total_text = (TextView) findViewById(R.id.info4_total_text);
        info4_quoted_price = (Button) findViewById(R.id.info4_quoted_price);
        info4_must_quoted_rg = (RadioGroup) findViewById(R.id.info4_must_quoted_rg);
        info4_must_quoted_yes = (RadioButton) findViewById(R.id.info4_must_quoted_yes);
        info4_must_quoted_no = (RadioButton) findViewById(R.id.info4_must_quoted_no);
        info4_must_quoted_layout = (LinearLayout) findViewById(R.id.info4_must_quoted_layout);
        info4_et_startdate = (DatePicker) findViewById(R.id.info4_et_startdate);
        info4_tv_quoted_enddate = (TextView) findViewById(R.id.info4_tv_quoted_enddate);
        info4_dongli_spinner = (TextView) findViewById(R.id.info4_dongli_spinner);
        tianjin_container = (LinearLayout) findViewById(R.id.tianjin_container);
        driver_spinner = (TextView) findViewById(R.id.driver_spinner);

        taxer_name = (EditText) findViewById(R.id.taxer_name);
        taxer_no = (EditText) findViewById(R.id.taxer_no);

        info4_must_price = (Button) findViewById(R.id.info4_must_price);
        strong_pay = (TextView) findViewById(R.id.must_strong_pay);
        bu_taxes = (TextView) findViewById(R.id.must_bu_taxes);

        overdue = (TextView) findViewById(R.id.must_overdue);
        now_taxes = (TextView) findViewById(R.id.must_now_taxes);
        should_pay = (TextView) findViewById(R.id.must_should_pay);
        car_pay = (TextView) findViewById(R.id.all_car_pay);
        post_pay = (TextView) findViewById(R.id.total_post_pay);
        total_pay = (TextView) findViewById(R.id.all_total_pay);
        total_insurance_pay = (TextView) findViewById(R.id.all_total_insurance_pay);
        car_boat_pay = (TextView) findViewById(R.id.all_car_boat_pay);
        total_bottom_pay = (TextView) findViewById(R.id.all_total_bottom_pay);

        info4_save_money = (TextView) findViewById(R.id.info4_save_money);
        info4_btn_next = (Button) findViewById(R.id.info4_btn_next);
        // The dialog lists are filled here, before initEvents, so the dialogs never open on empty
        // data. setDate needs info4_et_startdate, found above.
        setDongliInfo(); // 动力类型
        setTianjinInfo();
        setDate();
    }

    /**
     * 动力类型
     */
    private void setDongliInfo() {
        // The position of each entry is the powerType sent, so reordering or inserting entries
        // changes the codes. For example, picking the third entry sends "2".
        mDongliList.add("汽油");
        mDongliList.add("柴油");
        mDongliList.add("混合");
        mDongliList.add("电力");
        mDongliList.add("天然气");
        mDongliList.add("液化石油气");
        mDongliList.add("甲醇");
        mDongliList.add("乙醇");
        mDongliList.add("太阳能");
        mDongliList.add("混合动力");
        mDongliList.add("无");
        mDongliList.add("其他");
    }

    private void setTianjinInfo() {
        // The list position also indexes tianjinAreaCode, so both arrays must keep the same order.
        mTianjinList.add("和平区");
        mTianjinList.add("河东区");
        mTianjinList.add("河西区");
        mTianjinList.add("南开区");
        mTianjinList.add("河北区");
        mTianjinList.add("红桥区");
        mTianjinList.add("塘沽区");
        mTianjinList.add("汉沽区");
        mTianjinList.add("大港区");
        mTianjinList.add("东丽区");
        mTianjinList.add("西青区");
        mTianjinList.add("津南区");
        mTianjinList.add("北辰区");
        mTianjinList.add("武清区");
        mTianjinList.add("宁河县");
        mTianjinList.add("静海县");
        mTianjinList.add("蓟县");
    }

    /**
     * 投保起期
     */
    private void setDate() {
        // Shows the initial end date, derived by Util.getYears from the start date's current text,
        // before the user changes anything.
        info4_tv_quoted_enddate.setText(Util.getYears(info4_et_startdate.getText().toString()) + "二十四时止");
        //投保起期变化时，更新投保止期
        info4_et_startdate.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each change of the start date refreshes the end-date label and reopens the
                // compulsory quote button, because the old compulsory price no longer fits the
                // dates.
                info4_tv_quoted_enddate.setText(Util.getYears(s.toString()) + "二十四时止");
                setBtnEnable(true, info4_must_price); // 设置可选
                isHasMust = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 业务逻辑
     */
    private void initEvents() {
        //-是否为外省车点击事件
        info4_out_province_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // addTreaty1 is sent in trial and submit requests; IDs other than the two buttons
                // leave it unchanged.
                if (checkedId == R.id.info4_out_province_yes) {
                    //是
                    addTreaty1 = "1";
                } else if (checkedId == R.id.info4_out_province_no) {
                    //否
                    addTreaty1 = "0";
                }
                // Re-enabling the commercial button through setBtnEnable also zeroes its total and
                // clears isCanCreate, which forces a new commercial quote.
                setBtnEnable(true, info4_quoted_price); // 返回可选
            }
        });

        //固定驾驶人点击事件
        info4_driver_person_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // addTreaty2 "1" shows the driver rows and makes getPremiumTrial require driver
                // data.
                if (checkedId == R.id.info4_driver_person_yes) {
                    //是
                    addTreaty2 = "1";
                    info4_person_layout.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.info4_driver_person_no) {
                    //否
                    addTreaty2 = "0";
                    info4_person_layout.setVisibility(View.GONE);
                }
                setBtnEnable(true, info4_quoted_price); // 返回可选
            }
        });

        //交强险是否投保点击事件
        info4_must_quoted_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing yes shows the start-date section, and the taxpayer block only when
                // tianJin is "1". Choosing no hides the section; getPremiumTrial then clears the
                // taxpayer values.
                if (checkedId == R.id.info4_must_quoted_yes) {
                    //是
                    tciFlag = "1";
                    info4_must_quoted_layout.setVisibility(View.VISIBLE);
                    if ("1".equals(tianJin)) {
                        tianjin_container.setVisibility(View.VISIBLE);
                    } else {
                        tianjin_container.setVisibility(View.GONE);
                    }
                    isHasMust = false;
                } else if (checkedId == R.id.info4_must_quoted_no) {
                    //否
                    tciFlag = "0";
                    info4_must_quoted_layout.setVisibility(View.GONE);
                    isHasMust = true;
                }
                // Either answer reopens the compulsory quote button so the choice can be priced.
                setBtnEnable(true, info4_must_price);
            }
        });


        //立即报价的点击事件
        info4_quoted_price.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // calType must be set before getPremiumTrial because setBuinessPrice reads it when
                // the response arrives.
                calType = "11"; //点击该按钮即表示商业险报价
                // The join strings and driver fields must be rebuilt before the request, since
                // getPremiumTrial sends them and validates the driver fields.
                getListData(); // 获取列表数据
                getPremiumTrial();
            }
        });

        //动力类型点击事件
        info4_dongli_spinner.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                ProvinceDialog dialog = new ProvinceDialog(PrecisePriceActivity.this, R.style.dialog_style2);
                dialog.setDatas(mDongliList);
                dialog.setTitle("请选动力类型");
                // The dialog always opens on its first entry, whatever was picked before.
                final int defaulPosition = 0;
                dialog.setPosition(defaulPosition);
                dialog.setOnProvinceItemClick(new ProvinceDialog.OnProvinceItemClick() {

                    @Override
                    public void OnProvinceClick(View v, int position) {
                        // The bounds check skips positions beyond the list, leaving powerType and
                        // the label unchanged.
                        if (position < mDongliList.size()) {
                            setBtnEnable(true, info4_must_price); // 返回可选
                            info4_dongli_spinner.setText(mDongliList.get(position));
                            isHasMust = false;
                            // The index becomes the code: choosing the entry at index 3 sets
                            // powerType to "3".
                            powerType = String.valueOf(position);
                        }
                    }
                });
                dialog.show();
            }
        });

        //天津市区选择点击事件
        driver_spinner.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                ProvinceDialog dialog = new ProvinceDialog(PrecisePriceActivity.this, R.style.dialog_style2);
                dialog.setDatas(mTianjinList);
                dialog.setTitle("请选市区");
                final int defaulPosition = 0;
                dialog.setPosition(defaulPosition);
                dialog.setOnProvinceItemClick(new ProvinceDialog.OnProvinceItemClick() {

                    @Override
                    public void OnProvinceClick(View v, int position) {
                        if (position < mTianjinList.size()) {
                            setBtnEnable(true, info4_must_price); // 返回可选
                            driver_spinner.setText(mTianjinList.get(position));
                            isHasMust = false;
                            // Takes the code at the same index as the picked district name.
                            taxAuthcde = tianjinAreaCode[position];
                        }
                    }
                });
                dialog.show();
            }
        });

        //交强险报价点击事件
        info4_must_price.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The compulsory quote is refused until a commercial quote has succeeded and its
                // button is still disabled, that is, isCanCreate is true.
                if (!isCanCreate) {
                    Toast.makeText(PrecisePriceActivity.this, "请计算商业险", Toast.LENGTH_SHORT).show();
                } else {
                    calType = "12";
                    // The start text gets a midnight time, and the end date, from Util.getYears,
                    // gets 23:59:59. For example, a start text of 2020-01-01 becomes "2020-01-01
                    // 00:00:00".
                    tciBgnTm = info4_et_startdate.getText().toString() + " 00:00:00"; // 交强险开始时间
                    tciEndTm = Util.getYears(tciBgnTm) + " 23:59:59"; // 交强险结束时间
                    getPremiumTrial();
                }
            }
        });

        //下一步点击事件
        info4_btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: a valid commercial quote first, then any successful trial;
                // only then is the quote submitted.
                if (!isCanCreate) {
                    Toast.makeText(PrecisePriceActivity.this, "请计算商业险或者交强险保费", Toast.LENGTH_SHORT).show();
                } else if (!isCanMust) {
                    Toast.makeText(PrecisePriceActivity.this, "请计算交强险保费", Toast.LENGTH_SHORT).show();
                } else {
                    quoteSubmit();
                }
            }
        });
    }

    /**
     * 获取投保信息
     */
    private void getInsurancePlan() {
        UleLog.error("checkedInfo.cVehicleCode", checkedInfo.cVehicleCode);
        // The plan request carries the vehicle description from checkedInfo; numeric fields are
        // converted with String.valueOf.
        AsyncGetInsurancePlanService planService = new AsyncGetInsurancePlanService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
                "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, checkedInfo.cVehicleCode
                , checkedInfo.cVehicleName, checkedInfo.cVehicleBrand, String.valueOf(checkedInfo.appendNewCarAmt),
                String.valueOf(checkedInfo.cLimitLoadPerson), checkedInfo.cExtMsr, checkedInfo.cVehicleFamily,
                checkedInfo.cImportType, String.valueOf(checkedInfo.cWholeWeight),
                String.valueOf(checkedInfo.cVehicleTonnage), checkedInfo.cModelDesc, checkedInfo.cMarketTimestamp);

        planService.setInsurancePlanServiceLinstener(new AsyncGetInsurancePlanService.GetInsurancePlanServiceLinstener() {
            @Override
            public void Success(httptaskresult result, CarInsurancePlanModle item) {
                // Loading is ended first on every response. A null item produces no message, and a
                // code other than "0000" shows the server message.
                app.endLoading();
                if (item != null) {
                    if (item.returnCode.equals("0000")) {
                        CarInsuranceScheme insuranceScheme = item.insuranceScheme;
                        bindData(insuranceScheme);
                    } else {
                        showToast("" + item.returnMessage, toastLong);
                    }
                }
            }

            @Override
            public void Start(httptaskresult result) {
                app.startLoading(PrecisePriceActivity.this);
            }

            @Override
            public void Failure(httptaskresult result) {
                app.endLoading();
            }
        });
        // Exceptions thrown while starting the request are only printed, so the screen stays
        // without a plan list.
        try {
            planService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据绑定
     *
     * @param insuranceScheme
     */
    private void bindData(CarInsuranceScheme insuranceScheme) {
        // Picks the amount shown in the price field according to feiGai.
        String carActAmt = insuranceScheme.actualAmt; //  实际价值
        String carAmt = insuranceScheme.vhlNewCarAmt; // 新车购置价
        // feiGai "1" shows actualAmt. "0" shows vhlNewCarAmt, or newCarAmt when that is empty. Any
        // other value shows newCarAmt. For example, feiGai "0" with an empty vhlNewCarAmt and
        // newCarAmt "150000.0" shows "150000.0 元".
        if ("1".equals(feiGai)) {
            info4_newcar_amt.setText(carActAmt + " 元");
        } else if ("0".equals(feiGai)) {
            if (ValueUtils.isStrEmpty(carAmt)) {
                info4_newcar_amt.setText(newCarAmt + " 元");
            } else {
                info4_newcar_amt.setText(carAmt + " 元");
            }
        } else {
            info4_newcar_amt.setText(newCarAmt + " 元");
        }

        List<CarInsuranceKind> kindList = insuranceScheme.kindList; // 商业险种列表
        // Only kinds flagged as main become rows, so row i always corresponds to mainList entry i.
        mainList = getMain(kindList);
        System.out.println("mainList.size()==" + mainList.size());
        // The adapter gets the checkbox listener and the amount-click listener defined below,
        // which tie row widgets back to this activity.
        adapter = new InsurancePlanAdapter(this, mainList, changeListener, listener);
        info4_list.setAdapter(adapter);
        // The list is sized to show every row at once, so the code can reach rows through
        // getChildAt with the same index as mainList.
        setListViewHeightBasedOnChildren(info4_list);
        lastVciEnd = insuranceScheme.lastVciEnd; // 上年终止时间
    }

    /**
     * 根据mainflag筛选主险
     *
     * @param kindList
     * @return
     */
    private ArrayList<CarInsuranceKind> getMain(List<CarInsuranceKind> kindList) {
        // Keeps kinds whose mainflag is exactly "1", in their original order. For example, flags
        // "1","0","1" keep the first and third kinds. An empty input gives an empty list.
        ArrayList<CarInsuranceKind> mainList = new ArrayList<CarInsuranceKind>();
        for (int i = 0; i < kindList.size(); i++) {
            if ("1".equals(kindList.get(i).mainflag)) {
                mainList.add(kindList.get(i));
            }
        }
        return mainList;
    }

    /**
     * 获取试算结果
     */
    private void getPremiumTrial() {


        // Taxpayer data is collected and required only when compulsory cover is on and tianJin is
        // "1"; with cover off, the values are blanked so stale ones are not sent.
        if ("1".equals(tciFlag)) {
            if ("1".equals(tianJin)) {
                taxPayerName = taxer_name.getText().toString();
                taxPayerNo = taxer_no.getText().toString();
                String area = driver_spinner.getText().toString();
                // Matching by the shown district name; with no match, taxAuthcde keeps its earlier
                // value.
                ArrayList<TianjinArea> areas = TianjinAreaUtils.getTianjinAreas();
                for (int i = 0; i < areas.size(); i++) {
                    if (area.equals(areas.get(i).areaName)) {
                        taxAuthcde = areas.get(i).areaCode;
                    }
                }

                // The request is abandoned if the taxpayer name or ID is empty; name is checked
                // first.
                if (ValueUtils.isStrEmpty(taxPayerName)) {
                    showToast("请填写纳税人姓名", toastLong);
                    return;
                } else if (ValueUtils.isStrEmpty(taxPayerNo)) {
                    showToast("请填写纳税人身份证号", toastLong);
                    return;
                }
            }
        } else {
            taxPayerName = "";
            taxPayerNo = "";
            taxAuthcde = "";
        }

        // The joined driver fields come from joinDriverString, run by getListData, so a compulsory
        // quote uses values from the last commercial quote click.
        if (addTreaty2.equals("1")) {
            if (name.equals("") || drvLcnNo.equals("") || drvLcnIssueDate.equals("")) {
                showToast("请填写固定驾驶人", toastLong);
                return;
            }

            String name1 = driver_first_name_String;
            String name2 = driver_second_name_String;
            String name3 = driver_third_name_String;
            // Each non-empty driver name must pass ValueUtils.isChinese; the first failing name
            // stops the request.
            if (ValueUtils.isStrNotEmpty(name1) && !ValueUtils.isChinese(name1)) {
                Toast.makeText(PrecisePriceActivity.this, "请输入正确的中文姓名", Toast.LENGTH_SHORT).show();
                return;
            } else if (ValueUtils.isStrNotEmpty(name2) && !ValueUtils.isChinese(name2)) {
                Toast.makeText(PrecisePriceActivity.this, "请输入正确的中文姓名", Toast.LENGTH_SHORT).show();
                return;
            } else if (ValueUtils.isStrNotEmpty(name3) && !ValueUtils.isChinese(name3)) {
                Toast.makeText(PrecisePriceActivity.this, "请输入正确的中文姓名", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The argument order must match the service constructor: plan selections, dates, power
        // type and amounts, flags, calType, driver data, then taxpayer data.
        AsyncPremiumTrialService trialService = new AsyncPremiumTrialService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
                "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, joinKindCode, joinKindName, joinInsureFlag,
                joinSeatNum, joinKindValue, tciBgnTm, tciEndTm, powerType, newCarAmt, vciBgnTm, vciEndTm, lastVciEnd, tciFlag, addTreaty1, addTreaty2, calType, name, drvLcnNo,
                drvLcnIssueDate, taxPayerName, taxPayerNo, taxAuthcde);
        trialService.setPremiumTrialServiceLinstener(new AsyncPremiumTrialService.PremiumTrialServiceLinstener() {

            @Override
            public void Success(httptaskresult arg0, CarPremiumTrialModle premiumTrial) {
                app.endLoading();
                if (premiumTrial != null) {
                    if (premiumTrial.returnCode.equals("0000")) {
                        // Any successful trial sets isCanMust, whether the commercial or the
                        // compulsory price was requested.
                        isCanMust = true;
                        // 报价试算结果展示
                        setBuinessPrice(premiumTrial);
                    } else {
                        showToast(String.valueOf(premiumTrial.returnMessage), toastLong);
                    }
                }
            }

            @Override
            public void Start(httptaskresult arg0) {
                app.startLoading(PrecisePriceActivity.this);
            }

            @Override
            public void Failure(httptaskresult arg0) {
                app.endLoading();
            }
        });
        try {
            trialService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置商业险、交强险、车船税的价格
     *
     * @param premiumTrial
     */
    private void setBuinessPrice(CarPremiumTrialModle premiumTrial) {
        // All six premiums arrive as strings; the commercial and compulsory totals are refreshed
        // below from the fields they are stored in.
        String nRealPrm = premiumTrial.nRealPrm; // 商业险险种总实际保费
        String nPrm = premiumTrial.nPrm; // 商业险险种总原保费
        String nTraffRealPrm = premiumTrial.nTraffRealPrm; // 交强险总实际保费
        String nTraffPrm = premiumTrial.nTraffPrm; // 交强险总原保费
        String nTaxRealPrm = premiumTrial.nTaxRealPrm; // 车船税总实际保费
        String nTaxPrm = premiumTrial.nTaxPrm; // 车船总原保费
        // For a commercial quote, the button is disabled (which sets isCanCreate), the total is
        // shown, and per-kind fees are written into the rows.
        if ("11".equals(calType)) {
            System.out.println("11");
            setBtnEnable(false, info4_quoted_price);
            // Float.parseFloat needs nRealPrm to be a number text; "%.2f" turns 1234.5 into
            // "1234.50".
            info4_total_text.setText("" + String.format("%.2f", Float.parseFloat(nRealPrm)));
            vciAmt = nPrm; // 精准报价单个报价原保费
            vciRealAmt = nRealPrm; // 精准报价单个报价实际保费
            List<FeeListInfo> feeListInfos = premiumTrial.feelistInfo; // 险种明细列表
            if (ValueUtils.isListNotEmpty(feeListInfos)) {
                for (int i = 0; i < feeListInfos.size(); i++) {
                    String ioKindCode = feeListInfos.get(i).ioKindCode;
                    String nPrmFee = feeListInfos.get(i).nPrmFee;
                    // Each fee entry is matched against every row. A row showing the no-cover
                    // label gets "0.00", and the row whose mainList code equals ioKindCode gets
                    // the fee.
                    for (int j = 0; j < info4_list.getChildCount(); j++) {
                        LinearLayout layout0 = (LinearLayout) info4_list.getChildAt(j);
                        TextView tv_text = (TextView) layout0.findViewById(R.id.insurance_item_choice_text);
                        TextView item_no = (TextView) layout0.findViewById(R.id.insurance_item_price);
                        if ("不投保".equals(tv_text.getText().toString())) {
                            item_no.setText("0.00");
                        }
                        // Row j and mainList entry j describe the same kind, which is why one
                        // index reaches both.
                        if (ioKindCode.equals(mainList.get(j).ioKindCode)) {
                            LinearLayout layout = (LinearLayout) info4_list.getChildAt(j);
                            TextView item_price = (TextView) layout.findViewById(R.id.insurance_item_price);
                            item_price.setText("" + setPrice(nPrmFee));
                        }

                    }
                }
            }
        } else if ("12".equals(calType)) {
            // For a compulsory quote, only its button is disabled; isCanCreate is left as is. The
            // compulsory and vehicle-tax premiums replace their earlier values.
            setBtnEnable(false, info4_must_price);
            isHasMust = true;
            tciRealAmt = nTraffRealPrm; // 精准报价单个交强险报价实际保费
            tciAmt = nTraffPrm; // 精准报价单个交强险报价原保费
            mBoatRealAmt = nTaxRealPrm; // 精准报价单个车船税报价实际保费
            mBoatAmt = nTaxPrm; // 精准报价单个车船税报价原保费
            strong_pay.setText("" + setPrice(nTraffRealPrm));
            // The vehicle-tax actual premium is shown in both should_pay and now_taxes, while
            // bu_taxes and overdue are fixed at zero.
            should_pay.setText("" + setPrice(nTaxRealPrm));
            bu_taxes.setText("0.00");
            overdue.setText("0.00");
            now_taxes.setText("" + setPrice(nTaxRealPrm));
        }
        // Totals use the latest values of both kinds. For example, commercial 1000, compulsory 950
        // and tax 300 give ioTotal 1950 and payTotal 2250.
        String ioTotal = String.valueOf(String2Double.sum(vciRealAmt, tciRealAmt));
        String payTotal = String.valueOf(String2Double.sum(mBoatRealAmt, ioTotal));
        String before = String.valueOf(String2Double.sum(vciAmt, String.valueOf(String2Double.sum(tciAmt, mBoatAmt))));
        String after = String.valueOf(String2Double.sum(vciRealAmt, String.valueOf(String2Double.sum(tciRealAmt, mBoatRealAmt))));
        // The saving is the original total minus the actual total. For example, originals
        // 1200+950+300=2450 against actual 2250 give 200.
        String save = String.valueOf(String2Double.sub(before, after));
        ioAmount = before;
        payAmount = after;
        car_pay.setText("" + setPrice(vciRealAmt));
        post_pay.setText("" + setPrice(tciRealAmt));
        total_pay.setText("" + setPrice(ioTotal));
        total_insurance_pay.setText("" + setPrice(ioTotal));
        car_boat_pay.setText("" + setPrice(mBoatRealAmt));
        total_bottom_pay.setText("" + setPrice(payTotal));
        info4_save_money.setText("原价" + setPrice(before) + "元   网上投保为您节省了" + setPrice(save) + "元");
    }

    /**
     * 格式化价格
     *
     * @param price
     * @return
     */
    private String setPrice(String price) {
        // Empty input is treated as "0", so an empty string gives "0.00" and "12.5" gives "12.50";
        // a non-numeric string makes parseFloat throw.
        return String.format("%.2f", Float.parseFloat(ValueUtils.isStrEmpty(price) ? "0" : price));
    }

    /**
     * 报价提交,判断是否进入下一步
     */
    private void quoteSubmit() {
        // The submit request repeats the trial fields and adds the before and after totals and the
        // commercial premiums.
        AsyncQuoteSubmitService quoteSubmit = new AsyncQuoteSubmitService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
                "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, joinKindCode, joinKindName, joinInsureFlag,
                joinSeatNum, joinKindValue, tciBgnTm, tciEndTm, powerType, newCarAmt, vciBgnTm, vciEndTm, lastVciEnd, tciFlag, addTreaty1, addTreaty2, calType, ioAmount, payAmount, vciRealAmt, vciAmt);
        quoteSubmit.setQuoteSubmitServiceLinstener(new AsyncQuoteSubmitService.QuoteSubmitServiceLinstener() {

            @Override
            public void Success(httptaskresult arg0, ResultViewModle arg1) {
                app.endLoading();
                if (arg1 != null) {
                    // Only a "0000" code moves on to InputInsureActivity; other codes show the
                    // server message, and a null result does nothing beyond ending loading.
                    if (arg1.returnCode.equals("0000")) {
                        goActy(InputInsureActivity.class);
                    } else {
                        showToast("" + arg1.returnMessage, toastLong);
                    }
                }
            }

            @Override
            public void Start(httptaskresult arg0) {
                app.startLoading(PrecisePriceActivity.this);
            }

            @Override
            public void Failure(httptaskresult arg0) {
                app.endLoading();
            }
        });
        try {
            quoteSubmit.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 投保金额选择点击事件
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The row index is parsed from the view's tag and used for both mainList and
            // info4_list children.
            int position = Integer.parseInt(v.getTag().toString());
            CarInsuranceKind insuranceKind = mainList.get(position);
            final String subKindCode = insuranceKind.subKindCode;
            // The field is replaced here so the labels built next line up with the dialog
            // positions.
            coverageList = insuranceKind.coverage;
            mDialogList = new ArrayList<String>();
            for (int j = 0; j < coverageList.size(); j++) {
                mDialogList.add(coverageList.get(j).label);
            }
            // The row's label and checkbox are captured final so the dialog callback can update
            // them.
            LinearLayout layout = (LinearLayout) info4_list.getChildAt(position);
            final TextView tv_text = (TextView) layout.findViewById(R.id.insurance_item_choice_text);
            final CheckBox item_checkbox = (CheckBox) layout.findViewById(R.id.insurance_item_checkbox);
            final ProvinceDialog dialog = new ProvinceDialog(PrecisePriceActivity.this, R.style.dialog_style2);
            dialog.setDatas(mDialogList);
            dialog.setTitle("请选择投保金额");
            dialog.setOnProvinceItemClick(new ProvinceDialog.OnProvinceItemClick() {

                @Override
                public void OnProvinceClick(View v, int position) {
                    setBtnEnable(true, info4_quoted_price); // 返回可选
                    tv_text.setText(mDialogList.get(position)); // 选择的值
                    // 对不投保特殊处理
                    if ("不投保".equals(mDialogList.get(position))) {
                        // Choosing no cover clears the dependent rows named in subKindCode. Their
                        // labels show no cover, and their checkboxes are unchecked and disabled,
                        // as are their choice areas.
                        if (ValueUtils.isStrNotEmpty(subKindCode)) { // 含有附加险
                            if (subKindCode.contains(",")) { // 含有多个附加险
                                // A code list such as "A,B" splits into A and B, and each row's
                                // shown code is compared with every entry.
                                String[] subCodeArr = subKindCode.split(",");
                                for (int i = 0; i < info4_list.getChildCount(); i++) {
                                    LinearLayout layout = (LinearLayout) info4_list.getChildAt(i);
                                    RelativeLayout item_choice_layout = (RelativeLayout) layout.findViewById(R.id.insurance_item_choice_layout);
                                    CheckBox item_checkbox = (CheckBox) layout.findViewById(R.id.insurance_item_checkbox);
                                    TextView item_tv_text = (TextView) layout.findViewById(R.id.insurance_item_choice_text);
                                    TextView subCode = (TextView) layout.findViewById(R.id.insurance_item_code);
                                    String subIOCode = subCode.getText().toString();
                                    for (int j = 0; j < subCodeArr.length; j++) {
                                        if (subIOCode.equals(subCodeArr[j])) {
                                            item_tv_text.setText("不投保");
                                            item_checkbox.setChecked(false);
                                            item_checkbox.setEnabled(false);
                                            item_choice_layout.setClickable(false);
                                        }
                                    }
                                }
                            } else { // 含有单个附加险
                                for (int i = 0; i < info4_list.getChildCount(); i++) {
                                    LinearLayout layout = (LinearLayout) info4_list.getChildAt(i);
                                    RelativeLayout item_choice_layout = (RelativeLayout) layout.findViewById(R.id.insurance_item_choice_layout);
                                    CheckBox item_checkbox = (CheckBox) layout.findViewById(R.id.insurance_item_checkbox);
                                    TextView item_tv_text = (TextView) layout.findViewById(R.id.insurance_item_choice_text);
                                    TextView subCode = (TextView) layout.findViewById(R.id.insurance_item_code);
                                    String subIOCode = subCode.getText().toString();
                                    // A single dependent code must equal the row's shown code
                                    // exactly.
                                    if (subIOCode.equals(subKindCode)) {
                                        item_tv_text.setText("不投保");
                                        item_checkbox.setChecked(false);
                                        item_checkbox.setEnabled(false);
                                        item_choice_layout.setClickable(false);
                                    }
                                }
                            }
                        }
                        // The clicked row's own checkbox is also unchecked and disabled, so
                        // getListData will not join its extra coverage.
                        item_checkbox.setChecked(false);
                        item_checkbox.setEnabled(false);
                    } else {
                        // Any covered amount re-enables every row's checkbox and choice area,
                        // undoing earlier no-cover locks.
                        item_checkbox.setEnabled(true);
                        for (int i = 0; i < info4_list.getChildCount(); i++) {
                            LinearLayout layout = (LinearLayout) info4_list.getChildAt(i);
                            RelativeLayout item_choice_layout = (RelativeLayout) layout.findViewById(R.id.insurance_item_choice_layout);
                            CheckBox item_checkbox = (CheckBox) layout.findViewById(R.id.insurance_item_checkbox);
                            item_checkbox.setEnabled(true);
                            item_choice_layout.setClickable(true);
                        }
                    }
                }
            });
            // The dialog always opens on its first entry.
            final int defaulPosition = 0;
            dialog.setPosition(defaulPosition);
            dialog.show();
        }
    };

    /**
     * checkbox点击事件
     */
    CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Any checkbox change invalidates the commercial quote via setBtnEnable.
            setBtnEnable(true, info4_quoted_price); // 返回可选
        }
    };

    @Override
    public String getName() {
        return null;
    }

    /**
     * 动态计算listview高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        InsurancePlanAdapter listAdapter = (InsurancePlanAdapter) listView.getAdapter();
        // Without an adapter the height is left unchanged.
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            // Each row is built and measured unconstrained; the heights are summed.
            for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit between rows, so there are count−1 of them. For example, three rows of
            // 100 with a divider of 2 give 304.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

    /**
     * 险种字段拼接
     */
    private void getListData() {
        // 拼接字段初始化
        joinKindCode = "";
        // All join strings are cleared first, because the join helpers append to them.
        joinKindName = "";
        joinKindValue = "";
        joinInsureFlag = "";
        joinSeatNum = "";
        // The driver fields are refreshed before the rows so getPremiumTrial validates current
        // input.
        joinDriverString(); // 拼接固定驾驶人
        // Rows and mainList are walked with the same index; each row adds one main-kind entry,
        // plus one extra entry before it when its checkbox is visible and checked.
        for (int i = 0; i < info4_list.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) info4_list.getChildAt(i);
            CheckBox checkBox = (CheckBox) layout.findViewById(R.id.insurance_item_checkbox);
            TextView tv_text = (TextView) layout.findViewById(R.id.insurance_item_choice_text);
            String testStr = tv_text.getText().toString();
            CarInsuranceKind insuranceKind = mainList.get(i);
            List<CarInsuranceCoverage> coverageList = insuranceKind.coverage;
            String value = "";
            // The shown label is mapped back to its coverage value; if no label matches, an empty
            // value is joined.
            for (int j = 0; j < coverageList.size(); j++) {
                CarInsuranceCoverage coverage = coverageList.get(j);
                if (testStr.equals(coverage.label)) {
                    value = coverage.value;
                }
            }
            String ioKindCode = insuranceKind.ioKindCode; // 获取ioKindCode
            String ioKindName = insuranceKind.ioKindName; // 获取ioKindName
            String seatNum = insuranceKind.seatNum; // 获取seatNum
            // The no-cover label gives flag "0"; any other label gives "1".
            if ("不投保".equals(testStr)) { // 投保标示
                joinInsureFlag("0");
            } else {
                joinInsureFlag("1");
            }

            // A missing seat count is sent as "0" so every join list keeps one entry per kind.
            if (ValueUtils.isStrEmpty(seatNum)) { // 座位数
                seatNum = "0";
            }

            // The extra coverage is joined ahead of the main kind, always flagged "1", with its
            // own seat count and amount.
            if (checkBox.getVisibility() == View.VISIBLE) { // 判断checkbox是否可见
                if (checkBox.isChecked()) { // 若选中拼接附加险
                    CarInsuranceSub subInfo = insuranceKind.subInsInfor; // 附加险信息
                    joinKindCode(subInfo.subIoKindCode);
                    joinKindName(subInfo.subIoKindName);
                    if (ValueUtils.isStrEmpty(subInfo.subSeatNum)) { // 座位数
                        joinSeatNum("0");
                    } else {
                        joinSeatNum(subInfo.subSeatNum);
                    }
                    joinInsureFlag("1"); // 投保标示
                    joinKindValue(subInfo.subKindValue);
                }
            }
            // The main kind's code, name, seat count and value are appended last for this row,
            // keeping all five lists aligned.
            joinKindCode(ioKindCode);
            joinKindName(ioKindName);
            joinSeatNum(seatNum);
            joinKindValue(value);
        }
    }

    /**
     * 拼接险种代码
     */
    private String joinKindCode(String str) {
        // The first value goes in bare, later ones after a comma. For example, "" then "A" gives
        // "A", then "B" gives "A,B". The four helpers below work the same way on their own fields.
        if (ValueUtils.isStrEmpty(joinKindCode)) {
            joinKindCode += str;
        } else {
            joinKindCode += "," + str;
        }
        return joinKindCode;
    }

    /**
     * 拼接险种名称
     */
    private String joinKindName(String str) {
        if (ValueUtils.isStrEmpty(joinKindName)) {
            joinKindName += str;
        } else {
            joinKindName += "," + str;
        }
        return joinKindName;
    }

    /**
     * 拼接座位数
     */
    private String joinSeatNum(String str) {
        if ((ValueUtils.isStrEmpty(joinSeatNum))) {
            joinSeatNum += str;
        } else {
            joinSeatNum += "," + str;
        }
        return joinSeatNum;
    }

    /**
     * 拼接保险额度
     */
    private String joinKindValue(String str) {
        if (ValueUtils.isStrEmpty(joinKindValue)) {
            joinKindValue += str;
        } else {
            joinKindValue += "," + str;
        }
        return joinKindValue;
    }

    /**
     * 拼接投保标示
     */
    private String joinInsureFlag(String str) {
        if (ValueUtils.isStrEmpty(joinInsureFlag)) {
            joinInsureFlag += str;
        } else {
            joinInsureFlag += "," + str;
        }
        return joinInsureFlag;
    }

    /**
     * 拼接固定驾驶人
     */
    private void joinDriverString() {
        // The text of all three driver rows is copied, including empty rows.
        driver_first_number_String = driver_first_number_et.getText().toString(); // 固定驾驶人1驾驶证号
        driver_first_name_String = driver_first_name_et.getText().toString(); // 固定驾驶人1姓名
        driver_first_date_String = driver_first_date_et.getText().toString(); // 固定驾驶人1领证日期
        driver_second_number_String = driver_second_number_et.getText().toString(); // 固定驾驶人2驾驶证号
        driver_second_name_String = driver_second_name_et.getText().toString(); // 固定驾驶人2姓名
        driver_second_date_String = driver_second_date_et.getText().toString(); // 固定驾驶人2领证日期
        driver_third_number_String = driver_third_number_et.getText().toString(); // 固定驾驶人3驾驶证号
        driver_third_name_String = driver_third_name_et.getText().toString(); // 固定驾驶人3姓名
        driver_third_date_String = driver_third_date_et.getText().toString(); // 固定驾驶人3领证日期

        // Non-empty values are joined with commas in row order. For example, names from rows one
        // and two give "N1,N2"; number and date fields are built the same way.
        if (ValueUtils.isStrNotEmpty(driver_first_name_String)) {
            name = driver_first_name_String; // 第一个固定驾驶人姓名
        }

        if (ValueUtils.isStrNotEmpty(driver_second_name_String)) {
            name += "," + driver_second_name_String; // 第二个固定驾驶人姓名
        }

        if (ValueUtils.isStrNotEmpty(driver_third_name_String)) {
            name += "," + driver_third_name_String; // 第三个固定驾驶人姓名
        }

        if (ValueUtils.isStrNotEmpty(driver_first_number_String)) {
            drvLcnNo = driver_first_number_String; // 第一个固定驾驶人证号
        }

        if (ValueUtils.isStrNotEmpty(driver_second_number_String)) {
            drvLcnNo += "," + driver_second_number_String; // 第二个固定驾驶人证号
        }

        if (ValueUtils.isStrNotEmpty(driver_third_number_String)) {
            drvLcnNo += "," + driver_third_number_String; // 第三个固定驾驶人证号
        }

        if (ValueUtils.isStrNotEmpty(driver_first_date_String)) {
            drvLcnIssueDate = driver_first_date_String; // 第一个固定驾驶人领证时间
        }

        if (ValueUtils.isStrNotEmpty(driver_second_date_String)) {
            drvLcnIssueDate += "," + driver_second_date_String; // 第二个固定驾驶人领证时间
        }

        if (ValueUtils.isStrNotEmpty(driver_third_date_String)) {
            drvLcnIssueDate += "," + driver_third_date_String; // 第三个固定驾驶人领证时间
        }
    }

    /**
     * 设置按钮可用状态
     *
     * @param isEnable
     * @param btn
     */
    private void setBtnEnable(boolean isEnable, Button btn) {
        // Enabling sets the color and makes the button clickable. For the commercial button, it
        // also zeroes the total and clears isCanCreate.
        if (isEnable) {
            btn.setBackgroundColor(Color.parseColor("#FF5400"));
            btn.setEnabled(true);
            if (info4_quoted_price == btn) { // 立即报价
                info4_total_text.setText("0.00");
                isCanCreate = false;
            }
        } else {
            // Disabling the commercial button marks a valid commercial quote by setting
            // isCanCreate.
            if (info4_quoted_price == btn) { // 立即报价
                isCanCreate = true;
            }
            btn.setBackgroundColor(Color.parseColor("#FF5400"));
            // The disabled look is the same color with its background alpha lowered to 100 of 255,
            // and clicks are blocked.
            btn.getBackground().setAlpha(100);
            btn.setEnabled(false);
        }
    }
}
