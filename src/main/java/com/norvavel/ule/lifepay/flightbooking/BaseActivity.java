/*
 * Abstract base for the flight-booking screens. It places each subclass's layout inside one shared
 * wrapper view that also holds a lazily created title bar. It logs a page change on start when
 * getName returns a non-empty name, and provides navigation and toast helpers plus static caches
 * shared by all subclasses. It also updates or removes a saved flyer both in the serialized
 * per-user preference list and in the in-memory selected list.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.travel.domain.ClientInfo;
import com.norvavel.ule.common.travel.domain.LuggageRuleModle;
import com.norvavel.ule.common.travel.domain.RuleViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.Base;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class BaseActivity extends Base implements
		TitleBar.onBackClickListener{

	public static final int REQUEST_DATE_PICK = 0x30;//设置固定日期请求参数
	
	
	//登录请求参数
	public static final int REQUEST_LOGIN = 0X00;
	//注册请求参数
	public static final int REQUEST_REGISTER = 0X01;
	//修改常用请求参数
	public static final int REQUEST_PEOPLE = 0X02;
	/**
	 * Subclasses pass these codes to startActivityForResult and match them in onActivityResult.
	 * All the values declared here are distinct.
	 */
	public static final int REQUEST_PEOPLE_MODIFY = 0X03;
	//主要用于支付密码找回入口请求参数
	public static final int REQUEST_FIND_PWD = 0X11;

	public static final int REQUEST_ORDER_TO_PAY = 0X010;
	
	public static final int REQUEST_CONTACT_ADD = 0x60;
	public static final int REQUEST_CONTACT_FORM_CONTACT = 0x61;
	public static final int REQUEST_CONTACT_EDIT_OR_DELETE = 0x62;
	public static final int REQUEST_BORDING_ADD_OR_DEL = 0x70;
	public static final int REQUEST_BORDING_ADD = 0x71;
	public static final int REQUEST_BORDING_HOTEL_PEOPLE_EDIT = 0x72;
	
	
	public static final int REQUEST_HOTEL_BANK_LIST = 512;
	public static final int REQUEST_ORDER_DETAIL_TO_PAY = 0x50;

	public static final int REQUEST_SET_PAY_PWD = 0X20;
	public static final int REQUEST_BIND_PAY_POST = 0X21;
	public static final int REQUEST_PAY_POST = 0X22;

	/**
	 * The message code for mainHandler; msg.obj must be a String order id, or the cast fails.
	 */
	public static final int HANDLER_MSG_ORDER_DEPRECATED = 100;

	// condition cache
	protected static Map<String, RuleViewModle> ruleInfoCache = new HashMap<String, RuleViewModle>();
	/** 机票的行李额变更规则 */
	protected static Map<String, LuggageRuleModle> luggageCache = new HashMap<String, LuggageRuleModle>();
	/** 过期的订单 */
	protected static Set<String> deprecatedOrders = new HashSet<String>();

	/** 常用人 LocalClientInfo Key */
	public static final String CLIENT_INFO_KEY = "client_info_key";

	private ViewGroup mContentView;
	private TitleBar mTitleBar;
	private Toast mToast;

	/**
	 * Posting HANDLER_MSG_ORDER_DEPRECATED with an order id adds that id to deprecatedOrders;
	 * other message codes are ignored.
	 */
	protected static Handler mainHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_ORDER_DEPRECATED:
				String escOrderId = (String) msg.obj;
				deprecatedOrders.add(escOrderId);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Pages whose getName returns null or an empty string are not logged.
		if (this.getName() != null && !this.getName().equals("")) {
			UleMobileLog.onPageChange(this, PostLifeApplication.domainUser.userID, this.getName(), PostLifeApplication.msgid, "");
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public int toastLong = 5000;

	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated into the wrapper and the wrapper becomes the content view.
		// Calling this again appends another copy of the layout to the same wrapper.
		requestContentView();
		getLayoutInflater().inflate(layoutResID, mContentView, true);
		super.setContentView(mContentView);
	}

	@Override
	public void setContentView(View view) {
		requestContentView();
		mContentView.addView(view);
		super.setContentView(mContentView);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		requestContentView();
		mContentView.addView(view, params);
		super.setContentView(mContentView);
	}

	protected TitleBar requestTitleBar() {
		requestContentView();
		// The title bar is built once over the wrapper's titlebar_layout, made visible, and wired
		// to onBackClick; later calls return the same instance.
		if (mTitleBar == null) {
			mTitleBar = new TitleBar(this,
					(ViewGroup) mContentView.findViewById(R.id.titlebar_layout));
			mTitleBar.setVisibility(View.VISIBLE);
			mTitleBar.setOnBackClickListener(this);
		}

		return mTitleBar;
	}

	private void requestContentView() {
		// Inflated at most once per activity, so the title bar and the content always share one
		// container.
		if (mContentView == null) {
			mContentView = (ViewGroup) getLayoutInflater().inflate(
					R.layout.ulife_flight_content_layout, null);
		}
	}

	public abstract String getName(); // 页面名称

	@Override
	protected void jumpInner(Action act) {
		// do nothing
	}

	@Override
	protected void notifyNetworkChange(boolean network) {
	}

	@Override
	public void onBackClick(View v) {
		// Hides the keyboard before finishing so it does not stay open over the previous screen.
		hideSoftInuputKeyboards();
		this.finish();
	}
	
	public void goActy(Class acty)
	{
		goActy(acty,null);
	}
	
	public void goActyForResult(Class acty,int requestCode)
	{
		goActyForResult(acty, requestCode, null);
	}
	
	public void goActy(Class acty,Bundle data)
	{
		Intent intent = new Intent(this, acty);
		// Extras are copied into the intent only when a bundle is given.
		if(data != null)
			intent.putExtras(data);
		this.startActivity(intent);
	}
	
	public void goActyForResult(Class acty,int requestCode,Bundle data)
	{
		Intent intent = new Intent(this, acty);
		if(data != null)
			intent.putExtras(data);
		this.startActivityForResult(intent,requestCode);
	}
	
	public boolean isLogin()
	{
		return app.islogin();
	}
	
	public void showToast(String text)
	{
		// Any previous toast is cancelled, so quick repeated calls replace the message instead of
		// queuing it.
		if(mToast != null)
		{
			mToast.cancel();
		}
		
		mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	public void showToast(String text,int duration)
	{
		if(mToast != null)
		{
			mToast.cancel();
		}
		
		mToast = Toast.makeText(this, text, duration);
		mToast.show();
	}
	
	public void showToast(int res)
	{
		if(mToast != null)
		{
			mToast.cancel();
		}
		
		mToast = Toast.makeText(this, this.getResources().getString(res), Toast.LENGTH_SHORT);
		mToast.show();
	}


	protected void hideSoftInuputKeyboards() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing is hidden when no view has focus.
		if(getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 *  更新或者删除本地常用飞客
	 * @param client_info 飞客
	 * @param tag 0代表更新，1代表删掉
	 */
	public void updateOrRemoveLocalSeclectedFlyer(ClientInfo client_info, int tag) {
		// Reads the list stored under CLIENT_INFO_KEY plus the user id. The first equal entry is
		// replaced at its own index (tag 0) or removed (tag 1), and the list is written back. The
		// loop breaks right away because the list has just been modified during iteration. With
		// any other tag the list is rewritten unchanged.
		try {
			@SuppressWarnings("unchecked")
			ArrayList<ClientInfo> localClientInfos = (ArrayList<ClientInfo>) UtilTools.fromString(app.getSharedPreferences(CLIENT_INFO_KEY + PostLifeApplication.domainUser.userID));
			if (localClientInfos != null) {
				for (ClientInfo cI : localClientInfos) {
					if (cI.equals(client_info)) {
						if (tag == 0) {// 刷新
							int index = localClientInfos.indexOf(cI);
							localClientInfos.remove(cI);
							localClientInfos.add(index, client_info);
							
						} else if (tag == 1) {// 删除
							localClientInfos.remove(cI);
						}
						UleLog.debug("LocalClientInfo_UpdateBefore", localClientInfos.toString());
						app.setSharedPreferences(CLIENT_INFO_KEY + PostLifeApplication.domainUser.userID, UtilTools.toString(localClientInfos));
						UleLog.debug("LocalClientInfo_UpdateAfter",
								((ArrayList<ClientInfo>) UtilTools.fromString(app.getSharedPreferences(CLIENT_INFO_KEY + PostLifeApplication.domainUser.userID))).toString());
						break;
					}
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 同步
		if (PostLifeApplication.selectedFlyers != null) {
			for (ClientInfo cI : PostLifeApplication.selectedFlyers) {
				if (cI.equals(client_info)) {
					if (tag == 0) {// 刷新
						int index = PostLifeApplication.selectedFlyers.indexOf(cI);
						PostLifeApplication.selectedFlyers.remove(cI);
						PostLifeApplication.selectedFlyers.add(index, client_info);
					} else if (tag == 1) {// 删除
						PostLifeApplication.selectedFlyers.remove(cI);
					}
					break;
				}
			}
		}
	}
}
