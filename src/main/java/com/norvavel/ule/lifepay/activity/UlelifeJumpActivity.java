/*
 * Launch screen that hands off at once. It restores the saved login and makes sure a device UUID
 * is known, either from the cache or by asking the server. It then records a launch event with the
 * current position, opens WorkingActivity and finishes itself. After the hand-off it still
 * prepares the icon provider and posts a start of the icon configuration refresh service. The UUID
 * path always ends in logDevice: directly when the UUID is cached, or from the request's success
 * callback. That callback also writes the new UUID into the shared application objects and starts
 * the pay session.
 */
package com.norvavel.ule.lifepay.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetUUIDService;
import com.norvavel.ule.common.base.domain.UleUUIDView;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.Base;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.xmpp.XMPPRefeshIconConfigService;
import com.norvavel.ule.lifepay.ule.xmpp.icon.XMPPIconProvider;
import com.norvavel.ule.log.UleMobileLog;

/**
 * 作用：加载设备信息的启动页面
 */
public class UlelifeJumpActivity extends Base {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_acty_jump_layout);

		// Restored before loadUUID and the launch log, because both read the user held by the
		// application.
		app.getSavedLogin();
		loadUUID();
		Location l = app.getLocation();
		String lat_lon = "";
		if (l != null) {
			// Position is sent as "latitude,longitude"; with no fix the empty string is sent.
			lat_lon = l.getLatitude() + "," + l.getLongitude();
		}
		// 启动日志统计
		UleMobileLog.onLaunch(this, PostLifeApplication.domainUser.userID, app.getSessionID(), lat_lon);
		// Both static tracking strings are cleared so values from an earlier session do not carry
		// into this launch.
		PostLifeApplication.ITEM_TRACK = "";
		PostLifeApplication.STRONG_ITEM_TRACK = "";
		Intent intent = new Intent(UlelifeJumpActivity.this, WorkingActivity.class);
		startActivity(intent);
		// finish() only schedules teardown, so the rest of onCreate, including the icon setup
		// below, still runs.
		finish();

		XMPPIconProvider.INSTANCE.init(this);
		// 拉取云端表情配置
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				Intent intentRefeshIcon = new Intent(UlelifeJumpActivity.this,XMPPRefeshIconConfigService.class);
				intentRefeshIcon.setPackage("com.norvavel.ule.lifepay.ule.xmpp");
				startService(intentRefeshIcon);

			}
		});
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void jumpInner(Action act) {
	}

	@Override
	protected void notifyNetworkChange(boolean hasNetwork) {

	}

	/**
	 * 保存本机设备相关信息
	 * 
	 * @param uuid
	 */
	private void logDevice(String uuid) {
		// Reads the location again at the time of logging, so it may differ from the one sent with
		// the launch event.
		Location l = app.getLocation();
		String lat_lon = "";
		if (l != null) {
			lat_lon = l.getLatitude() + "," + l.getLongitude();
		}
		String oldVersion = app.getSharedPreferences("old_version");
		UleMobileLog.onDevice(this, PostLifeApplication.domainUser.userID, app.getSessionID(), oldVersion, lat_lon,
				uuid);
	}

	/**
	 * 加载UUID
	 */
	private void loadUUID() {
		String uuidstr = app.getcachedUUID();
		// A null, empty or whitespace-only cached value triggers a server request; any other value
		// is logged directly.
		if (uuidstr == null || uuidstr.trim().length() <= 0) {
			AsyncShoppingGetUUIDService uuid = new AsyncShoppingGetUUIDService(
					PostLifeApplication.config.SERVER_ULE,
					PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser,
					PostLifeApplication.dev.deviceInfo,
					PostLifeApplication.dev.deviceInfo.deviceinfojson(),
					"Android" + PostLifeApplication.config.marketId,
					"UlelifeJumpActivity" + PostLifeApplication.MSGID,
					PostLifeApplication.config.marketId);

			uuid.setRetryAble(true, 2, 1000);
			try {
				uuid.setGetUUIDLinstener(new AsyncShoppingGetUUIDService.GetUUIDLinstener() {

					@Override
					public void Success(httptaskresult ret,
							UleUUIDView item) {
						// The reply is accepted only when returnCode is exactly "0000" and the
						// UUID is non-empty; any other answer changes nothing.
						if (item.returnCode.equals("0000")
								&& item.UUID != null && !item.UUID.equals("")) {
							app.setSharedPreferences(
									"UUID",
									item.UUID);
							PostLifeApplication.domainAppinfo.UUID = item.UUID;
							PostLifeApplication.dev.deviceInfo.setUUID(item.UUID);
							// 设备信息加载完成,初始化支付sessionId
							app.initPaySessionId();
							UleLog.error("UlelifeJumpActivity", "UUID: " + item.UUID);
							logDevice(item.UUID);
						}
					}

					@Override
					public void Start(httptaskresult ret) {
						// Inside the anonymous listener, the unqualified toString() is the
						// listener's own, not the activity's.
						Log.i(toString(), ret.toString());
					}

					// Failures are dropped, so no device log is written for this launch.
					@Override
					public void Failure(httptaskresult ret) {
					}

				});

				uuid.getData();
			} catch (Exception e) {
				// Exceptions from setting up or starting the request are logged and swallowed, so
				// the rest of onCreate continues.
				UleLog.excaption(e);
			}
		} else {
			logDevice(uuidstr);
		}
	}
}
