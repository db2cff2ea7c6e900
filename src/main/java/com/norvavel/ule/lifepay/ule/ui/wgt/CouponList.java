/*
 * Two-tab coupon page: tab 0 holds a CouponListItem of type 1 and tab 1 one of type 2, both built
 * in initView and added to a UleViewPager. setPay loads data into the first list and registers
 * listeners on both. Choosing a coupon in the first list sends its store id, code and amount
 * through the container's event channel and steps back. Store and product links in either list
 * raise a navigation Action and mark the jump through resert. Query errors from both lists go to
 * handleResult.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.CouponInfo;
import com.norvavel.ule.common.ule.domain.UserCouponInfoViewModle;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.component.CouponListItem;
import com.norvavel.ule.lifepay.ule.ui.component.UleViewPager;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventCouponInfo;

import java.util.List;
import java.util.Map;

public class CouponList extends BaseWgt {

	public final String DES = "CouponList";

	private final int TAB_1 = 0;
	private final int TAB_2 = 1;
	private UleViewPager mTab;
	private CouponListItem mNowCouponList;
	private CouponListItem mExpireCouponList;

	/**
	 * Last value passed to setPay, forwarded to the first list.
	 */
	private boolean isPay = true;
	/**
	 * onBringToFront rebuilds a list only when both isJump and isJumpOver are true; setPay clears
	 * isJump and resert sets isJumpOver.
	 */
	private boolean isJump = false;
	private boolean isJumpOver = false;
	
	private String clmId = "couponlist";

	public CouponList(Context context) {
		super(context);
	}

	public CouponList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CouponList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private final String TAG = "CouponList";

	@Override
	protected void initView(Context context) {

		inflate(context, R.layout.ulife_couponlist_layout, this);

		mTab = (UleViewPager) findViewById(R.id.coupon_tab);

		mNowCouponList = new CouponListItem(context, 1);
		mExpireCouponList = new CouponListItem(context, 2);

		// Each title is registered with its page view by index before setViewPager builds the
		// pager.
		mTab.setCount(2);
		setTab(mNowCouponList, "优惠券", TAB_1);
		setTab(mExpireCouponList, "抵扣券", TAB_2);

		mTab.setViewPager();

		setHandler();

	}

	private void setTab(View view, String title, int tabIndex) {
		mTab.addTabTitle(title, tabIndex, view);
	}

	private void setHandler() {

		// A title click makes a fresh CouponListItem of the same type and returns false; the field
		// then points at the new instance, which later listener registration and resert use.
		mTab.setTabTitleClickLinsteners(TAB_1, new UleViewPager.UleTabTitleClickLinstener() {

			@Override
			public boolean onClick(View v) {
				mNowCouponList = new CouponListItem(getContext(), 1);
				return false;
			}
		});

		mTab.setTabTitleClickLinsteners(TAB_2, new UleViewPager.UleTabTitleClickLinstener() {

			@Override
			public boolean onClick(View v) {
				mExpireCouponList = new CouponListItem(getContext(), 2);
				return false;
			}
		});

	}

	/**
	 * Must be called after initView; it clears isJump and registers both listener sets on whatever
	 * instances the fields hold at that moment.
	 */
	public void setPay(List<CouponInfo> data, boolean isPay) {
		isJump = false;
		this.isPay = isPay;
		mNowCouponList.getData(data, isPay);
		setCouponReturnListener();
		setCouponResultErrorListener();
	}

	/**
	 * 给券列表注册监听，返回券信息或者跳转店铺、商品详情
	 */
	private void setCouponReturnListener() {
		//为优惠券列表监听
		mNowCouponList.setCouponListener(new CouponListItem.CouponListener() {
					@Override
					public void sendCouponInfo2OrderConfirm(CouponInfo couponinfo) {
						// The event carries store id, code and amount for the order confirmation;
						// it is alerted before stepBack closes this page.
						UleEventCouponInfo couponInfo = new UleEventCouponInfo();
						couponInfo.storid = couponinfo.storeId;
						couponInfo.codeInfo = couponinfo.code;
						couponInfo.amount = couponinfo.amount;
						container.alertUleEvent(couponInfo);
						container.stepBack();
					}

					@Override
					public void goStoreWgt(String storeId) {
						// Opens StoreWgt in ProductActivity with storeId as its only parameter,
						// then resert marks the jump so onBringToFront can react on return.
						Action act = new Action();
						act.wgtClass = StoreWgt.class.getName();
						act.actyName = ProductActivity.class.getName();
						act.parameters.put("storeId",storeId);
						UleEventAction uleEventAction = new UleEventAction(act);
						container.alertUleEvent(uleEventAction);
						resert();
					}

					@Override
					public void goPrdDetail(String listId) {
						// Product detail gets both listId and the fixed clmId "couponlist".
						Action act = new Action();
						act.wgtClass = PrdDetail.class.getName();
						act.actyName = ProductActivity.class.getName();
						act.parameters.put("clmId",clmId);
						act.parameters.put("listId",listId);
						UleEventAction uleEventAction = new UleEventAction(act);
						container.alertUleEvent(uleEventAction);
						resert();
					}
		});
		//为抵扣券列表监听
		mExpireCouponList.setCouponListener(new CouponListItem.CouponListener() {
					// Selecting from the second list sends nothing back to the order.
					@Override
					public void sendCouponInfo2OrderConfirm(CouponInfo couponinfo) {
						
					}

					@Override
					public void goStoreWgt(String storeId) {
						Action act = new Action();
						act.wgtClass = StoreWgt.class.getName();
						act.actyName = ProductActivity.class.getName();
						act.parameters.put("storeId",storeId);
						UleEventAction uleEventAction = new UleEventAction(act);
						container.alertUleEvent(uleEventAction);
						resert();
					}

					@Override
					public void goPrdDetail(String listId) {
						Action act = new Action();
						act.wgtClass = PrdDetail.class.getName();
						act.actyName = ProductActivity.class.getName();
						act.parameters.put("clmId",clmId);
						act.parameters.put("listId",listId);
						UleEventAction uleEventAction = new UleEventAction(act);
						container.alertUleEvent(uleEventAction);
						resert();
					}
		});
	}
	/**
	 * 监听查询优惠券返回的错误结果，交给handleResult处理
	 */ 
	private void setCouponResultErrorListener(){
		// Both lists send their error results to the same handleResult call.
		mNowCouponList.setCouponResultError(new CouponListItem.CouponResultError() {
					@Override
					public void handlerError(UserCouponInfoViewModle userCouponInfo) {
						handleResult(userCouponInfo);
					}
		});
		mExpireCouponList.setCouponResultError(new CouponListItem.CouponResultError() {
					@Override
					public void handlerError(UserCouponInfoViewModle userCouponInfo) {
						handleResult(userCouponInfo);
					}
		});
	}
	
	/**
	 * Marks that the page has left for another screen and sets isFirst on both lists.
	 */
	private void resert(){
		isJumpOver = true;
		mNowCouponList.isFirst = true;
		mExpireCouponList.isFirst = true;
	}
	
	@Override
	public void onSentToBack() {

	}

	@Override
	public void onBringToFront() {
		UleLog.debug(TAG, "onBringToFront");
		// Runs once per completed jump: isJumpOver is cleared first, then only the list of the
		// currently selected tab is replaced; an index other than 0 or 1 replaces neither.
		if (isJump && isJumpOver) {
			isJumpOver = false;
			if(mTab.getIndex()==TAB_1)
				mNowCouponList = new CouponListItem(getContext(), 1);
			else if(mTab.getIndex()==TAB_2)
				mExpireCouponList = new CouponListItem(getContext(), 2);
				
		} 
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
		UleLog.debug(TAG, "startFromAction");

	}

	@Override
	public String getPageName() {
		return "COUPON";
	}

}
