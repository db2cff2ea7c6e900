/*
 * Runs the main four-tab screen once a user is logged in, and starts the background token sync and
 * push setup. onCreate leaves at once when no one is logged in. Otherwise it reports a non-default
 * login, binds the push token, starts NotifyService and builds the tab pager. It then asks
 * MainService to arm its periodic sync alarm, registers push on the first run and sets the
 * whitelist flag. Tab clicks move the pager, and page changes repaint the tab icons through
 * currentTab. onStart requests an immediate sync when the app token is stale, and onResume routes
 * a stored push message to a screen.
 */
package com.meldabex.cphr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meldabex.attendance.WorkGSActivity;
import com.meldabex.attendance.WorkGSAttenceSectionActivity;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.meldabex.message.MessageFregment;
import com.meldabex.service.NotifyService;
import com.meldabex.work.AttendanceFragment;
import com.alvilix.common.BaseWebViewActivity;

import push.PushMessage2;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import config.ApiConfig;

import l1.RecordFragment;

import app.auth.LoginSession;

import app.menu.PersonInfoFragment;

import org.json.JSONException;
import org.json.JSONObject;

import q1.PushHelper;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private CustomViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;

	private LinearLayout tabMessage;
	private LinearLayout tabWork;
	private LinearLayout tabRecord;
	private LinearLayout tabProfile;
	/**
	 * Index of the tab whose icon is currently highlighted. updateTabIcons compares against it so
	 * it can skip a repaint, and it starts at 0 to match the work tab.
	 */
	private int currentTab;

	/**
	 * The list order is the pager order: 0 work, 1 message, 2 record, 3 profile. onClick and
	 * updateTabIcons rely on these same indexes.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * reportLogin also posts on syncClient, so sync() returns early while a login report is in
	 * flight. Push binding uses its own client and does not block it.
	 */
	private AsyncServiceRequest syncClient = new AsyncServiceRequest(1);
	private AsyncServiceRequest pushClient = new AsyncServiceRequest(1);


	/**
	 * Stores the flag as 1 or 0 under PERMISSION_NOTIFY in the "State" preferences. commit()
	 * writes it synchronously.
	 */
	private void saveNotifyPermission(boolean flag)
	{
		SharedPreferences preferences = getSharedPreferences("State", MODE_PRIVATE);
		preferences.edit().putInt("PERMISSION_NOTIFY", flag?1:0).commit();
	}
	/**
	 * Must run before the pager adapter is built in onCreate, because the adapter serves pages
	 * straight from the fragments list filled here.
	 */
	private void initView() {
		// tab按钮初始化
		tabMessage = (LinearLayout)findViewById(R.id.tab_message);
		tabWork = (LinearLayout)findViewById(R.id.tab_work);
		tabRecord = (LinearLayout)findViewById(R.id.tab_record);
		tabProfile = (LinearLayout)findViewById(R.id.tab_profile);
		tabMessage.setOnClickListener(this);
		tabWork.setOnClickListener(this);
		tabRecord.setOnClickListener(this);
		tabProfile.setOnClickListener(this);

		// fragment初始化
		AttendanceFragment fragmentWork = new AttendanceFragment();
		MessageFregment fragmentMessage = new MessageFregment();
		RecordFragment fragmentRecord = new RecordFragment();
		PersonInfoFragment fragmentProfile = new PersonInfoFragment();

		fragments.add(fragmentWork);
		fragments.add(fragmentMessage);
		fragments.add(fragmentRecord);
		fragments.add(fragmentProfile);

		// 默认显示第一个tab
		currentTab = 0;
		// The initial highlight is set by hand because updateTabIcons(0) would return early while
		// currentTab is already 0.
		ImageButton button = (ImageButton)tabWork.findViewById(R.id.ib_work);
		button.setBackgroundResource(2131231480);
	}
	private boolean isNotifyPermission()
	{
		SharedPreferences preferences = getSharedPreferences("State", MODE_PRIVATE);
		// A missing key reads as 1, so a fresh install reports true. onCreate then writes 0, which
		// makes push registration happen only once.
		int val = preferences.getInt("PERMISSION_NOTIFY", 1);
		return val != 0;
	}
	/**
	 * Created as a field on the activity's thread; its only role here is posting the delayed
	 * syncRunnable.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	private Runnable syncRunnable = new Runnable() {
		@Override
		public void run() {
			scheduleSync();
		}
	};

	/**
	 * Runs sync(1), then reposts itself after 3600000*2 = 7,200,000 ms (two hours), which still
	 * fits in an int. Each run schedules the next, so the chain continues until the runnable is
	 * removed from the handler.
	 */
	public void scheduleSync() {
		sync(1);
		handler.postDelayed(syncRunnable, 3600000*2);
	}
	@Override
	public void onClick(View v)
	{
		// Each tab view maps to the page index of its fragment in the fragments list. The icon
		// change follows from onPageSelected.
		switch (v.getId()) {
			case R.id.tab_work:
				viewPager.setCurrentItem(0);
				break;
			case R.id.tab_message:
				viewPager.setCurrentItem(1);
				break;
			case R.id.tab_record:
				viewPager.setCurrentItem(2);
				break;
			case R.id.tab_profile:
				viewPager.setCurrentItem(3);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131492991);

		BaseApplication application = BaseApplication.getInstance();
		// 未登录或已登出
		if (!application.isLoggedIn()) {
			finish();
			return;
		}
		//获取登录信息，非默认登录方式时上报
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String json = bundle.getString("logininfo", null);
			// logintype defaults to 1 when absent, so only an explicit non-1 type that comes with
			// a logininfo string is reported.
			int loginType = bundle.getInt("logintype", 1);
			if (loginType!=1 && json!=null) {
				reportLogin(json);
			}
		}

		bindPushToken();

		// 启动通知服务
		Intent intent = new Intent(MainActivity.this, NotifyService.class);
		// Setting the package restricts the service intent to this app.
		intent.setPackage(getPackageName());
		this.startService(intent);
		initView();

		// getItem hands back the prebuilt instances, so the pages are the same objects created in
		// initView.
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};

		viewPager = (CustomViewPager)findViewById(R.id.mv_page);
		// A limit of 3 keeps all three non-visible pages alive, so none of the four fragments is
		// torn down while switching tabs.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int i) {
				updateTabIcons(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});

		//启动定时同步
		try
		{
			Intent sintent = new Intent(this, MainService.class);
			Bundle extras = new Bundle();
			extras.putInt("command", 1);
			extras.putBoolean("execute", false);//如果为立即执行，设置为true
			// With execute false and period set to ApiConfig.syncPeriod, MainService skips the
			// immediate sync and only arms an alarm period ms ahead. Each firing then syncs and
			// re-arms itself.
			extras.putInt("period", ApiConfig.syncPeriod);
			sintent.putExtras(extras);
			startService(sintent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//首次进入时注册推送
		if (isNotifyPermission())
		{
			// The flag is cleared before registering, so registration is not repeated on later
			// launches even if it fails.
			saveNotifyPermission(false);
			PushHelper.register(this);

		}

		// inWhiteList becomes true when stuid is found in whiteList. Otherwise it falls back to
		// checking psnCode.
		ApiConfig.inWhiteList  = ApiConfig.whiteList.indexOf(application.getLoginUser().stuid) >= 0;
		if (!ApiConfig.inWhiteList) {
			ApiConfig.inWhiteList = ApiConfig.whiteList.indexOf(application.getLoginUser().psnCode) >= 0;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and shows a confirmation dialog instead of finishing the
		// activity. The cancel button passes a null listener, so it only dismisses the dialog.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			new AlertDialog.Builder(this)
					.setTitle("")
					.setMessage("确定要退出员工自助？")
					.setNegativeButton("取消",null)
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							BaseApplication.getInstance().exitApp();
						}
					}).show();
			return true;
		}else return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();

		PushMessage2 message = BaseApplication.getInstance().getUserMessage();
		if (message != null) {
			// The stored message is cleared before routing so the same message is not opened
			// again on the next resume.
			BaseApplication.getInstance().saveUserMessage(null);

			// compareToIgnoreCase(...)==0 is case-insensitive equality. Two fixed URLs open native
			// screens, and any other URL opens in the web view along with the message title and
			// param.
			if (message.url.compareToIgnoreCase("cphr://gsgl/entry")==0) {
				Intent intent = new Intent(this, WorkGSActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 0);
				bundle.putString("title", "工时管理");
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (message.url.compareToIgnoreCase("cphr://gsgl/attendance") == 0) {
				Intent intent = new Intent(this, WorkGSAttenceSectionActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, BaseWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", message.title);
				bundle.putString("url", message.url);
				bundle.putString("referer", "https://app.portal.example");
				bundle.putString("param", message.param);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			BaseApplication application = BaseApplication.getInstance();
			LoginSession session = application.getLoginUser();
			// 7,200,000 ms is two hours. A stale token triggers a one-off sync: execute true runs
			// it now, and period 0 arms no alarm. Any exception here is logged and ignored.
			if (!session.isAppTokenFresh(7200000L)) {
				Intent sintent = new Intent(this, MainService.class);
				Bundle extras = new Bundle();
				extras.putInt("command", 1);
				extras.putBoolean("execute", true);
				extras.putInt("period", 0);
				sintent.putExtras(extras);
				startService(sintent);
			}
		}
		catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	/**
	 * The raw login JSON is embedded as a string value under "data", not as a nested object. If
	 * building fails the method returns "", and the caller still posts that.
	 */
	public String buildReportJson(String imei, String token, String json)
	{
		JSONObject params = new JSONObject();

		try {
			params.put("imei", imei);
			params.put("token", token);
			params.put("appid", 1);
			params.put("data", json);
			return params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		return "";
	}
	/**
	 * Builds the push/bind body with devicetype and appid fixed at 1. It returns "" if building
	 * fails.
	 */
	public String buildPushBindJson(String deviceId, String stuid, String psncode, String pushtoken)
	{
		JSONObject params = new JSONObject();

		try {
			params.put("deviceid", deviceId);
			params.put("devicetype", 1);
			params.put("stuid", stuid);
			params.put("psncode", psncode);
			params.put("pushtoken", pushtoken);
			params.put("appid", 1);
			params.put("appver", "2.45.2068");
			return params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		return "";
	}
	/**
	 * Device fields come from android.os.Build. style is passed in by the caller: scheduleSync
	 * passes 1.
	 */
	public String buildSyncJson(String stuid, String appToken, String imei, int style)
	{
		JSONObject params = new JSONObject();

		try {
			params.put("app_token", appToken);
			params.put("stuid", stuid);
			params.put("imei", imei);
			params.put("style", style);
			params.put("appid", 1);
			params.put("appver", "2.45.2068");
			params.put("devicetype", 1);
			params.put("devicever", android.os.Build.VERSION.RELEASE);
			params.put("devicemf", android.os.Build.BRAND);
			params.put("devicename", android.os.Build.MODEL);
			params.put("devicemisc", "");
			params.put("appid", 1);
			return params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		return "";
	}
	public void sync(int style)
	{
		// An overlapping call is dropped, not queued. Only one sync (or login report) request can
		// be in flight on syncClient.
		if (syncClient.isRunning())
			return;

		BaseApplication application = BaseApplication.getInstance();
		LoginSession session = application.getLoginUser();

		String url = ApiConfig.baseUrl + "sync";
		String json = buildSyncJson(session.stuid, session.appToken, application.getDeviceUuid(), style);
		syncClient.setup(this, new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int code, int result, ResponseResult rs, String message) {
				// Only replies with rs.code 0 update tokens; other results are ignored.
				if (rs.code == 0) {
					handleSyncResult(message);
				}
			}
		}, true);
		syncClient.postEncrypted(url, json, 0, null);
	}
	/**
	 * Expects an object with an "item" child holding app_token. A missing app_token makes
	 * getString throw, and the method returns false. Missing expiries and servertime default to
	 * now in seconds, and a missing uaa_token defaults to "". For example,
	 * {"item":{"app_token":"x"}} stores "x" with its expiry and timestamp set to the current epoch
	 * second.
	 */
	public boolean handleSyncResult(String jsonString) {

		try {

			JSONObject jsonMessage = new JSONObject(jsonString);
			JSONObject jsonData = jsonMessage.getJSONObject("item");

			String appToken  = jsonData.getString("app_token");
			long appTokenExpire = jsonData.optLong("app_token_expire", System.currentTimeMillis()/1000);

			String uaaToken  = jsonData.optString("uaa_token", "");
			long uaaTokenExpire = jsonData.optLong("uaa_token_expire", System.currentTimeMillis()/1000);

			long timestamp = jsonData.optLong("servertime", System.currentTimeMillis()/1000);

			BaseApplication application = BaseApplication.getInstance();
			application.updateUserWindow(appToken, appTokenExpire, timestamp);
			// If updateUserWindow throws, updateLoginTime is skipped and the method returns false.
			application.updateLoginTime(uaaToken, uaaTokenExpire);

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e2) {
			e2.printStackTrace();
			return false;
		}
	}

	/**
	 * Fire-and-forget: the listener ignores the reply.
	 */
	public void reportLogin(String json)
	{
		BaseApplication application = BaseApplication.getInstance();
		LoginSession session = application.getLoginUser();
		String url = ApiConfig.baseUrl + "loginreport";
		String request = buildReportJson(application.getDeviceUuid(), session.appToken, json);
		syncClient.setup(this, new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int code, int result, ResponseResult rs, String message) {
			}
		}, false);
		syncClient.postEncrypted(url, request, 0, null);
	}

	public void bindPushToken()
	{
		BaseApplication application = BaseApplication.getInstance();
		LoginSession session = application.getLoginUser();
		SharedPreferences preferences = getSharedPreferences("State", MODE_PRIVATE);
		String token = preferences.getString("PUSH_TOKEN", "");
		// A bind is skipped when the stored token equals the current pushToken. The stored value
		// is only updated after the server returns rs.code 0, so a failed bind is retried on the
		// next onCreate.
		if (token.compareTo(BaseApplication.pushToken) == 0) {
			return;
		}

		String url = ApiConfig.baseUrl + "push/bind";
		String json = buildPushBindJson(application.getDeviceUuid(), session.stuid, session.psnCode, BaseApplication.pushToken);
		pushClient.setup(this, new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int code, int result, ResponseResult rs, String message) {
				if (rs.code == 0) {
					SharedPreferences preferences = getSharedPreferences("State", MODE_PRIVATE);
					preferences.edit().putString("PUSH_TOKEN", BaseApplication.pushToken).commit();
				}
			}
		}, false);
		pushClient.postEncrypted(url, json, 0, null);
	}

	/**
	 * Each tab button gets its selected drawable when its index equals position, and the
	 * unselected one otherwise. currentTab is then updated.
	 */
	protected void updateTabIcons(int position) {
		if (currentTab == position)
			return;

		ImageButton button;

		button = (ImageButton)tabWork.findViewById(R.id.ib_work);
		button.setBackgroundResource((position == 0) ? 2131231480 : 2131231479);
		button = (ImageButton)tabMessage.findViewById(R.id.ib_message);
		button.setBackgroundResource((position == 1) ? 2131231476 : 2131231475);
		button = (ImageButton)tabRecord.findViewById(R.id.ib_record);
		button.setBackgroundResource((position == 2) ? 2131231474 : 2131231473);
		button = (ImageButton)tabProfile.findViewById(R.id.ib_profile);
		button.setBackgroundResource((position == 3) ? 2131231478 : 2131231477);

		currentTab = position;
	}
}
