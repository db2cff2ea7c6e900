/*
 * Shows the tracking history of one package as a vertical timeline. The package number and
 * logistics id arrive as intent extras; they are read first so initView can show the number, and
 * are then sent in one asynchronous request. On success the entries are sorted by processTime, and
 * one inflated row per entry is added from newest to oldest. The carrier row appears only when a
 * carrier name is present, and on other outcomes an empty-state panel replaces the list. The
 * service callbacks drive the shared loading indicator on app.
 */
package com.norvavel.ule.lifepay.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.life.service.AnsycGetLogisticsDetailService;
import com.norvavel.ule.common.life.domain.LogisticsViewModle;
import com.norvavel.ule.common.life.domain.packageinfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LogisticsDetailActivity extends BaseActivity {
    /**
     * Intent extra keys for the package number and the logistics id, both read in getIntentData.
     */
    public static final String PACKAGE = "PACKAGE";
    public static final String LGID = "LGID";
    private LinearLayout mCompanyLayout, mPackageLayout, mEmptyLayout;
    private LinearLayout mLogisticInfoLLy;
    private LinearLayout num_container;
    private TextView mLogisticCompayTV, mLogisticPackageIDTV, mOrderNumberTV;
    private PacketLogisticListener listener;
    private String mPackage;
    private String lgId;
    /**
     * Sent as the last request argument, as the string "true" rather than as a boolean.
     */
    private String orderFlag = "true";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_packerlogistic_layout);
        // Must run before initView, which writes mPackage into the package-number view, and before
        // getData, which sends both values.
        getIntentData();
        initView(this);
        initTitleBar();
        getData(mPackage, lgId);
    }

    private void initTitleBar() {
        requestTitleBar().setTitle("物流详情");
    }

    private void getIntentData() {
        mPackage = getIntent().getStringExtra(PACKAGE);
        lgId = getIntent().getStringExtra(LGID);
    }

    private void initView(Context context) {
        mEmptyLayout = (LinearLayout) findViewById(R.id.pl_empty_layout);
        mLogisticCompayTV = (TextView) findViewById(R.id.logisticInfo_logisticCompany_TV);
        mLogisticPackageIDTV = (TextView) findViewById(R.id.logisticInfo_logisticNumberId_TV);
        mLogisticInfoLLy = (LinearLayout) findViewById(R.id.logisticInfo_logisticDetail_lly);
        mPackageLayout = (LinearLayout) findViewById(R.id.logisticInfo_logisticNumberId_layout);
        mCompanyLayout = (LinearLayout) findViewById(R.id.logisticInfo_logisticCompany_layout);
        num_container = (LinearLayout) findViewById(R.id.num_container);

        // The order-number block is hidden, so the header shows only the carrier and the package
        // number.
        num_container.setVisibility(View.GONE);
        mLogisticPackageIDTV.setText(mPackage);
        initEmptyLayout();
    }

    private void initEmptyLayout() {
        Button goBtn = (Button) findViewById(R.id.empty_goPrd_btn);
        TextView mText = (TextView) findViewById(R.id.empty_tv);
        mText.setText("暂无物流信息~");
        // The empty panel's button is hidden but keeps its space, because it is set to INVISIBLE
        // rather than GONE.
        goBtn.setVisibility(View.INVISIBLE);
    }

    public void getData(String packageID, String lgID) {
        // Builds the request from the app-wide config, device and user objects plus the two ids.
        // The message id is "LogisticsStatusDetail" followed by PostLifeApplication.MSGID.
        AnsycGetLogisticsDetailService getLogisticsService = new AnsycGetLogisticsDetailService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
                PostLifeApplication.dev.deviceInfo, "LogisticsStatusDetail" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, packageID,
                lgID, orderFlag);
        getLogisticsService.setHttps(true);

        getLogisticsService
                .setGetLogisticsServiceLinstener(new AnsycGetLogisticsDetailService.GetLogisticsDetailServiceLinstener() {

                    @Override
                    public void Success(httptaskresult result,
                                        LogisticsViewModle resultObject) {
                        // The loading indicator opened in Start is closed on both Success and
                        // Failure. A null resultObject ends loading and leaves the screen
                        // unchanged.
                        app.endLoading();
                        if (resultObject != null) {
                            // "0000" with a package body renders the timeline, and "0507" shows
                            // the empty panel with no message. Any other code, or "0000" without
                            // packageInfo, shows the empty panel and the server's returnMessage as
                            // a toast.
                            if (resultObject.returnCode.equals("0000")
                                    && resultObject.packageInfo != null) {
                                setDataToView(resultObject.packageInfo);
                            } else if (resultObject.returnCode.equals("0507")) {
                                bindEmptyInfo();
                            } else {
                                bindEmptyInfo();
                                app.openToast(LogisticsDetailActivity.this, resultObject.returnMessage);
                            }
                        }
                    }

                    @Override
                    public void Start(httptaskresult result) {
                        app.startLoading(LogisticsDetailActivity.this);
                    }

                    @Override
                    public void Failure(httptaskresult result) {
                        // Failure only stops the loading indicator; no empty panel and no message
                        // are shown.
                        app.endLoading();
                    }
                });

        try {
            // Exceptions thrown while starting the request are printed and not rethrown.
            getLogisticsService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindEmptyInfo() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mLogisticInfoLLy.setVisibility(View.GONE);
    }

    private void setDataToView(packageinfo mPackageinfo) {
        mEmptyLayout.setVisibility(View.GONE);
        mLogisticInfoLLy.setVisibility(View.VISIBLE);

        ComparatorPrd comparator = new ComparatorPrd();
        // Sorts the server list in place, earliest time first (see ComparatorPrd), before the rows
        // are built from it.
        Collections.sort(mPackageinfo.logistics, comparator);

        getView(mPackageinfo.logistics);

        mLogisticCompayTV.setText(mPackageinfo.logisticType);
        mCompanyLayout
                .setVisibility(TextUtils.isEmpty(mPackageinfo.logisticType) ? View.GONE
                        : View.VISIBLE);
    }

    private void getView(List<packageinfo.logistic> logisticInfo) {
        // Walks the sorted list backwards, so the newest entry is added first, at the top. The
        // last index gets the end style and index 0 the start style. The end test comes first, so
        // a one-entry list shows a single end row, and an empty list adds nothing. For three
        // entries: index 2 is end, 1 is normal and 0 is start.
        for (int i = logisticInfo.size() - 1; i >= 0; i--) {
            if (i == logisticInfo.size() - 1) {
                View item = getView(LogisticType.end, logisticInfo.get(i));
                mLogisticInfoLLy.addView(item);
            } else if (i == 0) {
                mLogisticInfoLLy.addView(getView(LogisticType.start,
                        logisticInfo.get(i)));
            } else {
                mLogisticInfoLLy.addView(getView(LogisticType.normal,
                        logisticInfo.get(i)));
            }
        }
    }

    private View getView(LogisticType logisticType, packageinfo.logistic logisticInfo) {
        // Each row is a fresh inflation with no parent. The connector lines above and below the
        // icon are hidden at the two ends of the timeline.
        View view = LayoutInflater.from(this).inflate(R.layout.ulife_logisticinfo_item, null);
        View viewUp = view.findViewById(R.id.logistic_lineUp_v);
        View viewDown = view.findViewById(R.id.logistic_lineDown_v);
        ImageView viewIcon = (ImageView) view.findViewById(R.id.logistic_itemIcon_IMG);
        TextView contentInfo = (TextView) view.findViewById(R.id.logistic_itemInfo_tv);
        TextView time = (TextView) view.findViewById(R.id.logistic_timeInfo_tv);

        // [地址],[状态]
        String contentStr = null;
        // The row text is "address,status" when an address is present, and the status alone
        // otherwise. For example, address "A" and status "S" give "A,S".
        if (logisticInfo.processAddress != null
                && !logisticInfo.processAddress.equals("")) {
            contentStr = logisticInfo.processAddress + ","
                    + logisticInfo.packageStatus;
        } else {
            contentStr = logisticInfo.packageStatus;
        }
        switch (logisticType) {
            // Start is the oldest row, at the bottom, so its downward line is hidden.
            case start:
                viewDown.setVisibility(View.INVISIBLE);
                contentInfo.setText(contentStr);
                time.setText(logisticInfo.processTime);
                break;
            case end:
                // End is the newest row, at the top. It has no upward line, uses its own icon, and
                // shows both content and time in red.
                viewUp.setVisibility(View.INVISIBLE);
                viewIcon.setImageResource(R.drawable.ulife_logistic_losgiticlast);
                contentInfo.setTextColor(getResources().getColor(R.color.address_red));
                time.setTextColor(getResources().getColor(R.color.address_red));
                contentInfo.setText(contentStr);
                time.setText(logisticInfo.processTime);
                break;
            case normal:
                contentInfo.setText(contentStr);
                time.setText(logisticInfo.processTime);
                break;
        }
        return view;
    }

    public void setPacketLogisticListener(PacketLogisticListener l) {
        this.listener = l;
    }

    private enum LogisticType {
        start, end, normal
    }

    public class ComparatorPrd implements Comparator<Object> {
        @Override
        public int compare(Object o1, Object o2) {
            // Both times are parsed as "yyyy-MM-dd HH:mm:ss", and the millisecond values are
            // compared as decimal strings. Negating the result puts earlier times first: 1000 and
            // 2000 give "2000".compareTo("1000") > 0, which is negated to < 0, so the 1000 entry
            // sorts first. If either time fails to parse, 0 is returned and the pair counts as
            // equal.
            int i = 0;
            packageinfo.logistic item1 = (packageinfo.logistic) o1;
            packageinfo.logistic item2 = (packageinfo.logistic) o2;

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date t1 = dateFormat.parse(item1.processTime);
                Date t2 = dateFormat.parse(item2.processTime);
                long millionSeconds1 = t1.getTime();
                long millionSeconds2 = t2.getTime();
                i = String.valueOf(millionSeconds2).compareTo(
                        String.valueOf(millionSeconds1));
                if (i == 0) {
                    i = String.valueOf(millionSeconds2).compareTo(
                            String.valueOf(millionSeconds1));
                }
                i = i * (-1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return i;
        }
    }

    public interface PacketLogisticListener {
        void goOrderDetail();
    }

    @Override
    public String getName() {
        return null;
    }
}
