/*
 * Hosts one content fragment, supplied by a subclass, inside a fixed layout under an action bar
 * whose custom view shows the title from the launching intent and a back area that finishes the
 * activity. The fragment is created only when the container is empty, so one restored by the
 * system after recreation is kept.
 */
package com.alvilix.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meldabex.global.BaseActivity;

/**
 * Activity容器，放置Fragment
 */
public abstract class BaseFragmentActivity extends BaseActivity {
	/**
	 * Called only from onCreate, and only when no fragment is in the content container yet.
	 */
	protected abstract Fragment createContentFragment();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_part_activity_fragment);

		// Falls back to the default text when the extras carry no title.
		String title = getIntent().getExtras().getString("title", "标题");
		setupTitleBar(title);

		FragmentManager fragMgr = getSupportFragmentManager();
		Fragment webFragment = fragMgr.findFragmentById(R.id.content_fragment);
		if (webFragment == null) {
			webFragment = createContentFragment();
			fragMgr.beginTransaction().replace(R.id.content_fragment, webFragment).commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 初始化TitleBar风格
	 */
	public boolean setupTitleBar(String title) {
		ActionBar actBar = getSupportActionBar();
		if (actBar == null) {
			return false;
		}

		// Only the custom view is shown, so the standard title and home icon do not appear.
		actBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actBar.setDisplayShowCustomEnabled(true);

		// 设置自定义视图界面
		actBar.setCustomView(R.layout.v_ab_custom_title);
		actBar.getCustomView().findViewById(R.id.ab_back_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设置标题
		TextView tvTitle = actBar.getCustomView().findViewById(R.id.ab_operate);
		tvTitle.setText(title);
		return true;
	}

}
