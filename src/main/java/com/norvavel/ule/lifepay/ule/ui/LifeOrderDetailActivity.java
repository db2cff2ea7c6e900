/*
 * Shows one life-payment order, read from the extra order_detail_info, and lets the user pay it or
 * pay it again. initView binds the views, initViewData and setRowTitle fill them and pick labels,
 * images and visibility from the order's status, subType and classId, and setLinstener wires the
 * one action button. Status "3" orders jump to OrderToPay inside LifeActivity; others first fetch
 * supported areas through getCityAreaNew and, when the order's city is found, jump to LifePayment.
 * mIsPayAgain, set on click and cleared in the lookup callback, separates a repeat-payment lookup
 * from the one setBannerIcon starts when the page opens.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.life.service.AsyncGetPayLifeAreaServiceNew;
import com.norvavel.ule.common.life.domain.LifeArea;
import com.norvavel.ule.common.life.domain.LifeAreaViewModle;
import com.norvavel.ule.common.life.domain.LifeOrder;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.ule.ui.obj.CitysCache;
import com.norvavel.ule.lifepay.ule.ui.wgt.LifePayment;
import com.norvavel.ule.lifepay.ule.ui.wgt.OrderToPay;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @功能描述:订单详情主界面
 */
public class LifeOrderDetailActivity extends BaseActivity {

    public static final String BUNDLE_COMPANY_KEY = "company_name";
    public static final String BUNDLE_PROVINCE_KEY = "province_key";
    public static final String BUNDLE_TIME_KEY = "order_time";
    public static final String BUNDLE_CITY_KEY = "city_key";
    public final static String BUNDLE_NUMBER_KEY = "order_number";
    public final static String BUNDLE_AMOUNT_KEY = "amount";
    public static final String BUNDLE_SUB_TYPE_KEY = "type";
    public static final String BUNDLE_STATE_KEY = "state";

    public static final String BUNDLE_ORDERTYPE_KEY = "order_type";
    public static final String BUNDLE_BILL_KEY = "bill_key";

    public static final String BUNDLE_BILL_AMOUNT_KEY = "bill_amount";
    public static final String BUNDLE_PAY_TIME_KEY = "order_pay_time";

    TextView rowTitle01;

    TextView rowTitle04;
    TextView payBillKey;
    TextView payTime;

    TextView payAmount;
    String payedTime;
    TextView mTvPayNumber;
    String createTime;
    /**
     * Set by the area lookup to the code of the entry matching the order's city; goToLifePayment
     * copies it into the CitysCache, so it is null until a lookup has matched.
     */
    String cityCode;
    String companyName;
    String province;
    String city;
    String number;
    String amount;
    String state;
    String showAmount;
    String showState;
    String subType;
    String showType;
    /**
     * Starts empty and takes the banner of the matching area after a lookup.
     */
    String banner = "";
    String orderTypeString;
    String billKey;

    /**
     * Formatted amount still due, built in initViewData and shown in payAmount with the currency
     * suffix.
     */
    String mPayAmount = "";

    /**
     * Area entry matched by the lookup, passed to LifePayment as lifearea_cache.
     */
    LifeArea lifeArea;
    Button btnGoPayOrRe;
    /**
     * Required: initView and the methods it calls dereference it without a check, so the activity
     * expects the order_detail_info extra.
     */
    private LifeOrder order;

    private LinearLayout pay_process_layout;
    private LinearLayout refund_card_no_layout;
    private LinearLayout pay_ways_layout;
    private LinearLayout layout_group_nopay;
    private LinearLayout ll_ulife_payment_order;

