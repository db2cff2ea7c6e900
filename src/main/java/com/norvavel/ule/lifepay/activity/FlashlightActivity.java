/*
 * Drives the camera flash as a torch and keeps the button and lamp images in step with it.
 * CanNotUse opens the camera early, in onCreate and onResume. If that throws, isOtherOpen is set,
 * and the light buttons then only swap images, with changeStatus tracking which images are shown.
 * Otherwise the buttons toggle torch mode through setFlashLightOpen and setFlashLightOff, and
 * isOpen records the state. The screen-light button launches FlashLightScreenActivity for a result
 * and switches the torch off; a result of 100 carrying true turns it back on, while HomeWatcher
 * and onPause turn it off when the page leaves the front.
 */
package com.norvavel.ule.lifepay.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;

import java.io.IOException;

// 实现三种打开LED灯的方式

@SuppressLint("NewApi")
public class FlashlightActivity extends BaseActivity implements View.OnClickListener  {
	public final static String TAG = "FlashlightActivity";
	/**
	 * Request code passed to goActyForResult when the screen-light page is opened.
	 */
	private int requestCode = 101;
	/**
	 * Set true by setFlashLightOpen and reset by closeCamera, so it is true only while torch mode
	 * is active on a held camera.
	 */
	private Boolean isOpen = false;
	/**
	 * Set when Camera.open fails in CanNotUse. While it is true, the light buttons only change
	 * images.
	 */
	private Boolean isOtherOpen = false;
	private Boolean changeStatus = false;
	private Camera camera = null;
	boolean isExit = false;
	long oldTime;
	/**
	 * Filled by setFlashLightOpen and reused by setFlashLightOff, so turning the torch off relies
	 * on an earlier turn-on.
	 */
	private Camera.Parameters parameters = null;
	private HomeWatcher mHomeWatcher;
	ImageView FlashLight;
	Button Flashlight_led, Flashlight_screen;
	private RelativeLayout flashlight_key;
	public static boolean kaiguan=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_flashlight);
		initView(); // FindViewById
		initCamera();
		initEvent(); // Listeners
		initTitleBar();
	}
	private void initCamera() {
		CanNotUse();
		UleLog.debug(TAG, "initCamera");
	}
	private void initEvent() {
		// Listener
		Flashlight_screen.setOnClickListener(this);
		Flashlight_led.setOnClickListener(this);
		FlashLight.setOnClickListener(this);
		flashlight_key.setOnClickListener(this);
		// home键的监听
		mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				if (isOpen) {
					if (camera != null) {
						closeCamera();
					}
					setFlashlight_led(R.drawable.ulife_led_normal);
					setFlashLightBg(R.drawable.ulife_flashlight_bg_off);
					isOpen=false;
				}
			}
			@Override
			public void onHomeLongPressed() {
			}
		});
		mHomeWatcher.startWatch();
	}
	private void initView() {
		// FindViewById
		flashlight_key=(RelativeLayout) this.findViewById(R.id.flashlight_key);
		FlashLight=(ImageView) this.findViewById(R.id.flashlight);
		Flashlight_led = (Button) this.findViewById(R.id.Flashlight_led);
		Flashlight_screen = (Button) this.findViewById(R.id.Flashlight_screen);
		mHomeWatcher = new HomeWatcher(this);
	}
	/**
	 * init TitleBar
	 */
	private void initTitleBar() {
		requestTitleBar().setTitle(getString(R.string.name_flashlight));
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Flashlight_screen) {
			// 跳转到FlashLightScreenActivity中，并将跳转时intent的唯一标识设置为requestCode = 101.
			goActyForResult(FlashLightScreenActivity.class, requestCode);
			if (isOpen == true) {// 点击屏幕的同时检查Flashlight的状态，如果打开需要关闭
				if (camera != null) {
					closeCamera();
				}
				isOpen =false;
				setFlashlight_led(R.drawable.ulife_led_normal);
				setFlashLightBg(R.drawable.ulife_flashlight_bg_off);
			}
		} else if (v.getId() == R.id.flashlight_key) {
			// With no usable camera, the key just alternates the images. CanNotUse leaves
			// changeStatus true with the "on" images showing, so the first tap calls setOtherOff,
			// and the next tap calls setOtherOn.
			if(isOtherOpen==true){//相机无法打开时只切换显示状态
				if(changeStatus==true){
					this.setOtherOff();
					changeStatus=false;
				}else{
					this.setOtherOn();
					changeStatus=true;
				}
			}else {
				if (isOpen == false) {
					setFlashLightOpen();
				} else {
					// A null camera means it was already released elsewhere, so setFlashLightOff
					// is called only while the camera is held.
					if (camera != null) {
						setFlashLightOff();//关闭LED灯
					}
				}
		    }	
		}else if(v.getId() == R.id.Flashlight_led){
			// Same toggle as the key above, for the LED button.
			if(isOtherOpen==true){//相机无法打开时只切换显示状态
				if(changeStatus==true){
					this.setOtherOff();
					changeStatus=false;
				}else{
					this.setOtherOn();
					changeStatus=true;
				}
			}else {
					if (isOpen == false) {
						setFlashLightOpen();
					} else {
						if (camera != null) {
							setFlashLightOff();//关闭LED灯
						}
					}
			    }
			}
	}
	
	/**
	 * Needs the parameters saved by an earlier setFlashLightOpen and a non-null camera; callers
	 * check camera first. The flash mode is set to "off" before the camera is released.
	 */
	private void setFlashLightOff() {
		setFlashLightBg(R.drawable.ulife_flashlight_bg_off);//bg背景颜色
		parameters.setFlashMode("off");//关闭闪光灯
		camera.setParameters(parameters);
		closeCamera();
		isOpen=false;
		setFlashlight_led(R.drawable.ulife_led_normal);
		setFlashlight_screen(R.drawable.ulife_screen_light_normal);
	}
	@SuppressLint("NewApi")
	private void setFlashLightOpen() {
		// Reuses the camera held since CanNotUse, and opens a new one only after closeCamera has
		// cleared the field.
		if (camera == null) {
			camera = Camera.open();
		}
		try {
			// A detached SurfaceTexture gives the preview a target, so startPreview can run with
			// no visible preview view.
			camera.setPreviewTexture(new SurfaceTexture(0));
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
		setFlashLightBg(R.drawable.ulife_flashlight_bg_on);
		// The parameters are read after the preview starts. Torch mode is then applied, and the
		// object is kept in the field for setFlashLightOff.
		parameters = camera.getParameters();
		parameters.setFlashMode("torch");		//打开LED灯
		camera.setParameters(parameters);
		isOpen = true;
		setFlashlight_led(R.drawable.ulife_led_press); //设置LED灯的背景颜色
	}
	/**
	 * 如果程序销毁时闪关灯处于开启状态，需要关闭闪光灯
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (camera != null) {
			closeCamera(); //关闭
		}
		setFlashlight_led(R.drawable.ulife_led_normal);
		setFlashLightBg(R.drawable.ulife_flashlight_bg_off);
		isOpen = false;
	}
	/**
	 * 关闭相机
	 */
	private void closeCamera() {
		// Precondition: camera is non-null, and every caller checks this first. Setting the field
		// to null lets setFlashLightOpen and CanNotUse open the camera again.
		camera.stopPreview();
		camera.release();
		camera = null;
		isOpen = false;
	}
	/**
	 * set  flashlight_led's background
	 * 
	 * @param resint
	 */
	public void setFlashlight_led(int resint) {
		Flashlight_led.setBackgroundResource(resint);
	}
	/**
	 * set  flashlight_screen's background
	 * 
	 * @param resint
	 */
	public void setFlashlight_screen(int resint) {
		Flashlight_screen.setBackgroundResource(resint);
	}
	/**
	 * 设置闪光灯的图标
	 * 
	 * @param picture
	 */
	private void setFlashLightBg(int picture) {
		FlashLight.setImageResource(picture);
	}
	/**
	 * 回调方法，返回到FlashlightActivity中
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This runs before onResume when the user comes back from the other page, and both
		// branches show the "on" images first. If no true result arrives and the camera works,
		// onResume then resets the images with setOtherOff, because isOpen is false. A result of
		// 100 from FlashLightScreenActivity always carries the FLASHLIGHTOPEN extra, so the read
		// below finds a value.
		mHomeWatcher.startWatch();
		if(isOtherOpen){
			setOtherOn();
    	}else{
		setOtherOn();
		if (100 == resultCode) { //resultCode:传入的值,判断当前的结果码是否和设置的code一致
			Boolean open = data.getExtras().getBoolean(FlashLightScreenActivity.FLASHLIGHTOPEN);//获得传入的bool值 Flag
			if (open) {
				setFlashLightOpen();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
    	}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Releasing the camera on pause turns the torch off, and the images are reset to match.
		// The home watcher is unregistered while the page is not in front.
		if (camera != null) {
			closeCamera(); //关闭camera,关闭手电筒灯！
			setOtherOff();
		}
		mHomeWatcher.stopWatch();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mHomeWatcher.startWatch();
		// Reopens the camera released in onPause, or sets isOtherOpen again if that fails.
		CanNotUse();
		UleLog.debug(TAG, "onResume");
		if(!isOtherOpen){
			if(!isOpen){
				setOtherOff();
			}
		}
	}
	/**
	 * Holds the camera open from the start, so a later tap only has to switch flash modes. On
	 * failure it shows a toast, sets isOtherOpen, and shows the "on" images with changeStatus true
	 * to match. On success isOtherOpen is cleared, so a camera that opens on a later resume brings
	 * back normal toggling.
	 */
	private void CanNotUse(){	
		try {
			if (camera == null) {
				camera = Camera.open();
			}
		} catch (Exception e) {
			Toast.makeText(FlashlightActivity.this, "无法打开闪光灯", Toast.LENGTH_LONG).show();
			isOtherOpen=true;
			changeStatus=true;
			this.setOtherOn();
			return ;
		}
		UleLog.debug("canuse", "canuse");
		isOtherOpen=false;
	}
	public void setOtherOff(){
		setFlashlight_led(R.drawable.ulife_led_normal);
		setFlashLightBg(R.drawable.ulife_flashlight_bg_off);
	}
	public void setOtherOn(){
		setFlashlight_led(R.drawable.ulife_led_press);
		setFlashLightBg(R.drawable.ulife_flashlight_bg_on);
	}
	public class HomeWatcher { //监听Home键的广播,按下Home键时关闭闪光灯
		static final String TAG = "HomeWatcher";
		private Context mContext;
		private IntentFilter mFilter;
		private OnHomePressedListener mListener;
		private InnerRecevier mRecevier;
		/*
		 * 保存上下文并创建关闭系统对话框广播的过滤器
		 */
		public HomeWatcher(Context context) {
			mContext = context;
			mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		}
		/**
		 * 设置监听
		 * 
		 * @param listener
		 */
		public void setOnHomePressedListener(OnHomePressedListener listener) {
			// The receiver exists only once a listener has been set, so startWatch and stopWatch
			// do nothing before this call.
			mListener = listener;
			mRecevier = new InnerRecevier();
		}
		/**
		 * 开始监听，注册广播
		 */
		public void startWatch() {
			if (mRecevier != null) {
				mContext.registerReceiver(mRecevier, mFilter);
			}
		}
		/**
		 * 停止监听，注销广播
		 */
		public void stopWatch() {
			if (mRecevier != null) {
				mContext.unregisterReceiver(mRecevier);
			}
		}
		/**
		 * 广播接收者
		 */
		class InnerRecevier extends BroadcastReceiver {
			final String SYSTEM_DIALOG_REASON_KEY = "reason";
			final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
			final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
			final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Home is detected from the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS.
				// "homekey" calls onHomePressed and "recentapps" calls onHomeLongPressed; any
				// other reason, or no reason, is ignored.
				if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					String reason = intent
							.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
					if (reason != null) {
						UleLog.error(TAG, "action:" + action + ",reason:" + reason);
						if (mListener != null) {
							if (reason
									.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
								mListener.onHomePressed();
							} else if (reason
									.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
								mListener.onHomeLongPressed();
							}
						}
					}
				}
			}
		}
	}
	public interface OnHomePressedListener {
		public void onHomePressed();
		public void onHomeLongPressed();
	}
	@Override
	public String getName() {
		return null;
	}
}
