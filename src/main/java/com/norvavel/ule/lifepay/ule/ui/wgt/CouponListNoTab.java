/*
 * Shows a list of coupons as a page widget and hands a tapped coupon back to the page that opened
 * it. Data comes in through startFromAction or either setPay overload; every path ends in setData,
 * which rebuilds the adapter and the click handler. The four-argument setPay can first mark
 * coupons as used by matching codes, and it stores a fallback store id for the tap handler.
 * Tapping an unused coupon sends an event to the container, steps back, and broadcasts the code
 * and amount inside this app. The hosting WorkingActivity's footer is hidden while this page is in
 * front and shown again when it goes to the back.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.CouponInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.CouponItemAdatper;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventCouponInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CouponListNoTab extends BaseWgt {

	public final String DES = "CouponList";
	/**
	 * Passed to the adapter's setIsPay by setData; nothing shown changes it, so it stays 0, equal
	 * to USE_INT.
	 */
	private int STATUS_INT = 0;

	public boolean isFirst = true;
	private ListView mListview;
	private boolean isPay = false;
	private CouponItemAdatper mAdapter;
	private String clmId = "couponlist";
	private Context mContext;
	private ScrollView mEmptyLayout;
	private TextView mEmptyTv;
	public static final int USE_INT = 0;
	public static final int USED_INT = 1;
	public static final int EXPIRED_INT = 2;

	/**
	 * Action of the broadcast sent when an unused coupon is tapped; the extras use the two keys
	 * below.
	 */
	public final static String NEW_LIFEFORM_DETECTED = "com.norvavel.ule.ui.getcouponinfo";

	
	public final static String COUPON_INFO_CODE = "coupon_info_code";
	public final static String COUPON_INFO_AMOUNT = "coupon_info_amount";
	private PostLifeApplication uleappcontext;
	
	public CouponListNoTab(Context context){
		super(context);
	}

	public CouponListNoTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CouponListNoTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private final String TAG = "CouponList";
	@Override
	protected void initView(Context context) {
		uleappcontext = PostLifeApplication.getApp(context);
		mContext = context;
		inflate(mContext, R.layout.ulife_coupon_list_notab, this);
		mListview = (ListView) findViewById(R.id.couponItem_ls);
		mEmptyLayout = (ScrollView) findViewById(R.id.cl_empty_layout);
		mEmptyTv = (TextView) findViewById(R.id.cl_empty_tv);
		mListview.setVerticalFadingEdgeEnabled(false);
	}

	public void getData(List<CouponInfo> data, boolean isPay) {
		this.isPay = isPay;
		isFirst = false;
		setData(data);
	}

	/**
	 * Fallback store id set by the four-argument setPay and used when a tapped coupon's own
	 * storeId is empty.
	 */
	private String storeId = "";

	/**
	 * Each call builds a new adapter and a new item listener, replacing the earlier ones; the list
	 * is shown and the empty layout hidden whatever the size of data.
	 */
	private void setData(List<CouponInfo> data) {
		mEmptyLayout.setVisibility(View.GONE);
		mListview.setVisibility(View.VISIBLE);
		// 初始化适配器
		mAdapter = new CouponItemAdatper(mContext, 0, data);

		mAdapter.setIsPay(STATUS_INT);
		mListview.setAdapter(mAdapter);
		// 刷新适配器
		mAdapter.notifyDataSetChanged();
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				if (mAdapter != null) {
					CouponInfo couponinfo = mAdapter.getItem(position);
					// Only coupons in the UNSUE state are handed back; any other state shows a
					// toast and leaves the page open.
					if (couponinfo.useState == CouponInfo.USE_STATE.UNSUE) {
						UleLog.debug(TAG,
								"setCouponReturnListener storeId"
										+ couponinfo.storeId);
						UleLog.debug(TAG, "setCouponReturnListener code"
								+ couponinfo.code);
						UleLog.debug(TAG, "setCouponReturnListener amount"
								+ couponinfo.amount);
						UleEventCouponInfo couponInfo = new UleEventCouponInfo();
						// Example: a coupon whose storeId is "" after setPay(..., "S1") puts "S1"
						// into the event; a coupon with storeId "S2" keeps "S2".
						couponInfo.storid = TextUtils
								.isEmpty(couponinfo.storeId) ? storeId
								: couponinfo.storeId;
						couponInfo.codeInfo = couponinfo.code;
						couponInfo.amount = couponinfo.amount;
						// The coupon goes to the container first, then the page steps back, and
						// then the broadcast carries the code and amount to other receivers in this app.
						container.alertUleEvent(couponInfo);
						
						container.stepBack();
						
						Intent i = new Intent(NEW_LIFEFORM_DETECTED);
						// Setting the package limits delivery to receivers inside this app.
						i.setPackage(mContext.getPackageName());
						i.putExtra(COUPON_INFO_CODE, couponinfo.code);
						i.putExtra(COUPON_INFO_AMOUNT, couponinfo.amount);
						mContext.sendBroadcast(i);
						
					} else {
						Toast.makeText(getContext(), "该优惠券已使用", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}

	/***
	 * 将已使用的优惠券标记为已使用
	 * 
	 * @param uesdCouponList
	 */
	private void FiletData(List<CouponInfo> data,
			ArrayList<String> uesdCouponList) {
		// Removes each matched code from the caller's list, so a code marks at most one coupon,
		// and the loop stops early once the list is empty. Example: codes ["a"] with coupons of
		// codes "A" then "a" marks only the first, because matching ignores case.
		for (CouponInfo couponInfo : data) {
			if (uesdCouponList != null && uesdCouponList.size() > 0) {
				for (int i = 0; i < uesdCouponList.size(); i++) {
					if (couponInfo.code.equalsIgnoreCase(uesdCouponList.get(i))) {
						couponInfo.useState = CouponInfo.USE_STATE.USED;
						uesdCouponList.remove(i);
						break;
					}
				}
			} else {
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also done in onBringToFront, so the footer stays hidden however the page becomes
		// visible.
		hideFooter();
	}

	@Override
	public String getPageName() {
		return "COUPON_NO_TAB";
	}

	@Override
	public void onBringToFront() {
		UleLog.debug(DES, "onBringToFront");
		hideFooter();
	}

	@Override
	public void onSentToBack() {
		showFooter();
	}

	@Override
	public void onAddToStack() {
	}

	@Override
	public void onDestory() {
	}

	@Override
	public void onDispose() {
	}

	@Override
	public int leftBackVisibility() {
		return View.VISIBLE;
	}

	@Override
	public View setRightView() {
		return null;
	}

	@Override
	public int getLifeCycle() {
		return 2;
	}

	@Override
	public boolean needLogin() {
		return true;
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.couponlist_title);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
		UleLog.debug(DES, "startFromAction");
		// The list is read from this key without a type check; a missing key passes null on to
		// setData.
		List<CouponInfo> data = (List<CouponInfo>) params
				.get("mobile_recharge_coupon_list");
		setData(data);
	}

	/**
	 * Unlike the four-argument overload, this one neither filters by used codes nor changes
	 * storeId.
	 */
	public void setPay(List<CouponInfo> data, boolean isPay) {
		this.isPay = isPay;
		setData(data);
	}

	public void setPay(List<CouponInfo> data, boolean isPay,
			ArrayList<String> uesdCouponList, String storeId) {
		this.isPay = isPay;
		this.storeId = storeId;
		// Filtering needs both lists, but storeId is stored first, even when it is null or empty.
		if (data != null && uesdCouponList != null) {
			FiletData(data, uesdCouponList);
		}
		setData(data);
	}

	/****
	 * 显示footer
	 */
	private void showFooter() {
		// The footer is toggled only when the host context is a WorkingActivity; other activities
		// are left alone.
		Activity activity = (Activity) getContext();
		if (activity != null && activity instanceof WorkingActivity) {
			((WorkingActivity) activity).footerVisibility(View.VISIBLE);
		}
	}

	/*****
	 * 隐藏footer
	 */
	private void hideFooter() {
		Activity activity = (Activity) getContext();
		if (activity != null && activity instanceof WorkingActivity) {
			((WorkingActivity) activity).footerVisibility(View.GONE);
		}
	}
}
