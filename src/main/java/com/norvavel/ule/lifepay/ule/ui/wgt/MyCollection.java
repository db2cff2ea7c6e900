/*
 * Shows a collection screen with two tabs in a pager: liked goods at index 0 and favourite stores
 * at index 1. initView inflates the layout, builds both tab views, adds them to the pager and then
 * wires the tab-title handlers and item listeners. Item clicks in either list switch the container
 * to a product or store detail widget, and "go shopping" clicks dispatch an action for Index.
 * Collection-change events only set refresh flags, and onBringToFront reloads the flagged lists
 * and then clears the flags. startFromAction chooses the starting tab from the "collectionTab"
 * parameter.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.component.RotateCartNumberView;
import com.norvavel.ule.lifepay.ule.ui.component.UleViewPager;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.log.UleMobileLog;

import java.util.Map;

public class MyCollection extends BaseWgt {

	private PostLifeApplication uleappcontext; // app大环境

	private RelativeLayout cartIcon;// 购物车
	private LinearLayout headerChatIcon;
	private FavoriteStore mFavoriteStore;
	private HeartGoods mHeartGoods;
	private UleViewPager mTab;
	public static final int TAB_1 = 0;
	public static final int TAB_2 = 1;
	/**
	 * Current tab, either TAB_1 or TAB_2. It is written by tab clicks and startFromAction and read
	 * by onBringToFront.
	 */
	private int tabindex = 0;

	private RotateCartNumberView mCartNumber_RL;
	/**
	 * Reset to false on every tab click and pushed into the chosen tab view, so switching tabs
	 * always leaves delete mode.
	 */
	private boolean isDelStatus = false; // 是否处于删除的状态

	/**
	 * These flags are set by onUleEvent and cleared at the end of onBringToFront, so a change is
	 * applied only when the screen returns to the front.
	 */
	private boolean isGoodRefresh = false;// 是否需要刷新 心动商品里面的数据
	private boolean isStoreRefresh = false;// 是否需要刷新喜爱商铺里面的数据
	
	private final String TAG = "MyCollection";

	public MyCollection(Context context)
	{
		super(context);
	}

	public MyCollection(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MyCollection(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTab(int tab) {
		this.tabindex = tab;
	}

	@Override
	protected void initView(Context context) {
		UleLog.debug(TAG, "initView");
		
		uleappcontext = PostLifeApplication.getApp(context);

		// The layout is attached to this widget, so it must be inflated before the findViewById
		// call below can find the pager.
		inflate(context, R.layout.ulife_mycollection_layout, MyCollection.this);
		mTab = (UleViewPager) findViewById(R.id.mycollection_tab);
		mHeartGoods = new HeartGoods(context);
		mFavoriteStore = new FavoriteStore(context);
		// The count of 2 matches the two titles added next, at indexes 0 and 1; setViewPager runs
		// only after both tabs exist.
		mTab.setCount(2);
		setTab(mHeartGoods, "心动商品", 0);
		setTab(mFavoriteStore, "喜爱店铺", 1);
		mTab.setViewPager();
		// Both tab views must already exist here, because the handlers call into them.
		setHandler();

	}

	/* 设置Tab */

	private void setTab(View view, String title_String, int tab_int) {
		mTab.addTabTitle(title_String, tab_int, view);
	}

	private void setHandler() {

		// The goods tab click logs the click, records TAB_1, leaves delete mode and reloads the
		// goods list with initData(false).
		mTab.setTabTitleClickLinsteners(0,
				new UleViewPager.UleTabTitleClickLinstener() {
					public boolean onClick(View v) {

						UleMobileLog.onClick(getContext(), "", "收藏Tab", "商品",
								PostLifeApplication.domainUser.userID);
						tabindex = TAB_1;
						isDelStatus = false;
						mHeartGoods.setDelStatus(isDelStatus);
						mHeartGoods.initData(false);

						return false;

					}
				});
		mTab.setTabTitleClickLinsteners(1,
				new UleViewPager.UleTabTitleClickLinstener() {
					public boolean onClick(View v) {

						UleMobileLog.onClick(getContext(), "", "收藏Tab", "店铺",
								PostLifeApplication.domainUser.userID);
						tabindex = TAB_2;
						isDelStatus = false;
						mFavoriteStore.setDelStatus(isDelStatus);
						mFavoriteStore.initData(false);

						return false;

					}
				});

		setListener();
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		mHeartGoods
				.setHeartGoodsEventListener(new HeartGoods.HeartGoodsEventListener() {

					public void gotoPrdInfo(String listID) {
						PostLifeApplication.ITEM_TRACK = "COLLECTION";
						// switchView can return null, and the product detail is loaded only when a
						// widget comes back; "heartgoods" is passed as the source tag.
						PrdDetail detail = (PrdDetail) container
								.switchView(PrdDetail.class);
						if (detail != null) {
							detail.getdata("heartgoods", listID);
						}

					}

					@Override
					public void GoIndex() {
						UleMobileLog.onClick(getContext(), "", "收藏去购物", "",
								PostLifeApplication.domainUser.userID);
						// Builds an action that targets the Index widget inside WorkingActivity
						// and hands it to the container to dispatch.
						Action act = new Action();
						act.wgtClass = Index.class.getName();
						act.actyName = WorkingActivity.class.getName();
						UleEventAction uleEventAction = new UleEventAction(act);
						container.alertUleEvent(uleEventAction);
					}

					@Override
					public void handlerError(ResultViewModle result) {
						// Load errors from the goods list go to the shared handleResult.
						handleResult(result);
					}
				});
		mFavoriteStore
				.setFavoriteStoreEventListener(new FavoriteStore.FavoriteStoreEventListener() {

					public void gotoStoreInfo(String storeID) {
						// Marks the item source as the collection, switches to StoreWgt and loads
						// the store by its ID, with "favoritestore" as the source tag.
						PostLifeApplication.ITEM_TRACK = "COLLECTION";
						((StoreWgt) container.switchView(StoreWgt.class))
								.getData("favoritestore", storeID);
					}

					public void GoIndex() {
						UleLog.debug(TAG, "GoIndex");
						UleMobileLog.onClick(getContext(), "", "收藏去购物", "",
								PostLifeApplication.domainUser.userID);
						Action act = new Action();
						act.wgtClass = Index.class.getName();
						act.actyName = WorkingActivity.class.getName();
						UleEventAction uleEventAction = new UleEventAction(act);
						container.alertUleEvent(uleEventAction);
					}

					@Override
					public void handlerError(ResultViewModle result) {
						handleResult(result);
					}
				});
	}

	@Override
	public void onBringToFront() {
		UleLog.debug(TAG, "onBringToFront");

		// Both cases run the same code: each list whose flag is set reloads with true. For
		// example, after an EVENT_MYCOLLECTION_HEARGOOD event with tabindex 1, only
		// mHeartGoods.initData(true) runs. Any other tabindex skips the reload, but the flags are
		// still cleared below.
		switch (tabindex) {
		case TAB_1:
			if (isGoodRefresh) {
				mHeartGoods.initData(isGoodRefresh);
			}
			if (isStoreRefresh) {
				mFavoriteStore.initData(isStoreRefresh);
			}
			break;
		case TAB_2:
			if (isGoodRefresh) {
				mHeartGoods.initData(isGoodRefresh);
			}
			if (isStoreRefresh) {
				mFavoriteStore.initData(isStoreRefresh);
			}
			break;
		default:
			break;
		}

		// Clearing the flags here means each event triggers at most one reload.
		isGoodRefresh = false;
		isStoreRefresh = false;
	}

	@Override
	public void onSentToBack() {

	}

	/*
	 * 收藏数据变更事件，回到前台时刷新
	 */

	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt wgt,
			WGTContainer container) {
		
		UleLog.debug(TAG, "onUleEvent");
		
		// This method only records which list changed; the reload happens on the next
		// onBringToFront. The event is then passed on to the base class.
		switch (event.Event) {
		// 我的收藏Action
		case UleEvent.EVENT_MYCOLLECTION_HEARGOOD:
			UleLog.debug(TAG, "UleEvent.EVENT_MYCOLLECTION_HEARGOOD");
			isGoodRefresh = true;
			break;
		case UleEvent.ENENT_MYCOLLECTION_FAVORITESTORE:
			UleLog.debug(TAG, "UleEvent.ENENT_MYCOLLECTION_FAVORITESTORE");
			isStoreRefresh = true;
			break;
		default:
			break;
		}

		return super.onUleEvent(event, wgt, container);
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
	public int getLifeCycle() {
		return 3;
	}

	@Override
	public int leftBackVisibility() {
		return View.VISIBLE;
	}

	@Override
	public View setRightView() {
		// The header view is inflated with no parent, and its chat icon and cart-count view are
		// hidden right away.
		View tempHeader = LayoutInflater.from(getContext()).inflate(
				R.layout.ulife_prddetail_head_right, null);
		cartIcon = (RelativeLayout) tempHeader.findViewById(R.id.prddetail_headerCart_iv);
		headerChatIcon = (LinearLayout) tempHeader.findViewById(R.id.prddetail_ll_headerChat_iv);
		headerChatIcon.setVisibility(View.GONE);

		mCartNumber_RL = (RotateCartNumberView) tempHeader
				.findViewById(R.id.prddetail_cartNumbers_rl);
		mCartNumber_RL.setVisibility(View.GONE);

		// A cart click dispatches an action for the Cart widget inside ShoppingActivity.
		cartIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UleMobileLog.onClick(getContext(), "", "VI去购物车", "",
						PostLifeApplication.domainUser.userID);
				Action act = new Action();
				act.wgtClass = Cart.class.getName();
				act.actyName = ShoppingActivity.class.getName();
				UleEventAction uleEventAction = new UleEventAction(act);
				container.alertUleEvent(uleEventAction);
			}
		});
		return tempHeader;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.my_fav);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
		// The tab is read as a string holding an integer. "0" loads the goods list directly; "1"
		// moves the pager with UleCurrentItem(1) instead of loading a list here. Text that is not
		// a number makes parseInt throw NumberFormatException. A missing or empty value falls back
		// to tab 0 and loads the goods list.
		String tab = (String) params.get("collectionTab");
		UleLog.debug(TAG, "startFromAction" + tab);
		if (!TextUtils.isEmpty(tab)) {
			tabindex = Integer.parseInt(tab);
			if (tabindex == 0) {
				mHeartGoods.initData(false);
			} else {
				mTab.UleCurrentItem(tabindex);
			}
		} else {
			tabindex = 0;
			mHeartGoods.initData(false);
		}
	}


	@Override
	public String getPageName() {
		// This is the same value that the item-click listeners write to ITEM_TRACK.
		return "COLLECTION";
	}

}
