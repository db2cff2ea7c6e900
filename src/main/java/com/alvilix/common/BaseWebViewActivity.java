/*
 * Shows one web page fragment in an activity that is set up from the launching intent's extras.
 * onCreate reads the title and close flag, then either hides the action bar or installs a custom
 * title bar through setupActionBar, and calls loadWebFragment to build the fragment from inline
 * content or a URL. Key presses reach the fragment first, so it can handle back navigation itself.
 * A permission result with code 48 either loads the page or, when fine location is denied, stores
 * the denial and shows a notice. Rotation switches the window between fullscreen and forced
 * non-fullscreen.
 */
package com.alvilix.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meldabex.global.BaseActivity;

public class BaseWebViewActivity extends BaseActivity {
	/**
	 * Assigned by loadWebFragment and null before it runs, which is why onKeyDown checks it.
	 */
	private BaseWebViewFragment webFragment = null;

	// 保存定位权限状态
	private void savePermissionState(boolean state) {
		// Stores 1 for granted and 0 for denied under PERMISSION_POSITION in the private "State"
		// file; commit writes synchronously before returning.
		SharedPreferences db = getSharedPreferences("State", MODE_PRIVATE);
		SharedPreferences.Editor dataEditor = db.edit();
		int permissionPosition;
		if (state) {
			permissionPosition = 1;
		} else {
			permissionPosition = 0;
		}
		dataEditor.putInt("PERMISSION_POSITION", permissionPosition);
		dataEditor.commit();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation values other than landscape and portrait leave the window flags as they are.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			break;
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v_part_activity_fragment_webview);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		String title;
		boolean showClose;

		{
			// getExtras returns null for an intent with no extras, so the launching intent must
			// carry extras.
			Bundle bundle = getIntent().getExtras();
			title = bundle.getString("title", null);
			showClose = bundle.getBoolean("showclose", false);
		}

		// A missing or empty title hides the whole action bar, so the page gets no back or close
		// button.
		if (title == null || title.isEmpty()) {
			ActionBar actBar = getSupportActionBar();
			if (actBar != null) {
				actBar.hide();
			}
		} else {
			setupActionBar(this, title, showClose);
		}

		// Also called from onRequestPermissionsResult; it only creates a fragment when the
		// container holds none.
		loadWebFragment();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 让webfragmemt自己处理回退事件
		if (webFragment != null)
			if (webFragment.onKeyDown(keyCode, event)) {
				return true;
			}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Only entries for fine location are checked; one denial stores the state, shows a dialog
		// that cannot be dismissed by back, and returns without loading. With no such entry, or
		// when granted, the page loads.
		case 48:
			// 定位权限被拒绝则提示，否则加载页面
			for (int i = 0; i < permissions.length; i++) {
				if (permissions[i].equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						savePermissionState(false);
						builder.setTitle("提示");
						builder.setMessage("未开启定位权限，位置相关功能将无法使用！");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

						Dialog dialog = builder.create();
						dialog.setCancelable(false);
						dialog.show();
						return;
					}
				}
			}
			loadWebFragment();
			return;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 初始化界面风格
	 */
	public boolean setupActionBar(final BaseActivity activity, String title, boolean showClose) {
		ActionBar actBar = activity.getSupportActionBar();
		if (actBar == null) {
			return false;
		}

		// Setting only the custom option clears the default title and home display, so the custom
		// view is all that shows.
		actBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actBar.setDisplayShowCustomEnabled(true);

		// 设置自定义视图界面
		actBar.setCustomView(R.layout.v_ab_custom_title);
		// Both back and close just finish the activity passed in, not necessarily this one.
		actBar.getCustomView().findViewById(R.id.ab_back_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		// close按钮
		actBar.getCustomView().findViewById(R.id.ab_close_container).setVisibility(showClose ? View.VISIBLE : View.INVISIBLE);
		// INVISIBLE keeps the close button's layout space, so the title stays in place whether or
		// not it shows.
		actBar.getCustomView().findViewById(R.id.ab_close_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		// 设置标题
		TextView tvTitle = actBar.getCustomView().findViewById(R.id.ab_operate);
		tvTitle.setText(title);
		return true;
	}

	public void loadWebFragment() {
		String webUrl, webReferer, webFirstParam;
		String pageContent;
		boolean refreshToken;

		{
			Bundle bundle = getIntent().getExtras();
			// url defaults to "" while the others default to null; non-empty content takes
			// priority over the URL.
			webUrl = bundle.getString("url", "");
			webFirstParam = bundle.getString("param", null);
			webReferer = bundle.getString("referer", null);
			pageContent = bundle.getString("content", null);

			refreshToken = bundle.getBoolean("refreshtoken", false);
		}

		FragmentManager fragMgr = getSupportFragmentManager();
		Fragment objFrag = fragMgr.findFragmentById(R.id.content_fragment);
		// The cast requires the content container to hold a BaseWebViewFragment.
		webFragment = (BaseWebViewFragment) objFrag;
		// A fragment already restored by the fragment manager, e.g. after recreation, is reused
		// instead of being replaced.
		if (webFragment == null) {
			if (pageContent != null && !pageContent.isEmpty()) {
				webFragment = BaseWebViewFragment.newInstanceWithContent(pageContent,"",refreshToken,false);
			} else {
				webFragment = BaseWebViewFragment.newInstance(webUrl, webFirstParam, webReferer, refreshToken, false);
			}
			fragMgr.beginTransaction().replace(R.id.content_fragment, webFragment).commit();
		}
	}

}
