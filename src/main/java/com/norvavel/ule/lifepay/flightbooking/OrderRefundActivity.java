/*
 * Shows the passengers of a flight order and lets the user pick which tickets to refund, then
 * sends the chosen tickets to a partial-refund service. onCreate reads the order from the intent.
 * setModelsData then splits its passengers into outbound and return lists and counts the adults
 * and children who have not been refunded. setUsualData fills the flight headers and adds one
 * tappable row per refundable ticket. The row listeners keep refundModel and the per-leg selected
 * counters in step. They refuse any toggle that would leave more children than adults on a leg,
 * and on a round trip they refuse an outbound ticket while the same passenger's return ticket is
 * still refundable or being refunded. The confirm button joins the selected person and trip
 * numbers and passes them to refund.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncReturnPartTicketRequstService;
import com.norvavel.ule.api.travel.service.AsyncReturnPartTicketRequstService.ReturnPartTicketRequstServiceLinstener;
import com.norvavel.ule.common.travel.domain.PartRequestViewModle;
import com.norvavel.ule.common.travel.domain.TravelOrderDetailViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.Model.RefundModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 订单详情的退票申请
 */
public class OrderRefundActivity extends BaseActivity implements
        OnClickListener {

    /**
     * Passenger type counted as an adult. setModelsData compares against the same literal "01", so
     * both places must change together or the totals and the selected counters would disagree.
     */
    private static final String CHENGREN = "01";

    private final String TAG = "OrderRefundActivity";

    /**
     * Intent extra key under which the caller puts a serializable TravelOrderDetailViewModle;
     * onCreate reads it back with getSerializableExtra.
     */
    public static String DETAIL_DATA = "detail_data"; // 订单详情返回数据

    private TravelOrderDetailViewModle mDetailOrder; // 订单详情返回数据

    // model
    private List<RefundModel> goModel = new ArrayList<RefundModel>();

    /**
     * Return-leg passengers in input order; every entry has isReturnCheck set so the success
     * handler knows which container holds its row.
     */
    private List<RefundModel> returnModel = new ArrayList<RefundModel>();

    /**
     * Tickets currently selected on either leg, in the order they were tapped. The isChecked flag
     * on each model keeps a ticket from being added twice.
     */
    private List<RefundModel> refundModel = new ArrayList<RefundModel>();

    private TextView notice;
    private Button confirm;
    private LinearLayout return_container;
    private LinearLayout refund_return_person;
    private LinearLayout refund_go_person;

    private TextView refund_go_number;
    private TextView refund_return_number;
    private TextView refund_go_line;
    private TextView refund_return_line;
    private TextView go_declare_btn;
    private TextView return_declare_btn;
    private TextView go_plane_declare;
    private TextView return_plane_declare;
    /**
     * Whether the outbound and return notice texts are shown; both start false, so the first tap
     * on a notice button reveals it.
     */
    private boolean rightToBottom1, rightToBottom2;

    // 不能退票人公用变量
    private int goAdultNum; // 去程总成人数
    /**
     * The totals count every ticket whose backStatus is not "1". That includes status "9", which
     * setPersonData does not show as a row, so such tickets count toward the totals but can never
     * be selected.
     */
    private int goChildrenNum; // 去程总儿童数

    private int goCheckAdultNum; // 选中数成人数
    private int goCheckChildrenNum; // 去程选中儿童数

    private int returnAdultNum; // 返程总成人数
    private int returnChildrenNum; // 返程总儿童数

    private int returnCheckAdultNum; // 返程选中的成人数
    private int returnCheckChildrenNum; // 返程选中的儿童数

    /**
     * Orders passengers by personNo read as a decimal integer; a personNo that is not a number
     * makes Integer.parseInt throw during the sort.
     */
    private Comparator<RefundModel> comparator = new Comparator<RefundModel>() {

        @Override
        public int compare(RefundModel lhs, RefundModel rhs) {
            int lNo = Integer.parseInt(lhs.personNo);
            int rNo = Integer.parseInt(rhs.personNo);
            return lNo - rNo;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_flight_order_refund);
        requestTitleBar().setTitle("退票申请");
        mDetailOrder = (TravelOrderDetailViewModle) getIntent()
                .getSerializableExtra(DETAIL_DATA);
        // The models must be built before setUsualData, which turns them into rows; initView must
        // run before it too, since setUsualData writes into the views it looks up.
        setModelsData();
        initView();
        setUsualData();

    }

    private void initView() {
        return_container = (LinearLayout) findViewById(R.id.return_container);
        refund_return_person = (LinearLayout) findViewById(R.id.refund_return_person);
        refund_go_person = (LinearLayout) findViewById(R.id.refund_go_person);
        refund_go_number = (TextView) findViewById(R.id.refund_go_number);
        refund_go_line = (TextView) findViewById(R.id.refund_go_line);
        go_declare_btn = (TextView) findViewById(R.id.go_declare_btn);
        go_plane_declare = (TextView) findViewById(R.id.go_plane_declare);

        refund_return_number = (TextView) findViewById(R.id.refund_return_number);
        refund_return_line = (TextView) findViewById(R.id.refund_return_line);
        return_declare_btn = (TextView) findViewById(R.id.return_declare_btn);
        return_plane_declare = (TextView) findViewById(R.id.return_plane_declare);

        notice = (TextView) findViewById(R.id.notice);
        confirm = (Button) findViewById(R.id.confirm);

        go_declare_btn.setOnClickListener(this);
        return_declare_btn.setOnClickListener(this);
        confirm.setOnClickListener(this);

    }

    private void setModelsData() {

        // With no order or no passengers both lists stay empty and no rows are added later.
        if (mDetailOrder != null && mDetailOrder.cstmInfo != null
                && mDetailOrder.cstmInfo.size() > 0) {
            int size = mDetailOrder.cstmInfo.size();
            for (int i = 0; i < size; i++) {
                // Only tripNo "1" counts as outbound; any other value, not just "2", is treated as
                // the return leg. tripNo, backStatus and type must be non-null or equals throws.
                if (mDetailOrder.cstmInfo.get(i).tripNo.equals("1")) {// 去程
                    RefundModel go = new RefundModel();
                    go.certNo = mDetailOrder.cstmInfo.get(i).certNo;
                    go.cstmName = mDetailOrder.cstmInfo.get(i).cstmName;
                    go.personNo = mDetailOrder.cstmInfo.get(i).personNo;
                    go.tripNo = mDetailOrder.cstmInfo.get(i).tripNo;
                    go.backStatus = mDetailOrder.cstmInfo.get(i).backStatus;
                    go.type = mDetailOrder.cstmInfo.get(i).type;
                    // Tickets with backStatus "1" are left out of the adult and child totals that
                    // the escort rule is checked against.
                    if (!go.backStatus.equals("1")) {
                        if (!go.type.equals("01")) {
                            goChildrenNum++;
                        } else {
                            goAdultNum++;
                        }
                    }
                    goModel.add(go);
                } else {// 返程
                    RefundModel re = new RefundModel();
                    re.certNo = mDetailOrder.cstmInfo.get(i).certNo;
                    re.cstmName = mDetailOrder.cstmInfo.get(i).cstmName;
                    re.personNo = mDetailOrder.cstmInfo.get(i).personNo;
                    re.tripNo = mDetailOrder.cstmInfo.get(i).tripNo;
                    re.backStatus = mDetailOrder.cstmInfo.get(i).backStatus;
                    re.type = mDetailOrder.cstmInfo.get(i).type;
                    if (!re.backStatus.equals("1")) {
                        if (!re.type.equals("01")) {
                            returnChildrenNum++;
                        } else {
                            returnAdultNum++;
                        }
                    }
                    re.isReturnCheck = true;
                    returnModel.add(re);
                }
            }
        }

        // Only goModel is sorted; returnModel keeps the input order. The go listener finds a
        // passenger's return ticket by name, so the two orders need not match.
        Collections.sort(goModel, comparator);
        Collections.sort(refundModel, comparator);
    }

    private void setUsualData() {
        // Looks up an icon named after the lowercased airline code and gives it fixed 40x40
        // bounds.
        Drawable dr = getResources().getDrawable(getCategoryDrawable(mDetailOrder.airline.toLowerCase()));
        dr.setBounds(0, 0, 40, 40);
        refund_go_number.setText(mDetailOrder.airlineName + " "
                + mDetailOrder.flightNo);
        refund_go_line.setText(mDetailOrder.departCity + " - "
                + mDetailOrder.arriveCity);
        go_plane_declare.setText(mDetailOrder.etMemo);
        setPersonData(refund_go_person, goModel, goListener);
        // flightType "2" marks a round trip: the return section is shown and filled. Any other
        // value hides the notice instead, and the return container is left as the layout defines
        // it.
        if (mDetailOrder.flightType.equals("2")) {
            return_container.setVisibility(View.VISIBLE);
            Drawable d = getResources().getDrawable(getCategoryDrawable(mDetailOrder.airline2.toLowerCase()));
            d.setBounds(0, 0, 40, 40);
            refund_return_number.setText(mDetailOrder.airlineName2 + " "
                    + mDetailOrder.flightNo2);
            refund_return_line.setText(mDetailOrder.departCity2 + " - "
                    + mDetailOrder.arriveCity2);
            return_plane_declare.setText(mDetailOrder.etMemo2);
            setPersonData(refund_return_person, returnModel, returnListener);
        } else {
            notice.setVisibility(View.GONE);
        }

    }

    /**
     * Adds one row per ticket whose backStatus is "0" or "2" and gives each shown ticket its row
     * position in index. For statuses [0, 1, 2], the first ticket gets 0, the second gets no row,
     * and the third gets 1.
     */
    private void setPersonData(LinearLayout container, List<RefundModel> data, OnClickListener listener) {
        int index = 0;
        for (RefundModel r : data) {
            if (r.backStatus.equals("0") || r.backStatus.equals("2")) {
                View view = getLayoutInflater().inflate(
                        R.layout.ulife_flight_refund_person_item, null);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView identify = (TextView) view.findViewById(R.id.identify);
                name.setText(r.cstmName);
                identify.setText(r.certNo);
                view.setOnClickListener(listener);
                // The model is stored as the row's tag; the click listeners read it back, and the
                // success handler finds the row again with findViewWithTag.
                view.setTag(r);
                container.addView(view);
                r.index = index;
                index++;
            }
        }

    }

    /**
     * Reads the R.drawable field whose name equals the given string through reflection, so a code
     * like "ab" resolves to the resource named ab. If there is no such field, or any other error
     * occurs, it falls back to ulife_flight_mu.
     */
    private int getCategoryDrawable(String drawable1) {
        int r = R.drawable.ulife_flight_mu;
        try {

            r = R.drawable.class.getField(drawable1).getInt(null);

        } catch (Throwable e) {
        }
        return r;
    }

    /**
     * 去程
     */
    private OnClickListener goListener = new OnClickListener() {
        public void onClick(View v) {
            // The row's current position in the container overwrites the index set by
            // setPersonData.
            int index = refund_go_person.indexOfChild(v);
            RefundModel m = (RefundModel) v.getTag();
            CheckBox check = (CheckBox) v.findViewById(R.id.check);
            m.index = index;
            if (m.isChecked) {
                // Unchecking a child puts one child back on the flight. After that, the unselected
                // adults (goAdultNum - goCheckAdultNum) must still be at least the unselected
                // children (goChildrenNum - goCheckChildrenNum + 1), which rearranges to this
                // test. Unchecking an adult is never refused.
                if (goCheckAdultNum > goAdultNum - goChildrenNum
                        + goCheckChildrenNum - 1 && !m.type.equals(CHENGREN)) {
                    Toast.makeText(OrderRefundActivity.this,
                            "一名儿童或婴儿必须有一名成人陪护才能乘机，成人数需大于等于儿童数",
                            Toast.LENGTH_SHORT).show();
                } else {
                    m.isChecked = false;
                    refundModel.remove(m);
                    check.setChecked(false);
                    if (!m.type.equals(CHENGREN)) {
                        goCheckChildrenNum = goCheckChildrenNum - 1;
                    } else {
                        goCheckAdultNum = goCheckAdultNum - 1;
                    }
                }

            } else {
                // Checking an adult takes one adult off the flight, and this refuses it when the
                // adults left would be fewer than the unselected children. Example: 2 adults, 1
                // child, nothing selected. The first adult passes, since 0+1 > 2-1+0 is false. The
                // second is refused, since 1+1 > 1 would leave 0 adults with 1 child. Checking a
                // child is never refused.
                if (goChildrenNum != 0
                        && goCheckChildrenNum != goChildrenNum
                        && goCheckChildrenNum < goChildrenNum
                        && goCheckAdultNum + 1 > goAdultNum - goChildrenNum
                        + goCheckChildrenNum && m.type.equals(CHENGREN)) {
                    Toast.makeText(OrderRefundActivity.this,
                            "一名儿童或婴儿必须有一名成人陪护才能乘机，成人数需大于等于儿童数",
                            Toast.LENGTH_SHORT).show();
                } else {

                    if (mDetailOrder.flightType.equals("2")) {
                        // The same passenger's return ticket is the return row with the same
                        // name, wherever it sits in returnModel; -1 when there is none.
                        int rIndex = -1;
                        for (int i = 0; i < returnModel.size() && rIndex < 0; i++) {
                            if (returnModel.get(i).cstmName.equals(m.cstmName)) {
                                rIndex = i;
                            }
                        }

                        // 查看退票人返程的舱位状态是否可退票，必须是其他状态才能退票
                        if (rIndex >= 0) {
                            // A return status of "0" or "2" means the ticket is still refundable
                            // and must be refunded on its own first. This holds even if its row is
                            // selected in this same session, because backStatus is not changed
                            // locally.
                            if (returnModel.get(rIndex).backStatus.equals("0")
                                    || returnModel.get(rIndex).backStatus
                                    .equals("2")) {
                                Toast.makeText(
                                        OrderRefundActivity.this,
                                        m.cstmName + "必须先退返程票，才能退去程票",
                                        Toast.LENGTH_SHORT).show();
                                // Returning here skips the counter update below, which is right
                                // because the row was not checked.
                                return;
                            } else if (returnModel.get(rIndex).backStatus
                                    .equals("9")) {
                                Toast.makeText(
                                        OrderRefundActivity.this,
                                        m.cstmName + "的返程票正在退票中，暂时不能退去程票",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                m.isChecked = true;
                                refundModel.add(m);
                                check.setChecked(true);
                            }
                        } else {
                            // No return ticket for this passenger: the outbound one is refunded
                            // as on a one-way trip, and so counted below.
                            m.isChecked = true;
                            refundModel.add(m);
                            check.setChecked(true);
                        }
                    } else {
                        m.isChecked = true;
                        refundModel.add(m);
                        check.setChecked(true);
                    }

                    // 计算选中的成人数和儿童数
                    if (!m.type.equals(CHENGREN)) {
                        goCheckChildrenNum = goCheckChildrenNum + 1;
                    } else {
                        goCheckAdultNum = goCheckAdultNum + 1;
                    }

                }
            }
        }

    };

    /**
     * 返程
     */
    private OnClickListener returnListener = new OnClickListener() {
        public void onClick(View v) {
            // As in the outbound listener, the index is refreshed from the row's position in its
            // container.
            int index = refund_return_person.indexOfChild(v);
            RefundModel r = (RefundModel) v.getTag();
            CheckBox check = (CheckBox) v.findViewById(R.id.check);
            r.index = index;
            if (r.isChecked) {
                // Same escort test as on the outbound leg, using the return totals: unchecking a
                // child is refused if the unselected adults would fall below the unselected
                // children.
                if (returnCheckAdultNum > returnAdultNum - returnChildrenNum
                        + returnCheckChildrenNum - 1 && !r.type.equals(CHENGREN)) {
                    Toast.makeText(OrderRefundActivity.this,
                            "一名儿童或婴儿必须有一名成人陪护才能乘机，成人数需大于等于儿童数",
                            Toast.LENGTH_SHORT).show();
                } else {
                    r.isChecked = false;
                    refundModel.remove(r);
                    check.setChecked(false);
                    if (!r.type.equals(CHENGREN)) {
                        returnCheckChildrenNum = returnCheckChildrenNum - 1;
                    } else {
                        returnCheckAdultNum = returnCheckAdultNum - 1;
                    }
                }

            } else {
                // The escort rule is tested before the row is checked and queued, so a refused
                // adult stays unselected.
                if (returnChildrenNum != 0
                        && returnCheckChildrenNum != returnChildrenNum
                        && returnCheckChildrenNum < returnChildrenNum
                        && returnCheckAdultNum + 1 > returnAdultNum
                        - returnChildrenNum + returnCheckChildrenNum
                        && r.type.equals(CHENGREN)) {
                    Toast.makeText(OrderRefundActivity.this,
                            "一名儿童或婴儿必须有一名成人陪护才能乘机，成人数需大于等于儿童数",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Return tickets need no cross-check against the outbound leg, so once the
                    // escort test passes the row is selected straight away.
                    r.isChecked = true;
                    refundModel.add(r);
                    check.setChecked(true);
                    // 计算选中的成人数和儿童数
                    if (!r.type.equals(CHENGREN)) {
                        returnCheckChildrenNum = returnCheckChildrenNum + 1;
                    } else {
                        returnCheckAdultNum = returnCheckAdultNum + 1;
                    }
                }

            }
        }

    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.go_declare_btn) {
            if (rightToBottom1) {
                go_plane_declare.setVisibility(View.GONE);
                rightToBottom1 = false;
            } else {
                go_plane_declare.setVisibility(View.VISIBLE);
                rightToBottom1 = true;
            }
        } else if (v.getId() == R.id.return_declare_btn) {
            if (rightToBottom2) {
                return_plane_declare.setVisibility(View.GONE);
                rightToBottom2 = false;
            } else {
                return_plane_declare.setVisibility(View.VISIBLE);
                rightToBottom2 = true;
            }
        } else if (v.getId() == R.id.confirm) {
            // Does nothing when no ticket is selected, so refund never receives an empty list.
            if (refundModel.size() == 0)
                return;
            // Each later ticket is put in front, so both strings list the tickets in reverse tap
            // order while staying aligned by position. For personNo [3, 1, 5] and tripNo [1, 2,
            // 1], the result is "5,1,3" and "1,2,1".
            String tempNo = refundModel.get(0).personNo;
            String tripNo = refundModel.get(0).tripNo;
            for (int i = 1; i < refundModel.size(); i++) {
                tempNo = refundModel.get(i).personNo + "," + tempNo;
                tripNo = refundModel.get(i).tripNo + "," + tripNo;
            }
            refund(tempNo, tripNo, v);
        }

    }

    /**
     * 退票请求
     */
    private void refund(String ci, String no, View btn) {

        // ci carries the joined person numbers and no carries the matching trip numbers; both are
        // sent with the order's escOrderid.
        AsyncReturnPartTicketRequstService partReturnService = new AsyncReturnPartTicketRequstService(
                PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
                PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                PostLifeApplication.domainUser.userID, mDetailOrder.escOrderid, ci, no, "");
        partReturnService.setHttps(true);

        partReturnService
                .setReturnPartTicketRequstServiceLinstener(new ReturnPartTicketRequstServiceLinstener() {
                    @Override
                    public void Success(httptaskresult result, PartRequestViewModle item) {
                        app.endLoading();
                        // Only returnCode "0000" counts as success; any other code shows the
                        // server's returnMessage and keeps the current selection so the user can
                        // try again.
                        if ("0000".equals(item.returnCode)) {
                            Intent intent = new Intent(OrderRefundActivity.this,
                                    RefundSuccessActivty.class);
                            startActivity(intent);
                            // finish does not stop this method, so the loop below still removes
                            // the refunded rows and clears the selection.
                            finish();

                            // 本地去程和返程退票成功以后删除
                            for (RefundModel r : refundModel) {
                                // isReturnCheck, set in setModelsData, tells which container holds
                                // the ticket's row.
                                if (r.isReturnCheck) {
                                    refund_return_person.removeView(refund_return_person.findViewWithTag(r));
                                } else {
                                    refund_go_person.removeView(refund_go_person.findViewWithTag(r));
                                }
                            }
                            refundModel.clear();

                        } else {
                            Toast.makeText(OrderRefundActivity.this,
                                    item.returnMessage, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void Start(httptaskresult result) {
                        // Start shows the loading indicator, and both Success and Failure end it
                        // before reporting the outcome.
                        app.startLoading(OrderRefundActivity.this);

                    }

                    @Override
                    public void Failure(httptaskresult result) {
                        app.endLoading();
                        Toast.makeText(OrderRefundActivity.this, "网络异常", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
        // An exception thrown by getData is only printed, and no message is shown to the user.
        try {
            partReturnService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getName() {
        return null;
    }

}
