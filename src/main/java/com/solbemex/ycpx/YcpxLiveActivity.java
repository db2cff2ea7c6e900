/*
 * Shows a live stream for one room. onCreate reads the title, room id and two page URLs from the
 * launching Intent, then builds a player above a two-tab pager of web pages. It then posts the
 * room id to the stream-state API, and the response is parsed into liveEntity. When the status is
 * living the player starts; otherwise the room picture becomes the player background. A two-step
 * first-run guide covers the player, with its progress kept as flags in SharedPreferences. Player
 * callbacks, lifecycle methods and a connectivity receiver keep playback, layout and dialogs in
 * step with the player mode and the network.
 */
package com.solbemex.ycpx;

import config.ApiConfig;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meldabex.global.BaseActivity;
import com.alvilix.common.BaseWebViewFragment;
import com.tencent.liteav.demo.player.expand.model.VideoDataMgr;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.tencent.rtmp.TXLiveBase;
import com.viewpagerindicator.TabPageIndicator;

import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import imagelistener.ImageLoadListener;

import permission.PermissionHelper;

import imageloader.DisplayOptions;
import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YcpxLiveActivity extends BaseActivity implements View.OnClickListener, SuperPlayerView.OnSuperPlayerViewCallback{

	/**
	 * Reused for every stream-state request; requestLiveInfo checks isRunning on it so a second
	 * call made while a post is in flight is dropped.
	 */
	private AsyncServiceRequest httpClient = new AsyncServiceRequest(2);
	
	/**
	 * These four values are read from Intent extras in onCreate before initView runs, because
	 * initView uses title, chatUrl and introUrl to fill the title bar and the two web pages.
	 */
	String title;
	String roomId;
	String chatUrl;
	String introUrl;

	/** 当前播放的视频实体 */
	private YcpxLiveEntity liveEntity;
	private DisplayOptions displayImageOptions;
	/**
	 * Cached copy of the downloaded room picture, so a later non-live response sets it as the
	 * background again without another image load.
	 */
	private BitmapDrawable coverDrawable;
	private Context context;

	private ImageView backButton;
	private ImageView menuButton;

	private int sdkAppId = 1252463788;

	/** 切换非wifi网络时，是否自动暂停直播 */
	private boolean warnOnMobileData = false;
	private boolean paused = false;				// 是否已经暂停

	/** 整个内容区域 */
	private RelativeLayout contentLayout;
	
	private SuperPlayerView playerView;
	
	/** 直播播放开始时间 */
	private long playStartTime = 0;

	protected int reservedIntX = 0;
	protected int reservedIntY = 0;
	protected int reservedIntZ = 0;

	/**
	 * Created with the activity, registered in onCreate and unregistered in onDestroy.
	 */
	private NetWorkChangeBroadcastReceiver networkReceiver = new NetWorkChangeBroadcastReceiver();

	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	/**
	 * fragments and pageTitles are filled in the same order, so index 0 is the chat page with its
	 * title and index 1 is the intro page with its title.
	 */
	private List<Fragment> fragments;
	private List<String> pageTitles;

	/**
	 * Guide overlays drawn on top of the player; adjustPlayerSize gives them the same size as the
	 * player so they cover it exactly.
	 */
	private RelativeLayout guideLayerOne;
	private RelativeLayout guideLayerTwo;

	private TextView guideNextOneView;
	private TextView guideNextTwoView;

	private ImageButton toolButton;

	private TabPageIndicator tabIndicator;
	
	/**
	 * Masks that stay visible until both guide steps are done, and are hidden together by the
	 * second guide button.
	 */
	private View guideMaskOne;
	private View guideMaskTwo;
	
	/**
	 * 按16:9调整播放器及引导层的尺寸
	 */
	private void adjustPlayerSize() {

	    // The height follows from the screen width at 16:9, with the cast truncating; for example
	    // a width of 1080 gives 1080 * 9 / 16 = 607.5, stored as 607.
	    int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	    ViewGroup.LayoutParams params = playerView.getLayoutParams();
	    params.width  = screenWidth;
	    params.height = (int)(screenWidth * 9.0f / 16);

	    playerView.setLayoutParams(params);
	    
	    // The same LayoutParams object is set on both guide layers, so they take the player's
	    // width and height. playerView and both guide layers must already be found, which is why
	    // this runs from initGuideLayers after initView has set playerView.
	    guideLayerOne.setLayoutParams(params);
	    guideLayerTwo.setLayoutParams(params);
	    
	}

	private void requestPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// Collects only the permissions not yet granted, so the system prompt lists just
			// those.
			List<String> permissionsList = new ArrayList<String>();
			int request_camera_permission = 100;
			String[] permissions = new String[]{Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE};

			if (PermissionHelper.checkSelfPermission(this,
					Manifest.permission.CAMERA) != (PackageManager.PERMISSION_GRANTED)) {
				permissionsList.add(permissions[0]);
			}

			if (PermissionHelper.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) !=  (PackageManager.PERMISSION_GRANTED)) {
				permissionsList.add(permissions[1]);
			}

			// No request is made when both are already granted; 100 is the request code the system
			// passes back with the result.
			if (permissionsList.size() != 0) {
				ActivityCompat.requestPermissions(
						this,
						permissionsList
								.toArray(new String[permissionsList.size()]),
						request_camera_permission);
			}

		}
	}
	
    private boolean isGuideFinished(String guideKey){
    	// A key that was never saved reads as false, so on a first launch both guide steps count
    	// as unfinished.
    	SharedPreferences spf  = getSharedPreferences("tx_super_player_guide_setting", Context.MODE_PRIVATE);
    	return spf.getBoolean(guideKey,false);
    }
    
	private void initGuideMasks() {
		guideMaskOne = findViewById(R.id.guide_mask_one);
		// A click listener with an empty body still makes the mask clickable, so taps on it stop
		// there and do not reach the views underneath.
		guideMaskOne.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick (View v) {
			}
		});

		guideMaskTwo = findViewById(R.id.guide_mask_two);
		guideMaskTwo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick (View v) {
			}
		});
		
		boolean isGuideOneFinished = isGuideFinished("is_guide_one_finish");
		boolean isGudieTwoFinished = isGuideFinished("is_guide_two_finish");
		// Masks are hidden only when both steps are finished; if either step is still open, both
		// masks are shown.
		if (isGuideOneFinished && isGudieTwoFinished){
			guideMaskOne.setVisibility(View.GONE);
			guideMaskTwo.setVisibility(View.GONE);
		}else{
			guideMaskOne.setVisibility(View.VISIBLE);
			guideMaskTwo.setVisibility(View.VISIBLE);
		}
	}
	
	private void initGuideLayers() {
		guideLayerOne = (RelativeLayout) findViewById(R.id.guide_layer_one);
		// Returning true consumes every touch, so while a guide layer is visible the player
		// underneath receives no gestures.
		guideLayerOne.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch (View v , MotionEvent event) {
				return true ;
			}
		});
		
		guideLayerTwo = (RelativeLayout) findViewById(R.id.guide_layer_two);
		guideLayerTwo.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch (View v , MotionEvent event) {
				return true ;
			}
		});
		
		adjustPlayerSize();

		guideNextOneView = (TextView) findViewById(R.id.guide_next_one);
		guideNextTwoView = (TextView) findViewById(R.id.guide_next_two);

		boolean isGuideOneFinished = isGuideFinished("is_guide_one_finish");
		boolean isGudieTwoFinished = isGuideFinished("is_guide_two_finish");
		// Step one done and step two open shows layer two; if both are done, layer one is hidden
		// and layer two keeps its layout visibility. Step one not done shows layer one and hides
		// layer two, so the steps appear in order.
		if (isGuideOneFinished){
			guideLayerOne.setVisibility(View.GONE);
			if (!isGudieTwoFinished){
				guideLayerTwo.setVisibility(View.VISIBLE);
			}
		} else {
			guideLayerOne.setVisibility(View.VISIBLE);
			guideLayerTwo.setVisibility(View.GONE);
		}

		guideNextOneView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				guideLayerOne.setVisibility(View.GONE);
				guideLayerTwo.setVisibility(View.VISIBLE);
				// Both flags are written so that leaving the screen now reopens the guide at step
				// two next time.
				saveGuideFlag("is_guide_one_finish",true);
				saveGuideFlag("is_guide_two_finish",false);
			}
		});

		guideNextTwoView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				guideLayerOne.setVisibility(View.GONE);
				guideLayerTwo.setVisibility(View.GONE);
				// guideMaskOne and guideMaskTwo are assigned in initGuideMasks, which initView
				// calls right after this method, so they are set before any click can arrive.
				guideMaskOne.setVisibility(View.GONE);
				guideMaskTwo.setVisibility(View.GONE);
				saveGuideFlag("is_guide_one_finish",true);
				saveGuideFlag("is_guide_two_finish",true);
			}
		});
	}
	
	private void saveGuideFlag(String guideKey, boolean isFinished){
		SharedPreferences spf = getSharedPreferences("tx_super_player_guide_setting", Context.MODE_PRIVATE);
		spf.edit().putBoolean(guideKey, isFinished).apply();
	}


	/**
	 * 播放直播视频
	 */
	private boolean playLive() {
		// Builds a single-URL model from liveEntity, so it must only be called after
		// parseLiveResponse has stored an entity, as requestLiveInfo does.
		SuperPlayerModel model = new SuperPlayerModel();
		model.appId = 0;
		model.title = this.liveEntity.name;
		model.url = this.liveEntity.liveurl;
		model.multiURLs = new ArrayList<SuperPlayerModel.SuperPlayerURL>();
		
		model.playDefaultIndex = 0;

		
		//播放器先设置背景为黑色
		playerView.setBackgroundColor(Color.rgb(4,4,4));
		
		//开始播放
		playerView.playWithModel(model);
		
		// Records when playback was started; the method returns true in every case.
		playStartTime = System.currentTimeMillis();
		return true;
	}
	
	private void configPlayerGlobal() {
		// The global config is a shared singleton, so these settings affect all players in the
		// process. initData applies them before requestLiveInfo can start playback.
		SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
    	// 关闭悬浮窗播放
    	prefs.enableFloatWindow = false;
    	// 设置悬浮窗的初始位置和宽高
        SuperPlayerGlobalConfig.TXRect rect = new SuperPlayerGlobalConfig.TXRect();
    	rect.x = 0;
    	rect.y = 0;
    	rect.width = 810;
    	rect.height = 540;
    	prefs.floatViewRect = rect;
    	// 设置播放器缓存策略，缓存5个视频文件
    	prefs.maxCacheItem = 5;
    	// 开启硬件加速
    	prefs.enableHWAcceleration = true;
    	 
    	prefs.renderMode = 1;
    	//设置时移域名
    	prefs.playShiftDomain = "liteavapp.timeshift.qcloud.com";
	}
	
	
	

	private void initData() {

		// Called from onCreate after initView and before requestLiveInfo, so the player config is
		// in place before playLive runs.
		configPlayerGlobal();
		// 设置sdkAppId
		TXLiveBase.setAppID("YOUR_APP_ID");
	}

	private void initView() {

		TextView titleView = (TextView) findViewById(R.id.nav_title);
		titleView.setText(title);
		
		contentLayout = (RelativeLayout) findViewById(R.id.player_square);
		
		/* 返回按钮 */
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        
        
        /* 菜单按钮 */
        menuButton = (ImageView) findViewById(R.id.btn_menu);
        menuButton.setOnClickListener(this);
        
        toolButton = (ImageButton) findViewById(R.id.guide_tool);
        toolButton.setOnClickListener(this);
        
		/* 播放器 */
		playerView = (SuperPlayerView) findViewById(R.id.superVodPlayerView);
		// Registers this activity for the player's callbacks, such as full-screen changes, play
		// end and errors, which are handled further down.
		playerView.setPlayerViewCallback(this);


		this.fragments = new ArrayList<Fragment>();
		this.pageTitles = new ArrayList<String>();

		BaseWebViewFragment chatFragment = BaseWebViewFragment.newInstance(this.chatUrl, null, null, false, true);
		this.fragments.add(chatFragment);
		this.pageTitles.add("聊天");

		BaseWebViewFragment infoFragment = BaseWebViewFragment.newInstance(this.introUrl, null, null, false, true);
		this.fragments.add(infoFragment);
		this.pageTitles.add("简介");

		this.pagerAdapter = new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public CharSequence getPageTitle (int position) {
				
				// The modulo wraps the position into the title list; with two titles, position 3
				// gives 3 % 2 = 1, the intro title.
				return YcpxLiveActivity.this.pageTitles
						.get(position
								% YcpxLiveActivity.this.pageTitles.size());
			}

			@Override
			public int getCount () {
				return YcpxLiveActivity.this.fragments.size();
			}

			@Override
			public Fragment getItem (int position) {
				return YcpxLiveActivity.this.fragments
		.get(position);
			}
		}; 


        this.viewPager = (ViewPager) findViewById(R.id.app_top_bottomBar);
        this.viewPager.setAdapter(this.pagerAdapter);

		this.tabIndicator = (TabPageIndicator) findViewById(R.id.strip);
		
		// The indicator reads its tab labels from the adapter's getPageTitle.
		this.tabIndicator.setViewPager(this.viewPager);
        
		// initGuideLayers calls adjustPlayerSize, which needs playerView, so both guide setups
		// must stay after the player is found.
		initGuideLayers();
		initGuideMasks();
	}
	
	/**
	 * Wraps the room id as a one-field JSON body; for rid "a1" the result is {"rid":"a1"}. An
	 * empty string is returned if building the JSON throws.
	 */
	public String buildRoomJson(String rid)
	{
		
		JSONObject json= new JSONObject();
		  
		try 
		{
			  
			json.put("rid", rid);
			
			return json.toString();
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
			return "";
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return "";
		}
    }
	

	/**
	 * 显示移动网络警告
	 */
	public void showMobileDataWarning(ConnectivityManager connMgr) {
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		String networkTypeName = networkInfo.getTypeName();

		// The active network's type name is compared with "WIFI"; for any other type, playback is
		// paused and the user picks whether to go on.
		if (!networkTypeName.equals("WIFI")) {

			//获取当前播放状态
			SuperPlayerDef.PlayerState state = playerView.getPlayerState();

			// 暂停播放视频
			playerView.onPause();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("");
			builder.setMessage("当前网络连接非WIFI方式，继续播放视频可能会产生网络流量费用，是否继续播放？");
			// "Continue" resumes the paused player, and "Exit" closes the activity.
			builder.setNegativeButton("继续",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
						    playerView.onResume();
						}
					});
			builder.setPositiveButton("退出",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							YcpxLiveActivity.this.finish();
						}
					});
			builder.show();
		}
	}
	
	@Override
	public void onClickFloatCloseBtn() {
		//关闭悬浮窗播放
    	playerView.resetPlayer();
    	
    	finish();
	}

	@Override 
	public void onClickSmallReturnBtn() {
    	//窗口播放，点击返回，则直接退出
    	finish();
	}

	/**
	 * Returns true only when liveEntity holds a value after parsing. A body that is not JSON or
	 * has no "item" object lands in the catch and returns false.
	 */
	public boolean parseLiveResponse(int requestTag,String strResult)
	{
		Boolean bRet = false;

		try {
				// When CreateFromJson gives null the previous liveEntity is kept; false is
				// returned only when there is no liveEntity at all yet.
				JSONObject jsonResult = new JSONObject(strResult);
			
				YcpxLiveEntity liveEntity = YcpxLiveEntity.CreateFromJson(jsonResult.getJSONObject("item"));
			
				if(liveEntity!=null)
					this.liveEntity = liveEntity;
				
				bRet = this.liveEntity != null;
				return bRet;
			
			} catch (Exception e) {
				e.printStackTrace();

			}
			
			
		return bRet;
	}
	
	public void requestLiveInfo()
	{
		
		// Skips the call while an earlier request is still pending, so responses cannot overlap.
		if (this.httpClient.isRunning()) // 请求进行中
			return;

		this.httpClient.setup(this, new AsyncServiceRequest.ResultListener() {

				@Override
				public void onResult(final int requestCode,
						final int step,
						final ResponseResult result,
						final String resultData){

					// Only a result code of 0 is handled; other codes leave the screen as it is.
					if (result.code == 0) {
						if(parseLiveResponse(requestCode,resultData)==false)
							return;
						
						TextView titleView = (TextView) findViewById(R.id.nav_title);
						titleView.setText(YcpxLiveActivity.this.liveEntity.name);
						
						// A living room starts playback; any other status shows the room picture
						// instead, when picurl is not null or empty.
						if(YcpxLiveActivity.this.liveEntity.status==YcpxLiveEntity.LIVE_STATUS_LIVING) 
						{
							playLive();
						} 
						else 
						{

							//显示直播的预备图
							if (YcpxLiveActivity.this.liveEntity.picurl != null && !YcpxLiveActivity.this.liveEntity.picurl.isEmpty()) 
							{

								// 说明已经下载过了
								if (YcpxLiveActivity.this.coverDrawable != null)
								{
									playerView.setBackground(coverDrawable);
								}
								else 
								{
									ImageLoader.getInstance()
									.loadImage(YcpxLiveActivity.this.liveEntity.picurl,
											YcpxLiveActivity.this.displayImageOptions,
											new ImageLoadListener() {

												@Override
												public void onLoadComplete (
														String imageUri,
														View view,
														Bitmap bitmap) {
													// The loaded bitmap is wrapped and kept in
													// coverDrawable, so later responses reuse it.
													YcpxLiveActivity.this.coverDrawable = new BitmapDrawable(
															getResources(),
															bitmap);
													
													playerView.setBackground(coverDrawable);
												}
											});

								}
							}
							
							
							
						}

					}
				}
			}, true);

		// The body is built from the roomId Intent extra and posted with request code 0, which the
		// listener receives as requestCode.
		String strJson = this.buildRoomJson(roomId);
		
		this.httpClient.post(
				ApiConfig.host("https://stream.example") + "/api/live/streamstate", // 接口地址
				strJson,
				0);

	}
	
	
	//播放器视图的监听
	@Override
	public void onStartFullScreenPlay() {
		// Hides the rest of the screen in full-screen mode; onStopFullScreenPlay shows it again.
		contentLayout.setVisibility(View.GONE);
		
	}

	@Override
	public void onStopFullScreenPlay() {
		contentLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStartFloatWindowPlay() {
		// Starts the home screen in a new task, which moves this activity to the background.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		
		//在新任务中启动
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		//回到桌面
		intent.addCategory(Intent.CATEGORY_HOME);
		
		startActivity(intent);

	}
	
	
	
	@Override
	public void onPlayEnd() {
	
		// "Cancel" just closes the dialog and leaves the activity open; "Exit" finishes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage("直播已经停止！");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("退出",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						YcpxLiveActivity.this.finish();
					}
				});
		builder.show();

		
	}

	@Override
	public void onPlayProgress(long current, long duration) {
		
		SuperPlayerDef.PlayerState state = playerView.getPlayerState();
		
	}
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ycpx_live);

		Intent intent = getIntent();
        
		this.title = intent.getStringExtra("title");
		this.roomId = intent.getStringExtra("rid");
		this.chatUrl = intent.getStringExtra("url_chat");
		this.introUrl = intent.getStringExtra("url_web");
        

		this.displayImageOptions = new DisplayOptions.Builder()
				.showImageOnLoading(R.drawable.bg_live)
				.showImageForEmptyUri(R.drawable.bg_live)
				.showImageOnFail(R.drawable.bg_live).cacheInMemory(true)
				.cacheOnDisk(true).build();


		context = this;

		// Keeps the screen on for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		requestPermissions();

		initView();

		
		initData();

		TelephonyManager telephonyManager = (TelephonyManager)getApplicationContext() .getSystemService(Context.TELEPHONY_SERVICE);

		//监听通话状态
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		//动态注册一个网络变化的广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		// Listens for connectivity broadcasts while the activity exists; the receiver is
		// unregistered in onDestroy.
		this.registerReceiver(networkReceiver, intentFilter);

		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Without a ConnectivityManager the method returns here, so requestLiveInfo is never
		// called.
		if(connMgr == null)
			return;

		NetworkInfo networkInfo =  connMgr.getActiveNetworkInfo();
		// With no network a toast is shown, but requestLiveInfo still runs after it.
		if(networkInfo == null || !networkInfo.isAvailable()) 
		{
			//没有网络时，显示提示
			Toast.makeText(this, "当前网络连接异常!", Toast.LENGTH_LONG).show();}
		
		
		requestLiveInfo();
		
	}


	/**
	 * Forwards call-state changes to the base listener without acting on them; it is registered in
	 * onCreate and detached in onDestroy with LISTEN_NONE.
	 */
	final PhoneStateListener phoneStateListener=new PhoneStateListener(){
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			super.onCallStateChanged(state, incomingNumber);
		}
	};

	
	
	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (networkReceiver != null) {
			this.unregisterReceiver(networkReceiver);
		}
		TelephonyManager telephonyManager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		playerView.release();
		// The player is reset only when it is not in FLOAT mode, so a floating window is not reset
		// at this point.
		if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
			playerView.resetPlayer();
		}
		VideoDataMgr.getInstance().setGetVideoInfoListListener(null);
	}

	@Override
	protected void onPause() {
	
		super.onPause();
		SuperPlayerDef.PlayerState state = playerView.getPlayerState();
		Log.i("YcpxCourseLive", "onPause state :" + state);
		// In FLOAT mode playback is left running while the activity is paused.
		if(playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
			playerView.onPause();
		}
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		SuperPlayerDef.PlayerState status = playerView.getPlayerState();
		
		// Playback resumes only when it was playing or paused and no VIP view is showing; a player
		// coming back from FLOAT mode is switched to WINDOW.
		if(status == SuperPlayerDef.PlayerState.PLAYING || status == SuperPlayerDef.PlayerState.PAUSE) {
			Log.i("YcpxCourseLive", "onResume state :" + playerView.getPlayerState());
			//恢复后，自动播放
			if(!playerView.isShowingVipView()) {
				playerView.onResume();
			}
			if(playerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FLOAT) {
				playerView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
			}
		}
		// The immersive system UI flags are set again in full-screen mode; KitKat and later hide
		// the navigation bar and status bar with sticky immersive mode.
		if (playerView.getPlayerMode()== SuperPlayerDef.PlayerMode.FULLSCREEN){
			View decorView = getWindow().getDecorView();
            if (decorView == null) {
                return;
            }
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                decorView.setSystemUiVisibility(View.GONE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent); 
	} 
	
	@Override
	public void onClick(View v) {
		
		// Only the back button id leads to an action, which finishes the activity.
		if(v.getId() == R.id.btn_back) {
			finish();
		}
		
		
	}

	   //网络变化监听。
    public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			//获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
	        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        
	        if(connMgr == null)
	        	return;
			
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			
			if(networkInfo == null || !networkInfo.isAvailable()) {

				//没有网络时，显示提示
				Toast.makeText(YcpxLiveActivity.this, "当前网络连接异常!", Toast.LENGTH_LONG).show();
				
			} else {
				
				//手机网络变化
				if(warnOnMobileData)
				{
					showMobileDataWarning(connMgr);
				}
			}
		}
	  }

	@Override
	public void onPlayOpen() {

	}

	@Override
	public void onPlaying() {

	}

	@Override
	public void onError(int i) {
		// Any error code gives the same dialog; "Cancel" keeps the activity open and "Exit"
		// finishes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage("接收直播源失败！");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("退出",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						YcpxLiveActivity.this.finish();
					}
				});
		builder.show();

	}
}