    private TextView pay_order_no; // 订单号
    private TextView coupon_amount; // 免缴金额
    private TextView total_amount; // 实缴金额
    private TextView pay_ways; //付款方式
    private TextView refund_card_no; //退款银行尾号
    private TextView tv_amount;
    private TextView pay_number_tx;//缴费户号
    private TextView pay_state; //订单状态
    private TextView pay_company_name; //缴费机构
    private TextView user_name; //缴费姓名
    private TextView pay_time1;
    private TextView pay_time2;
    private TextView pay_time3;
    private ImageView pay_imge;//流程图
    /**
     * True only while a repeat-payment lookup is pending; the lookup callback clears it when the
     * city matches, and it stays set when no area matches.
     */
    private boolean mIsPayAgain = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_order_detail_layout_new);
        requestTitleBar().setTitle("订单详情");
        if (getIntent().getSerializableExtra("order_detail_info") != null) {
            order = (LifeOrder)getIntent().getSerializableExtra("order_detail_info");
        }
        // initView must run after the order is loaded because it fills the views from it at once.
        initView();

    }

    @Override
    protected void jumpInner(Action act) {

    }

    @Override
    protected void notifyNetworkChange(boolean state) {

    }

    /**
     * 初始化布局
     */
    private void initView() {
        btnGoPayOrRe = (Button)findViewById(R.id.order_start_gopay);
        pay_company_name = (TextView)findViewById(R.id.pay_company_name);
        tv_amount = (TextView)findViewById(R.id.amount);
        pay_number_tx = (TextView)findViewById(R.id.pay_number_tx);
        user_name = (TextView)findViewById(R.id.user_name);
        coupon_amount = (TextView)findViewById(R.id.coupon_amount);
        total_amount = (TextView)findViewById(R.id.total_amount);
        pay_order_no = (TextView)findViewById(R.id.pay_order_no);
        pay_time1 = (TextView)findViewById(R.id.pay_time1);
        pay_time2 = (TextView)findViewById(R.id.pay_time2);
        pay_time3 = (TextView)findViewById(R.id.pay_time3);
        pay_ways = (TextView)findViewById(R.id.pay_ways);
        refund_card_no = (TextView)findViewById(R.id.refund_card_no);
        pay_process_layout = (LinearLayout)findViewById(R.id.pay_process_layout);
        pay_imge = (ImageView)findViewById(R.id.pay_imge);
        refund_card_no_layout = (LinearLayout)findViewById(R.id.refund_card_no_layout);
        pay_state = (TextView)findViewById(R.id.pay_state);
        pay_ways_layout = (LinearLayout)findViewById(R.id.pay_ways_layout);
        layout_group_nopay = (LinearLayout)findViewById(R.id.layout_group_nopay);
        mTvPayNumber = (TextView)findViewById(R.id.pay_number);
        rowTitle04 = (TextView)findViewById(R.id.row_title_04);
        ll_ulife_payment_order = (LinearLayout)findViewById(R.id.ll_ulife_payment_order);
        payAmount = (TextView)findViewById(R.id.pay_amount);
        payBillKey = (TextView)findViewById(R.id.bill_key);
        payTime = (TextView)findViewById(R.id.pay_time);

        // Views are filled before the click listener is attached, and filling may already start
        // the area lookup through setBannerIcon.
        initViewData();
        setLinstener();
    }

    /**
     * 初始化监听
     */
    private void setLinstener() {
        btnGoPayOrRe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (order != null) {

                    UleMobileLog.onClick(LifeOrderDetailActivity.this, "", "继续缴费",
                            order.escOrderid, PostLifeApplication.domainUser.userID);

                    // Status "3" is the unpaid state that setRowTitle labels with the pay-now
                    // text, so it goes straight to payment; for any other status with a visible
                    // button the flag is raised before the lookup so its callback continues to
                    // LifePayment.
                    if (order.status.equals("3")) {
                        goToPay();
                    } else {
                        // 再次缴费
                        mIsPayAgain = true;
                        getCityAreaNew();
                    }

                }

            }
        });
    }

    /**
     * 再次缴费转到缴费界面
     */
    private void goToLifePayment() {
        // Runs only from the lookup callback after a match, so cityCode and lifeArea already hold
        // the matched entry; the bill key serves as the cache's family id and as the
        // repeat-payment number, and life_pay_agian "1" marks the launch as a repeat payment.
        final String type = order.subType;
        final CitysCache citysCache = new CitysCache();
        citysCache.mCityCode = cityCode;
        citysCache.mCompanyCode = order.companyId;
        citysCache.mFamilyId = order.billKey;
        LifeArea lifeAreaCache = lifeArea;

        UleMobileLog.onClick(LifeOrderDetailActivity.this, "", "再次缴费", "",
                PostLifeApplication.domainUser.userID);
        Action action = new Action();
        action.actyName = LifeActivity.class.getName();
        action.wgtClass = LifePayment.class.getName();
        action.parameters.put("city_cache", citysCache);
        action.parameters.put("lifearea_cache", lifeAreaCache);
        action.parameters.put("life_pay_agian", "1");
        action.parameters.put("life_pay_agian_city_number", order.billKey);
        action.parameters.put("life_pay_agian_city", order.transCity);
        action.parameters.put("life_pay_agian_companyid", order.companyId);
        action.parameters.put("life_pay_agian_companyname", order.companyName);
        action.parameters.put("lifepaytype", type);

        jump(action);
    }

    /**
     * 去支付
     */
    private void goToPay() {
        Action action = new Action();
        action.actyName = LifeActivity.class.getName();
        action.wgtClass = OrderToPay.class.getName();
        // The order id serves both as the only sub-order and as the payment certificate, and
        // nothing is treated as prepaid.
        final OrderToPay.OrderPayParams params = new OrderToPay.OrderPayParams(2);
        params.subOrderList.add(order.escOrderid);
        params.payCertificate = order.escOrderid;
        params.orderAmount = order.amount;
        params.supportPayType = order.order_type;
        params.prePayAmount = "0";
        params.skipType = "LIFE";
        params.orderType = order.orderType;
        params.subType = order.subType;
        params.lifeNumber = order.billKey;
        // The place is province-city when both are present, for example province A and city B give
        // "A-B" before filtering; an empty city leaves the province alone, even if it is empty
        // too, and an empty province leaves the city.
        if (TextUtils.isEmpty(order.transCity)) {
            params.lifePlace = UtilTools.stringFilter(order.transProvince);
        } else if (TextUtils.isEmpty(order.transProvince)) {
            params.lifePlace = UtilTools.stringFilter(order.transCity);
        } else {
            params.lifePlace = UtilTools.stringFilter(order.transProvince + "-" + order.transCity);
        }

        params.lifeName = order.accountName;
        params.lifeUnit = order.companyName;
        params.buyerPayTime = order.buyerPayTime;
        action.parameters.put("orderParam", params);
        jump(action);
    }

    /**
     * 设置默认值
     */
    private void initViewData() {
        order.subType.equals("5004");
        // The title rows are filled before the amount, and setBannerIcon may start the area lookup
        // for unpaid orders.
        setRowTitle();
        setBannerIcon();
        // Status is compared as a number here: below 4, for example "3", the due amount is amount
        // minus payedAmount, so "100" and "30" give String.valueOf(70.0) = "70.0" before
        // formatting; a value that will not parse falls back to the full amount, as do statuses of
        // 4 and above, such as "91".
        if (Integer.parseInt(order.status) < 4) {
            try {
                mPayAmount = UtilTools.formatCurrency(String.valueOf(Double
                        .parseDouble(order.amount) - Double.parseDouble(order.payedAmount)));
            } catch (NumberFormatException e) {
                mPayAmount = UtilTools.formatCurrency(order.amount);
            }
        } else {
            mPayAmount = UtilTools.formatCurrency(order.amount);
        }
        payAmount.setText(mPayAmount + getString(R.string.rmb_suffix));
    }

    /**
     * 设置标题
     */
    private void setRowTitle() {
        UleLog.error("order_type", order.order_type);
        // The number-row label depends on subType first, then classId; subType 1107 overrides the
        // classId label, and a classId other than "1", "2" or "3" keeps whatever text the layout
        // has.
        if (order.subType.equals("5004")) {
            mTvPayNumber.setText("缴费电话");
        } else {
            if (order.classId.equals("3")) {
                mTvPayNumber.setText("缴费户号");
            } else if (order.classId.equals("2")) {
                mTvPayNumber.setText("设备识别号");
            } else if (order.classId.equals("1")) {
                mTvPayNumber.setText("条形码");
            }

            if (order.subType.equals("1107")) {
                mTvPayNumber.setText("预存户号");
            }
        }
        // The fourth row shows the pay time for status 7, the seller response time under a refund
        // label for 9 and 91, and the creation time otherwise.
        if (order.status.equals("7")) {
            rowTitle04.setText("支付时间");
            payTime.setText(order.buyerPayTime);
        } else if ("9".equals(order.status) || "91".equals(order.status)) {
            rowTitle04.setText("退款时间");
            payTime.setText(order.sellerRespondTime);
        } else {
            rowTitle04.setText("下单时间");
            payTime.setText(order.orderCreateTime);
        }

        // 缴费机构
        pay_company_name.setText(order.companyName);
        // 缴费户号
        pay_number_tx.setText(order.billKey);

        // The account-name row is hidden when the name is null, empty or the literal text "null".
        if (order.accountName == null || order.accountName.equals("") || order.accountName.equals("null")) {
            ll_ulife_payment_order.setVisibility(View.GONE);
        } else {
            user_name.setText(order.accountName);
        }

        // 订单号
        pay_order_no.setText(order.escOrderid);
        // 户号
        pay_number_tx.setText(order.billKey);
        // 缴费金额
        tv_amount.setText(UtilTools.formatCurrency(order.amount) + "元");
        // 免缴金额
        coupon_amount.setText(UtilTools.formatCurrency(order.couponAmount) + "元");
        // 实缴金额
        total_amount.setText(UtilTools.formatCurrency(order.billAmount) + "元");
        // 付款方式
        pay_ways.setText(order.payType);
        // 退款银行尾号
        refund_card_no.setText(order.cardNum + "（卡后四位）");
        // 订单状态
        pay_state.setText(order.orderStatus);

        //设置流程图
        if ("91".equals(order.status)) {
            // Status 91 uses one process diagram and statuses 4 and 5 another; both add an
            // estimate nine days after creation and hide the action button.
            pay_process_layout.setVisibility(View.VISIBLE);
            pay_imge.setImageDrawable(getResources().getDrawable(R.drawable.ulife_liuchengtu));
            setPayTime(order, 9);
            btnGoPayOrRe.setVisibility(View.GONE);
        } else if ("4".equals(order.status) || "5".equals(order.status)) {
            pay_process_layout.setVisibility(View.VISIBLE);
            pay_imge.setImageDrawable(getResources().getDrawable(R.drawable.ulife_lct_jf));
            setPayTime(order, 9);
            btnGoPayOrRe.setVisibility(View.GONE);
        } else {
            // Every other status keeps the button: pay-now text with the unpaid group hidden for
            // "3", pay-again text with it shown otherwise.
            btnGoPayOrRe.setVisibility(View.VISIBLE);
            pay_process_layout.setVisibility(View.GONE);
            //设置支付状态
            if ("3".equals(order.status)) {
                btnGoPayOrRe.setText("立即支付");
                layout_group_nopay.setVisibility(View.GONE);
            } else {
                btnGoPayOrRe.setText("再次缴费");
                layout_group_nopay.setVisibility(View.VISIBLE);
            }
        }

        //设置交易状态
        if ("9".equals(order.status) || "91".equals(order.status)) {
            // Refund statuses 9 and 91 swap the payment-method row for the refund card row.
            refund_card_no_layout.setVisibility(View.VISIBLE);
            pay_ways_layout.setVisibility(View.GONE);
        } else {
            refund_card_no_layout.setVisibility(View.GONE);
            pay_ways_layout.setVisibility(View.VISIBLE);
        }

    }

    private void setPayTime(LifeOrder order, int day) {
        String orderCreateTime = order.orderCreateTime;
        // Expects orderCreateTime in the form yyyy-MM-dd HH:mm:ss: the first ten characters give
        // the date, and the text from index 10 up to three characters before the end, trimmed,
        // gives HH:mm with the seconds dropped.
        String year = orderCreateTime.substring(0, 10).trim();
        String huors = orderCreateTime.substring(10, orderCreateTime.length() - 3).trim();
        // 预计返回时间
        String newyaer = nDaysAfterOneDateString(year, day);

        //设置时间
        pay_time1.setText(year + "\n" + huors);
        // The first two steps both show the creation time; the third shows the date that lies the
        // given number of days later, nine from the callers here, with a 00:00 deadline.
        pay_time2.setText(year + "\n" + huors);
        pay_time3.setText("预计" + newyaer + "\n00:00前");
    }

    public String nDaysAfterOneDateString(String basicDate, int n) {
        // The pattern matches the date part cut out in setPayTime; a string that fails to parse
        // leaves tmpDate null.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date tmpDate = null;
        try {
            tmpDate = df.parse(basicDate);
        } catch (Exception e) {
            // 日期型字符串格式错误
        }
        // Adds n calendar days to the parsed local date, so with n = 9 the date shown is nine
        // calendar days after the order date in every time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(tmpDate);
        cal.add(Calendar.DATE, n);
        return df.format(cal.getTime());
    }

    /**
     * 设置缴费图标
     */
    private void setBannerIcon() {
        // Only unpaid orders other than subType 5004 look up areas on open; with mIsPayAgain
        // false, that lookup just records banner, cityCode and lifeArea.
        if (order.status.equals("3") && !order.subType.equals("5004")) {
            getCityAreaNew();
        }
    }

    private void getCityAreaNew() {
        // The lookup is scoped to the order's subType, and its message id is OrderList followed by
        // the application's msgid.
        AsyncGetPayLifeAreaServiceNew service = new AsyncGetPayLifeAreaServiceNew(
                PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "OrderList"
                        + PostLifeApplication.msgid, PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(), order.subType);
        service.setHttps(true);
        service.setGetPayLifeAreaServiceLinstener(new AsyncGetPayLifeAreaServiceNew.GetPayLifeAreaServiceLinstenerNew() {

            @Override
            public void Success(httptaskresult result, LifeAreaViewModle item) {
                // Each finished request ends the loading indicator that Start showed before the
                // result is examined.
                app.endLoading();
                if (item != null) {
                    boolean isExist = false;
                    // returnCode "0000" is success; any other code shows the server's
                    // returnMessage, and a null item shows nothing.
                    if (item.returnCode.equals("0000")) {
                        if (item.lifeInfo != null && item.lifeInfo.size() != 0) {
                            for (int i = 0; i < item.lifeInfo.size(); i++) {
                                // The first entry whose area equals the order's city wins; an
                                // empty city never matches.
                                if (!TextUtils.isEmpty(order.transCity)
                                        && order.transCity.equals(item.lifeInfo.get(i).area)) {
                                    banner = item.lifeInfo.get(i).banner;
                                    cityCode = item.lifeInfo.get(i).code;
                                    lifeArea = item.lifeInfo.get(i);
                                    if (mIsPayAgain) {
                                        isExist = true;
                                        mIsPayAgain = false;
                                        goToLifePayment();
                                    }
                                    break;
                                }
                            }

                            // isExist is set only on a repeat-payment match, so the
                            // unsupported-city message appears only when a repeat lookup finds no
                            // city; an empty lifeInfo list shows no message.
                            if (!isExist && mIsPayAgain) {
                                Toast.makeText(LifeOrderDetailActivity.this, "该城市暂不支持此项业务", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                    } else {
                        Toast.makeText(LifeOrderDetailActivity.this, item.returnMessage,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void Start(httptaskresult result) {
                app.startLoading(LifeOrderDetailActivity.this);
            }

            @Override
            public void Failure(httptaskresult result) {
                // Failure also clears the loading indicator, then shows the task's message.
                app.endLoading();
                Toast.makeText(LifeOrderDetailActivity.this, result.Message, Toast.LENGTH_SHORT)
                        .show();
            }
        });
        // Exceptions thrown while starting the request are printed and otherwise dropped.
        try {
            service.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getName() {
        // Returns a fixed identifier for this screen, independent of the order shown.
        return "ORDERDETAIL";
    }
}
