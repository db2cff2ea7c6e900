/*
 * Lets the user set this window's brightness with a seek bar, or hand off to the LED torch by
 * returning a result to the caller. onCreate finds the views first because the listener and
 * styling steps after it use the fields that initView fills. Brightness changes only this window's
 * attributes, and it is applied when the user lets go of the bar.
 */
package com.norvavel.ule.lifepay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;

//使用屏幕亮度和LED灯照明的页面

public class FlashLightScreenActivity extends BaseActivity implements
		View.OnClickListener{
	/**
	 * Extra key for the boolean sent back with result code 100. FlashlightActivity reads it with
	 * this same key.
	 */
	public static String FLASHLIGHTOPEN = "FlashLightOpen"; //传参值
	Button screenlight_btn_led,screenlight_btn_screen;
	SeekBar Flashlight_seekBar;
	int normal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_flashlight_screen);
		initTitleBar();
		initView();
		initEvent();
		initButton();
		initSeekBar();
	}
	private void initEvent() {
		screenlight_btn_led.setOnClickListener(this); //只有LED灯的点击事件
	}
	/*
	 * 初始化屏幕按钮的背景
	 */
	private void initButton() {
		screenlight_btn_screen.setBackgroundResource(R.drawable.ulife_screen_light_press);
	}
	/*
	 * 初始化SeekBar,并使用WindowManager.LayoutParams动态改变屏幕明亮度
	 */
	private void initSeekBar() {
		// The bar runs from 0 to 255 and starts full. The window brightness is set to 1 to match,
		// so the screen opens at full brightness.
		Flashlight_seekBar.setMax(255);
		//读取当前系统的亮度值,Settings.System是系统提供的获取系统设置的一些常用值的静态内部类
		Settings.System.getInt(
				getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
		Flashlight_seekBar.setProgress(255);
		//得到当前窗口的属性，然后动态改变
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.screenBrightness = 1;
		getWindow().setAttributes(wl);
		Flashlight_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The value is applied only when the drag ends, not at each progress step. Values
				// below 30 are raised to 30, so a progress of 10 gives 30/255 ≈ 0.12 rather than a
				// near-black screen.
				int tmpInt = seekBar.getProgress();
				if (tmpInt < 30) {// 防止太暗
					tmpInt = 30;
				}
				WindowManager.LayoutParams wl = getWindow().getAttributes();
				float tmpFloat = (float) tmpInt / 255;
				if (tmpFloat > 0 && tmpFloat <= 1) {
					wl.screenBrightness = tmpFloat;
				}
				getWindow().setAttributes(wl);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * FindViewById
	 */
	private void initView() {
		Flashlight_seekBar = (SeekBar) findViewById(R.id.Flashlight_seekBar);
		screenlight_btn_led = (Button) findViewById(R.id.screenlight_btn_led);
		screenlight_btn_screen = (Button) findViewById(R.id.screenlight_btn_screen);
	}
	/**
	 * init TitleBar
	 */
	private void initTitleBar() {
		requestTitleBar().setTitle(getString(R.string.name_flashlight));
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.screenlight_btn_led) {
			Intent data = new Intent();
			data.putExtra(FLASHLIGHTOPEN, true);//传递一个boolean值
			// FlashlightActivity.onActivityResult checks for result code 100 before it reads the
			// extra and switches the torch on.
			setResult(100, data);
			finish(); //点击LED灯的按钮后直接finish
		}
	}
	@Override
	public String getName() {
		return null;
	}
}
