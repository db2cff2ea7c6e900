/*
 * Hosts a container of in-page widgets, routes the events they raise, and launches other
 * activities from Action objects. Activity results arrive through ActivityResultTransfer, which
 * the activity registers with on create and leaves on destroy. Filter picks from FilterActivity
 * come back with request code 16 and are turned into filter events. A cart-count request fetches
 * the count from a service and sends it back as event 260. That event is in turn converted into an
 * add-to-cart count event.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncPLViewCartService;
import com.norvavel.ule.common.ule.domain.BrandInfo;
import com.norvavel.ule.common.ule.domain.CartInfoViewModle;
import com.norvavel.ule.common.ule.domain.ListPromotionInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.ule.ActivityResultTransfer;
import com.norvavel.ule.lifepay.ule.OnActivityResultCallBack;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;
import com.norvavel.ule.lifepay.ule.ui.wgt.MidAutumnEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.PrdDetail;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAddToCarNum;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventFilterBrand;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventFilterCity;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventFilterPromotion;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventNetwork;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventOpenFile;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventShoppingCart;
import com.norvavel.ule.log.UleMobileLog;

import java.io.Serializable;
import java.util.Map;

public class ProductActivity extends SlideActivity implements
		WGTContainer.OnContainerEventListener, OnActivityResultCallBack {

	private final static String TAG = "ProductActivity";

	/**
	 * Receives filter picks relayed by onUleEvent; while none is set through setFilterInfo, those
	 * picks are dropped.
	 */
	public interface FilterInfo {
		void setPlace(String place);

		void setBrandInfo(BrandInfo brandInfo);

		void setPromotionInfo(ListPromotionInfo promotionInfo);
	}

	private FilterInfo filterInfo;

	public WGTContainer getWgtContainer() {
		return container;
	}

	public void gotoJump(Action act) {
		jump(act);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UleLog.error("create", "OK");

		container.setOnContainerEventListener(this);

		ActivityResultTransfer.INSTANCE.registerActivityResultCallback(this);
	}

	@Override
	protected boolean goByAction() {
		return super.goByAction();

	}

	@Override
	protected void normalLaunch() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Widgets are removed after the base teardown, and the result callback is unregistered so
		// that it no longer refers to this activity.
		container.removeAllViews();

		ActivityResultTransfer.INSTANCE
				.unregisterActivityResultCallback(ProductActivity.this);
	}

	@Override
	public void onTitleBackClick() {
		// back() returning false means the container has nothing left to go back to, so the
		// activity itself closes.
		if (!container.back())
			finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UleLog.debug(TAG, "onNewIntent");
		// When the activity is reused, a launch_action extra of type Action is handled in place by
		// jumpInner instead of starting anything new.
		if (intent.hasExtra("launch_action")) {
			UleLog.debug(TAG, "onNewIntent INTENT_LAUNCH_ACTION");

			Serializable obj = intent
					.getSerializableExtra("launch_action");
			if (obj instanceof Action) {
				UleLog.debug(TAG, "onNewIntent ACTION");
				jumpInner((Action) obj);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		container.onResume();
		// The first resume only sets the inherited flag; later resumes log a page change unless
		// the current widget is PrdDetail or MidAutumnEvent, compared by class name.
		if (!isFirst) {
			isFirst = true;
		} else {
			if (!container.getCurrentWgt().getClass().getName()
					.equals(PrdDetail.class.getName().toString())
					&& !container.getCurrentWgt().getClass().getName()
							.equals(MidAutumnEvent.class.getName().toString())) {
				UleMobileLog.onPageChange(this,
						PostLifeApplication.domainUser.userID, container
								.getCurrentWgt().getPageName(),
						PostLifeApplication.MSGID, "");
			}
		}
	}

	@Override
	public void onWgtChange(BaseWgt newWgt) {
	}

	@Override
	public boolean onUleEvent(WGTContainer wgt, UleEvent e) {
		// 4608 jumps to the event's action, 257 starts an async cart fetch that later raises 260,
		// and 260 re-raises the total as an add-to-cart count event. 4357 to 4359 pass city, brand
		// or promotion to filterInfo and count as handled even when it is null; any other code
		// returns false.
		switch (e.Event) {
		case 4608:
			jump(((UleEventAction) e).act);
			return true;
		case 257:
			RefreshCartNum();
			return true;
		case 260:// 重新计算加入购物车数量
			refreshCartNumbers(e);
			return true;

		case 4357:
			UleEventFilterCity uleEventCity = (UleEventFilterCity) e;
			if (filterInfo != null) {
				filterInfo.setPlace(uleEventCity.eventCity);
			}
			break;

		case 4358:
			UleEventFilterBrand uleEventFilterBrand = (UleEventFilterBrand) e;
			if (filterInfo != null) {
				filterInfo.setBrandInfo(uleEventFilterBrand.eventBrandInfo);
			}
			break;

		case 4359:
			UleEventFilterPromotion uleEventFilterPromotion = (UleEventFilterPromotion) e;
			if (filterInfo != null) {
				filterInfo
						.setPromotionInfo(uleEventFilterPromotion.mPromotionInfo);
			}
			break;
		default:
			return false;
		}
		return true;
	}

	public void setFilterInfo(FilterInfo filterInfo) {
		this.filterInfo = filterInfo;
	}

	/**
	 * 按照action进行跳转
	 */
	@Override
	public void jump(final Action act) {

		// Activities inside the app package receive the Action itself as launch_action, while
		// others receive only its parameters.
		if (act.actyName.startsWith("com.norvavel.ule.lifepay")) {
			if (this.getClass().getName().equals(act.actyName)) {

				jumpInner(act);
			} else {

				try {
					// FilterActivity is launched through DummyActivityForResultActy with
					// request_code_key 16, the code that onActivityResult4SingleInstance checks
					// for filter results.
					if (act.actyName.equals(FilterActivity.class.getName())) {
						Intent go = new Intent(ProductActivity.this,
								DummyActivityForResultActy.class);
						go.putExtra("launch_action", act);
						go.putExtra("request_code_key", 16);
						startActivity(go);
					}else{
						
						Class<?> acty = Class.forName(act.actyName);
						Intent go = new Intent(ProductActivity.this, acty);
						go.putExtra("launch_action", act);
						startActivity(go);
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else {

			try {
				Class<?> acty = Class.forName(act.actyName);
				Intent go = new Intent(ProductActivity.this, acty);
				if (act.parameters != null && act.parameters.size() > 0) {
					Bundle bundle = new Bundle();
					// Every parameter value must be a String, because the cast here throws
					// otherwise and only ClassNotFoundException is caught.
					for (Map.Entry<String, Object> entry : act.parameters
							.entrySet()) {
						String key = entry.getKey();
						String value = (String) entry.getValue();
						bundle.putString(key, value);
					}
					go.putExtra("jump_bundle", bundle);
				}
				startActivity(go);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackToEnd() {
		finish();
	}

	@Override
	public void onActivityResult4SingleInstance(int requestCode,
			int resultCode, Intent data) {
		switch (requestCode) {
		// For request 33 the event is raised even when cancelled, with a null Uri, so the widget
		// still learns that no file was picked.
		case 33:
			Uri uri = null;
			if (data != null && resultCode == RESULT_OK) {
				uri = data.getData();
			}

			UleEventOpenFile event = new UleEventOpenFile(
					5384, uri);
			container.alertUleEvent(event);
			break;

		case 16:
			// Result codes 18, 19 and 20 carry city, brand and promotion extras and are raised as
			// events with the same codes onUleEvent handles for filters; any other code is
			// ignored.
			switch (resultCode) {
			case 18: {
				Bundle bundle = data.getExtras();
				String uleEventCity = bundle
						.getString("filter_city");
				container.alertUleEvent(new UleEventFilterCity(
						4357, uleEventCity));
			}
				break;
			case 19: {
				Bundle bundle = data.getExtras();
				BrandInfo uleEventFilterBrand = (BrandInfo) bundle
						.getSerializable("filter_brand");
				container.alertUleEvent(new UleEventFilterBrand(
						4358, uleEventFilterBrand));
			}
				break;
			case 20: {
				Bundle bundle = data.getExtras();
				ListPromotionInfo uleEventFilterPromotion = (ListPromotionInfo) bundle
						.getSerializable("filter_promotion");
				container.alertUleEvent(new UleEventFilterPromotion(
						4359,
						uleEventFilterPromotion));
			}
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void refreshCartNumbers(UleEvent e) {
		// The incoming event must be a UleEventShoppingCart, since its total is read through a
		// cast.
		UleEvent event = new UleEventAddToCarNum(
				((UleEventShoppingCart) e).total);
		container.alertUleEvent(event);

	}

	// 获取购物车商品数量
	private void RefreshCartNum() {
		// Uses the current session ID so the server returns this user's cart count.
		AsyncPLViewCartService viewCartService = new AsyncPLViewCartService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				PostLifeApplication.MSGID + "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, app.getSessionID());
		viewCartService.setHttps(true);
		viewCartService
				.setPLViewCartServiceLinstener(new AsyncPLViewCartService.PLViewCartServiceLinstener() {
					@Override
					public void Start(httptaskresult httpresult) {
					}

					@Override
					public void Success(httptaskresult result, CartInfoViewModle item) {
						// A non-numeric total would throw in Integer.valueOf; the count is also
						// stored app-wide in cartNumber before being raised as event 260.
						if (item.returnCode.equals("0000")
								&& null != item.cartInfo) {
							UleEventShoppingCart event = new UleEventShoppingCart();
							event.Event = 260;
							event.total = Integer.valueOf(item.cartInfo
									.total);
							PostLifeApplication.cartNumber = event.total;
							container.alertUleEvent(event);

						}else if (item.returnCode.equals("0321")){

							UleEventShoppingCart event = new UleEventShoppingCart();
							event.Event = 260;
							event.total = Integer.valueOf(0);
							PostLifeApplication.cartNumber = event.total;
							container.alertUleEvent(event);
						}
					}

					@Override
					public void Failure(httptaskresult httpresult) {
					}
				});
		try {
			viewCartService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void notifyNetworkChange(boolean isConnected) {
		UleEvent e = new UleEventNetwork(isConnected);
		// The null check covers calls that arrive before the container exists.
		if (null != container)
			container.alertUleEvent(e);
	}

}
