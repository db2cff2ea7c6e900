package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen ("widget") shown inside a WGTContainer. The container builds it with the (Context)
 * constructor, pushes it on its stack and calls the hooks below as it is added, brought to front,
 * covered and removed; the title bar of the container is set from needTitle/getTitleString/
 * leftBackVisibility/setRightView.
 */
public abstract class BaseWgt extends FrameLayout {

	/** The container holding this widget; set before it is shown. */
	protected WGTContainer container;
	protected Context context;
	/** The title bar of the container; set before getTitleString is asked. */
	protected WGTContainer.Header header;
	/** Height of the title bar in pixels. */
	protected int titleHight;

	private boolean expired = false;

	public BaseWgt(Context context) {
		super(context);
		init(context);
	}

	public BaseWgt(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseWgt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.titleHight = titleHeight(context);
		initView(context);
	}

	/** Height of the title bar: 48dp. */
	public static int titleHeight(Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
	}

	// ---- hooks ----

	/** Builds the views; called from the constructor. */
	protected void initView(Context context) {
	}

	/** Pushed on the container's stack. */
	public void onAddToStack() {
	}

	/** Shown as the current widget. */
	public void onBringToFront() {
	}

	/** Covered by another widget. */
	public void onSentToBack() {
	}

	/** Removed from the stack. */
	public void onDestory() {
	}

	/** Released after removal. */
	public void onDispose() {
	}

	/** Visibility of the title bar's back button. */
	public int leftBackVisibility() {
		return View.VISIBLE;
	}

	/** The view shown at the right of the title bar, or null. */
	public View setRightView() {
		return null;
	}

	/** Lifestyle bits: 1 = a single instance in the stack, 2 = refreshed when shown again. */
	public int getLifeCycle() {
		return 0;
	}

	public boolean needLogin() {
		return false;
	}

	/** The launch parameters of the Action that opened this widget. */
	protected void startFromAction(Map<String, Object> params) {
	}

	protected String getTitleString() {
		return null;
	}

	protected boolean needTitle() {
		return false;
	}

	/** Name used for page logging. */
	public String getPageName() {
		return getClass().getSimpleName();
	}

	/** An event raised in the container; return true when handled. */
	public boolean onUleEvent(UleEvent event, BaseWgt sender, WGTContainer container) {
		return false;
	}

	/** The title bar's back button: by default the hosting activity's title back. */
	public void onBackClick() {
		if (getContext() instanceof com.norvavel.ule.lifepay.ule.ui.Base) {
			((com.norvavel.ule.lifepay.ule.ui.Base) getContext()).onTitleBackClick();
		} else if (container != null) {
			container.stepBack();
		}
	}

	/** Back pressed while this widget is current; return true when handled here. */
	public boolean onBackKeyDown() {
		return false;
	}

	/** Reload the widget's data (for example after a login). */
	public void refereshData() {
	}

	/** Refresh the coupon claim state (for example after a login). */
	public void onRefreshGetCoupon() {
	}

	/** The hosting activity resumed while this widget is current. */
	public void onResume() {
	}

	// ---- helpers ----

	public void setLaunchParams(Map<String, Object> params) {
		startFromAction(params != null ? params : new HashMap<String, Object>());
	}

	/** needTitle() for the container. */
	public final boolean isTitleNeeded() {
		return needTitle();
	}

	/** getTitleString() for the container. */
	public final String titleString() {
		return getTitleString();
	}

	public WGTContainer getContainer() {
		return container;
	}

	public void setContainer(WGTContainer container) {
		this.container = container;
		if (container != null) {
			this.header = container.getHeader();
		}
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public void changeTitleText(String title) {
		if (header != null) {
			header.setTitle(title);
		}
	}

	public void hideTitle(int visibility) {
		if (container != null) {
			container.setTitleVisibility(this, visibility);
		}
	}

	public void changeRightView(View v) {
		if (header != null) {
			header.setRightView(v);
		}
	}

	public void hideRightView(int visibility) {
		if (header != null) {
			header.setRightVisibility(visibility);
		}
	}

	public void hideSoftKeyword() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			View focus = null;
			if (getContext() instanceof Activity) {
				focus = ((Activity) getContext()).getCurrentFocus();
			}
			imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : getWindowToken(), 0);
		}
	}

	/**
	 * Common handling of a failed reply: an invalid user token (0023/0024) logs the user out.
	 */
	public void handleResult(ResultViewModle result) {
		if (result == null) {
			return;
		}
		if ("0023".equals(result.returnCode) || "0024".equals(result.returnCode)) {
			PostLifeApplication app = PostLifeApplication.getApp(getContext());
			app.LogOut();
			app.openToast(getContext(), "USER_TOKEN验证失败,重新登陆");
		}
	}

	/** Asks the host to carry out the action (event 4608). */
	public void requestSwitchView(UleEventAction event) {
		if (container != null) {
			container.alertUleEvent(event);
		}
	}

	public void goActy(Class<?> acty, Bundle data) {
		Intent intent = new Intent(getContext(), acty);
		if (data != null) {
			intent.putExtras(data);
		}
		getContext().startActivity(intent);
	}

	public void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Takes this widget out of its container's stack, so back does not return to it. */
	public void removeContainer() {
		if (container != null) {
			container.removeWgt(this);
		}
	}

	public SharedPreferences getSharedPreferences() {
		return PostLifeApplication.getApp(getContext()).getSharedPreferences();
	}

	public void removeCache(String key) {
		PostLifeApplication.getApp(getContext()).removeSharedPreferences(key);
	}
}
