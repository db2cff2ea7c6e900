/*
 * Builds the settings page of the widget container: a push-notification switch, a cache-clearing
 * entry, a service phone dial, feedback and about pages, a version label and logout. initView
 * inflates the layout, looks up the views and then attaches listeners, in that order because
 * setListener uses the found views. Clicks are routed by view id in onClick, and each one logs a
 * click event before acting. The push switch saves its state in shared preferences. Logout clears
 * login state and cached counts, then returns through the container.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.DeleteCacheActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.view.StateButton;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.log.UleMobileLog;

import java.util.Map;

public class IndexMore extends BaseWgt implements View.OnClickListener,
		StateButton.OnStateChangeListener {
	// 应用对象
	private PostLifeApplication app;

	// 控件
	private StateButton stateButton;
	private LinearLayout clearCache;
	private LinearLayout callService;
	private LinearLayout feedback;
	private LinearLayout about;
	private Button logout;
	private LinearLayout logoutLayout;
	private TextView life_version;
	private LinearLayout versionCheck;
	private View dummyFoot;

	public IndexMore(Context context) {
		super(context);
	}

	public IndexMore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexMore(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		app = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_wgt_more_layout, this);
		findView();
		setListener();
		resizeFoot(context);
	}

	/**
	 * 获得控件
	 */
	private void findView() {
		stateButton = (StateButton) findViewById(R.id.more_open_push_flag);
		clearCache = (LinearLayout) findViewById(R.id.more_clear_cahce);
		callService = (LinearLayout) findViewById(R.id.more_call_service);
		feedback = (LinearLayout) findViewById(R.id.more_feedback);
		about = (LinearLayout) findViewById(R.id.more_about_ule);
		versionCheck = (LinearLayout) findViewById(R.id.more_version_check);
		logoutLayout = (LinearLayout) findViewById(R.id.setting_logout_layout);
		logout = (Button) findViewById(R.id.setting_logout);
		dummyFoot = findViewById(R.id.setting_dummy_foot);

		// "open_push" 为 true 表示关闭推送
		boolean closePush = getSharedPreferences().getBoolean("open_push",
				false);
		// With no stored value the flag defaults to false, so the switch starts in the on state.
		stateButton.setState(closePush ? false : true);
		((TextView) findViewById(R.id.life_version)).setText("v"
				+ app.packageinfo.versionName);
	}

	/**
	 * 绑定监听
	 */
	private void setListener() {
		stateButton.setOnStateChangeListener(this);
		clearCache.setOnClickListener(this);
		callService.setOnClickListener(this);
		feedback.setOnClickListener(this);
		about.setOnClickListener(this);
		versionCheck.setOnClickListener(this);
		logout.setOnClickListener(this);

	}

	private void resizeFoot(Context context) {
	}

	/**
	 * 打开清除缓存确认页面
	 */
	private void confirmClearCache() {
		// Confirmation and clearing are left to that activity; nothing is removed here.
		Intent showDeleteDialog = new Intent(getContext(),
				DeleteCacheActivity.class);
		getContext().startActivity(showDeleteDialog);
	}

	/**
	 * 拨打客服
	 */
	private void callService() {
		// ACTION_DIAL only opens the dialer with the number filled in; NEW_TASK lets a plain view
		// context start it.
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + "5550100"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	/**
	 * 意见反馈
	 */
	private void feedback() {
		// Navigates only when this page is attached to a container; otherwise the tap does
		// nothing.
		if (container != null) {
			container.switchView(FeedBack.class);
		}
	}

	/**
	 * 关于我们
	 */
	private void about() {
		if (container != null) {
			container.switchView(About.class);
		}
	}

	@Override
	public void onBringToFront() {
		// Hides the logout row each time the page comes to the front while nobody is logged in.
		if (!app.islogin()) {
			logoutLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSentToBack() {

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
		return 2;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.more_clear_cahce) {
			UleMobileLog.onClick(getContext(), "", "清除缓存", "",
					PostLifeApplication.domainUser.userID);
			confirmClearCache();
		} else if (v.getId() == R.id.more_call_service) {
			UleMobileLog.onClick(getContext(), "", "拨打客服", "",
					PostLifeApplication.domainUser.userID);
			callService();
		} else if (v.getId() == R.id.more_feedback) {
			UleMobileLog.onClick(getContext(), "", "我有建议", "",
					PostLifeApplication.domainUser.userID);
			feedback();
		} else if (v.getId() == R.id.more_about_ule) {
			UleMobileLog.onClick(getContext(), "", "关于邮乐", "",
					PostLifeApplication.domainUser.userID);
			about();
		} else if (v.getId() == R.id.setting_logout) {
			UleMobileLog.onClick(getContext(), "", "注销", "",
					PostLifeApplication.domainUser.userID);
			// Order: end the session, hide the row, clear the cart badge, drop the cached coupon
			// and order counts, empty the selected flyers, then go back. The context must be a
			// WorkingActivity or the cast throws.
			app.LogOut();
			logoutLayout.setVisibility(View.GONE);
			((WorkingActivity) getContext()).dismissCartNumber();
			removeCache("cache_coupon_number_unuse");
			removeCache("cache_order_number");
			if(PostLifeApplication.selectedFlyers != null ){
				PostLifeApplication.selectedFlyers.clear();
			}
			container.back();
		}
	}

	@Override
	public void onStateChange(StateButton v, boolean state) {
		SharedPreferences sp = getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		// Stores the inverse of the switch: on writes false and off writes true. commit runs even
		// for another button, which then writes nothing.
		if (v == stateButton) {
			if (state) {
				UleMobileLog.onClick(getContext(), "", "推送开关", "打开",
						PostLifeApplication.domainUser.userID);
				editor.putBoolean("open_push", false);
			} else {
				UleMobileLog.onClick(getContext(), "", "推送开关", "关闭",
						PostLifeApplication.domainUser.userID);
				editor.putBoolean("open_push", true);
			}
		}
		editor.commit();
	}

	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt wgt, WGTContainer container) {
		// No event is handled here; every event goes to the base class.
		switch (event.Event) {
		default:
			return super.onUleEvent(event, wgt, container);
		}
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
	public boolean needLogin() {
		// The page opens without a login; logout visibility is handled in onBringToFront.
		return false;
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.more_title);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
		
	}

	@Override
	public String getPageName() {
		return "MORE";
	}
}
