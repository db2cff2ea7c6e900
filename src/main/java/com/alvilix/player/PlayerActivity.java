/*
 * Plays a course video in a full-screen activity, building the media path from the intent extras
 * and driving a PlayerController through its open, seek, play, pause and close steps. Player
 * events come back as numbered messages to handler, which updates the wait indicator, seek bar,
 * time labels, section list and control bar on the UI thread. Lifecycle order matters: onPause
 * records the status and position, onStop closes the player, and onStart opens it again one second
 * later, so that PREPARED can seek back to the saved position. For remote media a connectivity
 * receiver pauses playback when the network is lost and asks before continuing off Wi-Fi. Type 2
 * courses also fetch an index.xml whose entries fill a section list for jumping to a time.
 */
package com.alvilix.player;

import config.ApiConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meldabex.common.HttpRequestAsync;
import com.meldabex.cphr.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements the click listener itself, so one onClick switch on the view id serves every button
 * wired up in onCreate.
 */
public class PlayerActivity extends Activity implements View.OnClickListener 
{
	/**
	 * Message ids in one 0x0400 block, used as Message.what and matched in handler's switch; the
	 * last five are the ones this class itself passes to controller.sendMessage or handler.
	 */
	public static final int PLAYERACTIVITY_WHAT_ERROR = 0x0400;					//错误												
	public static final int PLAYERACTIVITY_WHAT_LAYOUT = 0x0401;				//播放界面控制																											
	public static final int PLAYERACTIVITY_WHAT_PREPARED = 0x0402;				//媒体准备完成		
	public static final int PLAYERACTIVITY_WHAT_SEEKED = 0x0403;				//媒体信号指定播放位置完成								
	public static final int PLAYERACTIVITY_WHAT_COMPLETED = 0x0404;				//媒体播放完成																		
	public static final int PLAYERACTIVITY_WHAT_BUFFERING_BEGIN = 0x0405;		//缓冲开始																					
	public static final int PLAYERACTIVITY_WHAT_BUFFERING_END = 0x0406;			//缓冲结束			
	public static final int PLAYERACTIVITY_WHAT_SYNC_BEGIN = 0x0407;			//同步开始						
	public static final int PLAYERACTIVITY_WHAT_SYNC_END = 0x0408;				//同步结束
	public static final int PLAYERACTIVITY_WHAT_OPEN = 0x0409;					//播放器异步打开
	public static final int PLAYERACTIVITY_WHAT_SEEK_ENABLE = 0x040A;			//更新进度条
	public static final int PLAYERACTIVITY_WHAT_POSITION = 0x040B;				//更新播放进度																										
	public static final int PLAYERACTIVITY_WHAT_HIDE_CONTROLBAR = 0x040C;		//隐藏控制条																					
	public static final int PLAYERACTIVITY_WHAT_INDEX = 0x040D;					//显示播放节列表
	public static final int PLAYERACTIVITY_WHAT_REPORT_LEARN = 0x040E;			//上报学习进展
	
	private PlayerController controller = new PlayerController();				//播放器控制对象
	private HttpRequestAsync request = new HttpRequestAsync();					//http请求类对象
	private SeekBar  player_bar;												//播放进度
	/**
	 * True while the user drags the seek bar, so that POSITION updates do not move the thumb under
	 * the finger.
	 */
	private boolean seekbar_tracking = false;									//有拖动播放进度
	private boolean auto_play = true;											//自动播放
	/**
	 * Set only when PREPARED starts a seek to start_position, so that SEEKED can tell that startup
	 * seek apart from a seek the user asked for.
	 */
	private boolean prepare_seek = false;										//准备后是否跳转
	private RelativeLayout player_head;											//控制条
	private RelativeLayout player_foot;
	private RelativeLayout player_volume;
	private RelativeLayout player_section;
	private ListView       player_section_list;
	private SeekBar  player_volume_bar;
	private ProgressBar player_wait;											//等待条	
	private Button   player_play;												//播放按钮
	private TextView player_mode;												//播放模式	
	private String id = "";														//课程ID
	private long sid = 0;														//课程视频ID		
	private int type = 1;														//课程类型
	private String url = "";													//课程URL
	private String title = ""; 												//课程标题
	private String stuid = "";													//学生ID
	private int duration = 0;													//课程播放时长
	private TextView player_position;											//播放位置文本
	private TextView player_duration;											//播放时长文本	
	private boolean local_media = false;										//是否本地媒体
	/**
	 * Same unit as controller.seek; the intent sets it, and onPause overwrites it with the current
	 * position so a reopen resumes there.
	 */
	private int start_position = 0;												//课程开始播放时间
	/**
	 * Status saved in onPause, so onResume restarts playback only if it was playing before the
	 * pause.
	 */
	private int last_status = 0;												//上一次状态
	private NetWorkChangeBroadcastReceiver network_change_receiver = new NetWorkChangeBroadcastReceiver();	//网络改变监听事件
	
	/**
	 * Acquired in onResume and released in onPause, so the lock is held only while the activity is
	 * in the foreground.
	 */
	private PowerManager.WakeLock wake_lock = null;								//低功耗引用计数类对象
	//时间控制条
	private boolean controlbar_visible = false;									//是否显示控制条
	/**
	 * One timer for the whole activity; each showControlBar adds a task to it, and onDestroy
	 * cancels it.
	 */
	private Timer controlbar_timer = new Timer();								//控制条更新定时器
	/**
	 * Elapsed-realtime stamp of the last show or touch; hideControlBar(false) waits four seconds
	 * from this value.
	 */
	private long last_operation_time = 0;										//上次操作时间
	private TimerTask controlbar_task = null;									//控制条定时任务
	//播放节数据
	private List<PlayerIndexItem> index_list = new ArrayList<PlayerIndexItem>(); //媒体节数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title feature must be requested before setContentView, or the window rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题			
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,			//隐藏通知栏	 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.video_player);										//加载视图文件
		
		findViewById(R.id.player_back).setOnClickListener(this);
		findViewById(R.id.player_voice).setOnClickListener(this);
		findViewById(R.id.player_index).setOnClickListener(this);
		findViewById(R.id.player_play).setOnClickListener(this);				
		findViewById(R.id.player_rotate).setOnClickListener(this);
		findViewById(R.id.player_mode).setOnClickListener(this);
		findViewById(R.id.player_foot).setOnClickListener(this);
		
		//取得PowerManager锁
		PowerManager power_manager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		  // The wake lock stays null when no PowerManager is returned, and every use of it checks
		  // for null.
		  if (power_manager != null) {
			  wake_lock = power_manager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "PlayerLock");
		  }
		
		Bundle bundle = getIntent().getExtras();								//获得传递参数
		id = bundle.getString("id");											//获得课程ID		
		title = bundle.getString("name");										//获得课程名称
		type = bundle.getInt("type");											//获得课程类型
		local_media = bundle.getBoolean("local");								//是否本地媒体			
		start_position = bundle.getInt("position");								//开始播放时间
		duration = bundle.getInt("duration");									//课程时长																											
		if (local_media) {														//播放本地媒体
			// Local files sit under a flat path on external storage, so level is false; for course
			// "123" the result ends in "/000123/1/sd/".
			url = getCourseUrl(id, "1", "sd", Environment.getExternalStorageDirectory() + "/ZYWY/DOWNLOAD", false);//组合路径
		} else {																//播放网络媒体
			// Remote media uses the two-level layout, so for course "123" the path ends in
			// "/000/000123/1/sd/".
			url = getCourseUrl(id, "1", "sd", ApiConfig.host("http://media.example") + "/public", true);//从中心服务器播放																														
		}		
		
		//获得学生帐号ID
		SharedPreferences aut = getSharedPreferences("login",Context.MODE_PRIVATE);
		// An empty string is stored when no login has been saved.
		stuid = aut.getString("login_stuid", "");			

		//显示播放控制相关元素
		TextView text_title = (TextView)findViewById(R.id.player_title);
		text_title.setText(title);												//设置播放标题																					
		player_play = (Button)findViewById(R.id.player_play);					//播放按钮
		player_mode = (TextView)findViewById(R.id.player_mode);					//播放模式
		player_wait = (ProgressBar)findViewById(R.id.player_wait);				//等待条
		player_wait.setVisibility(View.GONE);		
		player_bar = (SeekBar)findViewById(R.id.player_seekbar);				//播放进度
		player_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					seekbar_tracking = true;
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					seekbar_tracking = false;
					if (controller.isSeekable()) {
						int meida_position = seekBar.getProgress();								//根据滚动实际进度调节播发时间
						controller.seek(meida_position);
						showWaiting(true, "正在跳转...");
					}
				}
			});				
		// The bar stays empty and disabled until SEEK_ENABLE reports that the media can seek.
		player_bar.setMax(0);
		player_bar.setProgress(0);
		player_bar.setEnabled(false);	
		player_position = (TextView)findViewById(R.id.player_position);		
		player_duration = (TextView)findViewById(R.id.player_duration);
		
		//音量控制绑定函数
		final AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);	//音量控制对象
		player_volume_bar = (SeekBar)findViewById(R.id.player_volume_seekbar);
		player_volume_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The bar's range is set to the music stream's own range below, so its progress
				// can be passed straight through as the volume index.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), AudioManager.FLAG_PLAY_SOUND);
			}
		});
		player_volume_bar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));		
		player_volume_bar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		player_volume_bar.setEnabled(true);
		
		//控制条
		player_head = (RelativeLayout)findViewById(R.id.player_head);		
		player_foot = (RelativeLayout)findViewById(R.id.player_foot);
		player_volume = (RelativeLayout)findViewById(R.id.player_volume);
		//节控制条
		player_section = (RelativeLayout)findViewById(R.id.player_section_layout);
		player_section_list = (ListView)findViewById(R.id.player_section);
		player_section_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's tag holds a time such as "h:m:s.ms", "m:s" or "s"; an empty tag does
				// nothing.
				String seek_time = (String)view.getTag();
				if (!seek_time.isEmpty()) {
					String[] timeblocks = seek_time.split(":");
					if (timeblocks.length <= 3 && timeblocks.length >= 1) {
						int hour = 0;
						int minute = 0;
						int second = 0;
						int msecond = 0;
						if (timeblocks.length == 3) {
							hour = Integer.parseInt(timeblocks[0]);						//时
						}
						if (timeblocks.length >= 2) {
							minute = Integer.parseInt(timeblocks[timeblocks.length - 2]);	//分
						}
						// Digits after a dot are read as a whole number of milliseconds, so "3.5"
						// gives second 3 and msecond 5.
						String[] secondblocks = timeblocks[timeblocks.length - 1].split("\\.");
						if (secondblocks.length == 1) {
							second = Integer.parseInt(secondblocks[0]);					//秒
						} else if (secondblocks.length > 1) {
							second = Integer.parseInt(secondblocks[0]);									
							msecond = Integer.parseInt(secondblocks[1]);				//毫秒
						}
						// For "01:02:03.5" this gives 3600000 + 120000 + 3000 + 5 = 3723005; for
						// "02:30" it gives 150000.
						int seek_position = hour * 3600 * 1000 + minute * 60 * 1000 + second * 1000 + msecond;						
						controller.seek(seek_position);									//跳转到新的播放位置
					}
				}
			}
		});
		
		//视频播放窗口
		RelativeLayout surface_frame = (RelativeLayout) findViewById(R.id.player_suface_layout);	
		// Runs on every layout pass of the frame, so the video views are laid out again after
		// rotation or resizing.
		surface_frame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {	
					controller.layout();
				}
			});
		
		//判断网络是否连接
		if (!local_media) {
			IntentFilter network_filter = new IntentFilter();
			// A toast warns when no network is available, but playback setup still goes ahead.
			network_filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");  
			registerReceiver(network_change_receiver, network_filter);
			ConnectivityManager conManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);  
			if (conManager == null) return;
			boolean connected = false;
			NetworkInfo network_info = conManager.getActiveNetworkInfo();
			if(network_info != null) connected = network_info.isAvailable();
			if (!connected) {
				Toast toast=Toast.makeText(getApplicationContext(), "当前网络连接异常!", Toast.LENGTH_LONG); 
				toast.show();
			}
		}
		
		// Starts in split-screen style; the handler passed here is the one whose switch below
		// answers the WHAT_ ids.
		controller.init(this, handler, (RelativeLayout) findViewById(R.id.player_suface_layout), PlayerController.LAYOUT_STYLE_DEVIDE);
		showControlBar();		
		
		// Only type 2 courses carry a section index; the player_index button is enabled once the
		// INDEX message arrives.
		if (type == 2) {	//scv课程时下载目录
			//远程播放节数据			
			request.openStream(url + "/index.xml", 0, new HttpRequestAsync.OnHttpRequestListener() {
				@Override
				public void onCompletion(int id, int code, InputStream content) {
					// Parsing happens in the completion callback, but the list adapter is attached
					// only in handler through the INDEX message.
					if (parseIndexXml(content)) {
						handler.sendEmptyMessage(PlayerActivity.PLAYERACTIVITY_WHAT_INDEX);
					}
					request.free();
				}
			});			
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {//屏幕转向
		super.onConfigurationChanged(newConfig);		
		// The section panel's margins were computed for the old orientation, so it is hidden on
		// every rotation.
		player_section.setVisibility(View.GONE);
		//显示旋转按钮图标
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Button rotate_btn = (Button)findViewById(R.id.player_rotate);
			rotate_btn.setBackgroundResource(R.drawable.video_player_view_mode_04);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Button rotate_btn = (Button)findViewById(R.id.player_rotate);
			rotate_btn.setBackgroundResource(R.drawable.video_player_view_mode_03);
		}		
		//显示画中画按钮
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && controller.getCount() > 1) {
			player_mode.setVisibility(View.VISIBLE);
		} else {
			player_mode.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		updateModeButton();
		// Opening is delayed by one second through a fresh timer; the wait indicator stays until
		// PREPARED or SEEKED hides it.
		Timer timer = new Timer();		
		try {
	        timer.schedule(new TimerTask() {
				@Override
				public void run() {
					controller.sendMessage(PlayerActivity.PLAYERACTIVITY_WHAT_OPEN);
				}
			}, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		showWaiting(true, "准备播放...");
	}
				
	@Override
	protected void onResume() {	
		super.onResume();		
		if (wake_lock != null) wake_lock.acquire(); 
		int status = controller.getStatus();	//获取当前播放状态
		// Resumes only when the player was playing at onPause and is now paused, so a pause chosen
		// by the user stays paused.
		if (last_status == PlayerController.PLAYSTATUS_PLAYING && status == PlayerController.PLAYSTATUS_PAUSED)  {	//暂停前为播放状态时恢复播放
			controller.play();		
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		int status = controller.getStatus();	//获取当前播放状态
		last_status = status;
		// Saving the position here lets the reopen in onStart seek back to it after onStop has
		// closed the player.
		start_position = controller.getPosition();
		if (status == PlayerController.PLAYSTATUS_PLAYING) {	//播放状态时切换为暂停状态
			controller.pause();
		}		
		if (wake_lock != null) wake_lock.release();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();		
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onStop() {
		// Closing here, paired with the reopen in onStart, means that returning from the
		// background opens the media again.
		controller.close();
		showWaiting(false, "");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Mirrors the registration check in onCreate, since only remote playback registered the
		// receiver.
		if (!local_media) {
			unregisterReceiver(network_change_receiver);
		}
		controlbar_timer.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.player_back:							//返回按钮
				finishActivity();		
				break;
			case R.id.player_mode:							//按动模式按钮时
				// Cycles split-screen, then picture-in-picture, then wide, then back to
				// split-screen; any other value also returns to split-screen.
				int mode = controller.getLayoutStyle();
				if (mode == PlayerController.LAYOUT_STYLE_DEVIDE) {							//双分屏 -> 画中画
					controller.setLayoutStyle(PlayerController.LAYOUT_STYLE_PIP);
				} else if (mode == PlayerController.LAYOUT_STYLE_PIP) {						//画中画 -> 宽屏
					controller.setLayoutStyle(PlayerController.LAYOUT_STYLE_FREEDOM);
				} else {									//宽屏 -> 双分屏
					controller.setLayoutStyle(PlayerController.LAYOUT_STYLE_DEVIDE);
				}
				controller.layout();
				updateModeButton();						//更新模式按钮状态
				break;
			case R.id.player_rotate:						//旋转
				int orientation = getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}				
				break;
			case R.id.player_play:								//播放按钮						
				int status = controller.getStatus();			//获取播放状态
				// In any status other than paused or playing the button leaves the player alone
				// and only refreshes its icon.
				if (status == PlayerController.PLAYSTATUS_PAUSED) {								//如果是暂停状态则转换为播放状态
					controller.play();							//切换到播放状态
				} else if (status == PlayerController.PLAYSTATUS_PLAYING) {						//如果是播放状态则转换为暂停状态
					controller.pause();							//切换到暂停状态
				}
				updatePlayButton();//更新播放按钮状态
				break;
			case R.id.player_voice:
				player_volume.setVisibility(View.VISIBLE);
				break;
			case R.id.player_index:
				// In landscape the section panel fills the left half through a right margin of
				// half the width; in portrait it is inset by an eighth on every side.
				int width = getWindowManager().getDefaultDisplay().getWidth();
				int height = getWindowManager().getDefaultDisplay().getHeight();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)player_section.getLayoutParams();
				int screen_orientation = getResources().getConfiguration().orientation;//获取屏幕方向
				if (screen_orientation == Configuration.ORIENTATION_LANDSCAPE) {
					params.setMargins(0, 0, width / 2, 0);
				} else if (screen_orientation == Configuration.ORIENTATION_PORTRAIT) {
					params.setMargins(width / 8, height / 8, width / 8, height / 8);
				}
				player_section.setLayoutParams(params);
				player_section.setVisibility(View.VISIBLE);
				// Forced, so the control bar goes away at once instead of waiting for its idle
				// time.
				hideControlBar(true);
				break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each press closes the volume and section panels and toggles the control bar; showing it
		// again restarts the idle clock.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			player_volume.setVisibility(View.GONE);	
			player_section.setVisibility(View.GONE);
			if (controlbar_visible) {
				hideControlBar(true);
			} else {
				showControlBar();				
				last_operation_time = SystemClock.elapsedRealtime();			
			}			
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back opens the same confirmation dialog as the back button and consumes the key, so the
		// activity closes only through that dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			finishActivity();
			ret = true;
		} else {
			ret =  super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * Only shows or hides the wait indicator.
	 */
	public void showWaiting(boolean wait, String message) {
		if (wait) {
			player_wait.setVisibility(View.VISIBLE);
		} else {
			player_wait.setVisibility(View.GONE);
		}
	}
	
	public void showControlBar() {
		// Showing an already visible bar does nothing, so only one hide task is queued at a time.
		if (!controlbar_visible) {
			player_head.setVisibility(View.VISIBLE);
			player_foot.setVisibility(View.VISIBLE);
			controlbar_visible = true;
			last_operation_time = SystemClock.elapsedRealtime();
			try {
				controlbar_task = new TimerTask() {
					@Override
					public void run() {		
						controller.sendMessage(PlayerActivity.PLAYERACTIVITY_WHAT_HIDE_CONTROLBAR);
					}
				};
				// The task first fires after three seconds and then every second; since hiding
				// needs four idle seconds, the first check passes up and the bar hides about a
				// second later.
				controlbar_timer.schedule(controlbar_task, 3000, 1000);
			} catch (Exception e) { e.printStackTrace(); }			
	    }
	}
	
	public void hideControlBar(boolean force) {
		// A forced hide ignores the idle time. Otherwise the bar hides only once four seconds have
		// passed since last_operation_time. The periodic task is cancelled first, and purge then
		// removes it from the timer queue.
		if (controlbar_visible && (force || SystemClock.elapsedRealtime() >= last_operation_time + 4000)) {
			if (controlbar_task != null) {
				controlbar_task.cancel();
				controlbar_task = null;
			}
			controlbar_timer.purge();
			player_head.setVisibility(View.INVISIBLE);
			player_foot.setVisibility(View.INVISIBLE);
			controlbar_visible = false;	
		}
	}
	
	public void updatePlayButton() {
		// Any status other than paused shows the pause icon.
		if (controller.getStatus() == PlayerController.PLAYSTATUS_PAUSED) {	//暂停状态
			player_play.setBackgroundResource(R.drawable.video_player_control_play_n);
		} else {
			player_play.setBackgroundResource(R.drawable.video_player_control_pause_n);
		}
	}
	
	public void updateModeButton() {
		int mode = controller.getLayoutStyle();
		if (mode == PlayerController.LAYOUT_STYLE_DEVIDE) {
			player_mode.setText("双分屏");
		} else if (mode == PlayerController.LAYOUT_STYLE_PIP) {
			player_mode.setText("画中画");
		} else if (mode == PlayerController.LAYOUT_STYLE_FREEDOM) {
			player_mode.setText("宽　屏");
		}
	}
	
	public void finishActivity() {
		// Confirms before leaving; the cancel button has no listener, so it only dismisses the
		// dialog.
		new AlertDialog.Builder(this)
         .setTitle("")
         .setMessage("确定退出播放？")
         .setNegativeButton("取消",null)
         .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		 })
		 .show();		
	}
	
	public void checkWifi(ConnectivityManager connectivity_manager) {
		final NetworkInfo active_info = connectivity_manager.getActiveNetworkInfo();
		// Any active network whose type name is not "WIFI" pauses playback and asks the user; the
		// status is read first so that the continue button resumes only what was playing.
		if (!active_info.getTypeName().equals("WIFI")) {
			final int status = controller.getStatus();	
			if (status == PlayerController.PLAYSTATUS_PLAYING) {	//播放状态
				controller.pause();
			}
			new AlertDialog.Builder(this)
	         .setTitle("")
	         .setMessage("当前网络连接非WIFI方式，继续播放视频可能会产生网络流量费用，是否继续播放？")
	         .setNegativeButton("继续",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					if (status == PlayerController.PLAYSTATUS_PLAYING) {
						controller.play();
					}
				}
			 })
			 .setPositiveButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			 })
			 .show();		
		}
	}
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
	    public void handleMessage(Message msg) {	
	    	switch (msg.what) {
	    		//发生错误时
	    		case PlayerActivity.PLAYERACTIVITY_WHAT_ERROR:
	    			Toast toast=Toast.makeText(getApplicationContext(), "媒体文件错误或网络异常!", Toast.LENGTH_LONG); 
					toast.show();		
					break;
	    		//控制播出状态
	    		case PlayerActivity.PLAYERACTIVITY_WHAT_LAYOUT:
	    			controller.layout();
	    			break;
	    		//准备完成是监管
	    		case PlayerActivity.PLAYERACTIVITY_WHAT_PREPARED:
	    			// With a saved start position it seeks first and leaves the wait indicator up
	    			// until SEEKED; otherwise it may play at once.
	    			controller.layout();
		    		if (start_position != 0) {
						controller.seek(start_position);
						prepare_seek = true;
					} else {							
						if (auto_play) controller.play();
						showWaiting(false, "");
					}
					break;
		    	//定位完成是监管
	    		case PlayerActivity.PLAYERACTIVITY_WHAT_SEEKED:
	    			showWaiting(false, "");
	    			// Seeks made by the user leave prepare_seek false, so they do not auto-start
	    			// playback. A startup seek sets it, and it is cleared once that seek completes.
	    			if (prepare_seek) {
						prepare_seek = false;
						if (auto_play) controller.play();
					}
					break;
		    	//播出结束时
	    		case PlayerActivity.PLAYERACTIVITY_WHAT_COMPLETED:
	    			toast=Toast.makeText(getApplicationContext(), "媒体已经播放完成!", Toast.LENGTH_LONG); 
					toast.show();
					break;
		    	//播放器开始缓冲事件
	    		case PlayerActivity.PLAYERACTIVITY_WHAT_BUFFERING_BEGIN:
					break;				
		    	//播放器结束缓冲事件
	    		case PlayerActivity.PLAYERACTIVITY_WHAT_BUFFERING_END:
					break;	
		    	//同步开始事件
	    		case PlayerActivity.PLAYERACTIVITY_WHAT_SYNC_BEGIN:
					break;				
		    	//同步结束事件
	    		case PlayerActivity.PLAYERACTIVITY_WHAT_SYNC_END:
					break;					
	    		//播放器异步打开
	    		case PlayerActivity.PLAYERACTIVITY_WHAT_OPEN:
	    			controller.open(url, type, local_media);				    			
					break;
	    		//允许使用进度条时
	    		case PlayerActivity.PLAYERACTIVITY_WHAT_SEEK_ENABLE:
					// The bar's max becomes the duration, so its progress and the seek on release
					// are in the same units as the player's position.
					if (controller.isSeekable()) {
						int media_duration = controller.getDuration();
						int meida_position = controller.getPosition();
						player_bar.setMax(media_duration);
						player_bar.setProgress(meida_position);
						player_bar.setEnabled(true);
						//播放长度信息
						int hour = media_duration / 3600000;
						int minute = (media_duration % 3600000) / 60000;
						int second = (media_duration % 60000) / 1000;
						player_duration.setText(String.format("%02d:%02d:%02d", hour, minute, second));
						//播放位置信息
						hour = meida_position / 3600000;
						minute = (meida_position % 3600000) / 60000;
						second = (meida_position % 60000) / 1000;
						player_position.setText(String.format("%02d:%02d:%02d", hour, minute, second));
						player_bar.setProgress(meida_position);
					}					
					break;
					//已经播放时间
	    		case PlayerActivity.PLAYERACTIVITY_WHAT_POSITION:
					// Updates are skipped while the user drags or a seek is pending, so a stale
					// position does not pull the bar back.
					if (controller.isSeekable() && !seekbar_tracking) {
						int p_status = controller.getStatus();
						if ((p_status == PlayerController.PLAYSTATUS_PLAYING || p_status == PlayerController.PLAYSTATUS_PAUSED) && !controller.isSeeking()) {	//播放或暂停状态且不在跳转中							
							int meida_position = controller.getPosition();
							int hour = meida_position / 3600000;
							int minute = (meida_position % 3600000) / 60000;
							int second = (meida_position % 60000) / 1000;
							player_position.setText(String.format("%02d:%02d:%02d", hour, minute, second));
							player_bar.setProgress(meida_position);
						}
					}
					break;	
				//隐藏控制条
	    		case PlayerActivity.PLAYERACTIVITY_WHAT_HIDE_CONTROLBAR:
	    			// Not forced, so the bar stays until four seconds have passed since the last
	    			// touch.
	    			hideControlBar(false);
					break;
					//显示节列表
	    		case PlayerActivity.PLAYERACTIVITY_WHAT_INDEX:
	    			// The adapter is built from index_list, which parseIndexXml filled before this
	    			// message was sent.
	    			PlayerIndexAdapter index_adapter = new PlayerIndexAdapter(PlayerActivity.this);						
					index_adapter.init_list(index_list);
					player_section_list.setAdapter(index_adapter);					
					findViewById(R.id.player_index).setEnabled(true);									
					break;
	    	}
	    	super.handleMessage(msg);
	    }
	};
		
	public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A lost connection pauses playback; when a network is available, checkWifi decides
			// whether to ask before continuing.
			if (!local_media) {
				ConnectivityManager conManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);    
				if (conManager == null) return;
				boolean isConnect = false;
				NetworkInfo network_info = conManager.getActiveNetworkInfo();
				if(network_info != null) isConnect = network_info.isAvailable();
				if (!isConnect) {
					Toast toast=Toast.makeText(getApplicationContext(), "当前网络连接异常!", Toast.LENGTH_LONG); 
					toast.show();
					controller.pause();//自动暂停播放
				} else { checkWifi(conManager); }
			}
		}
	}

	/**
	 * Pads the id on the left to six digits and, when level is true, adds a folder named by all
	 * but its last three digits; "123" gives "000/000123/1/sd/" after the header. Ids of six or
	 * more characters are used as they are.
	 */
	public String getCourseUrl(String courseid, String clipname, String profile, String header, boolean level) {
		//连接6位课程ID
		String course_name;
		if (courseid.length() < 6) {
			course_name = "000000" + courseid;
			course_name = course_name.substring(course_name.length() - 6);
		} else {
			course_name = courseid;
		}
		//计算路径
		String course_path = "";
		// For a seven-character id such as "1234567" the middle folder is "1234".
		if(level) {
			//计算中间路径
			course_path = course_name.substring(0, course_name.length() - 3);
			course_path += "/";
			course_path += course_name;
		} else {
			course_path = course_name;
		}		
		course_path += "/";
		//增加节名称
		if (!clipname.isEmpty()) {
			course_path += clipname;
			course_path += "/";
		}
		//增加清晰度
		if (!profile.isEmpty()) {
			course_path += profile;
			course_path += "/";
		}		
		//完成路径结合
		String result = "";
		// Adds a slash only when the header does not already end with one.
		if (header.endsWith("/")) {
			result = header + course_path;
		} else {
			result = header + "/" + course_path;
		}
		return result;
	}
	
	//添加播放项
	public int addIndexItems(List<PlayerIndexItem> list, NodeList nodes, int level) {
		int item_count = 0;
		if (nodes != null && level < 4) {//层数小于4
			for (int i = 0; i < nodes.getLength(); ++i) {
				Node node_item = nodes.item(i);
				// Text and comment nodes between the elements are skipped; only elements named
				// INDEX in any letter case become items.
				if (node_item.getNodeType() != Node.ELEMENT_NODE) continue;
				if (node_item.getNodeName().compareToIgnoreCase("INDEX") == 0) {//循环控制节列表
					Element em_item = (Element)node_item;
					PlayerIndexItem item = new PlayerIndexItem();
					item.caption = em_item.getAttribute("name");//取得媒体节名称
					item.value = em_item.getAttribute("begin");	//取得媒体节开始时间
					item.level = level;							//设置层数
					list.add(item);		//添加节信息到列表
					// subitems holds the number of direct INDEX children, which is also what the
					// recursive call returns for that level.
					item.subitems = addIndexItems(list, em_item.getChildNodes(), level + 1);
					item_count += 1;
				}
			}
		}
		return item_count;
	}
	
	public boolean parseIndexXml(InputStream is) {
		// The list is cleared first, so each parse replaces the previous items.
		index_list.clear();
	    try {
	    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();	//创建新实例
	    	//禁止解析外部实体
	    	try {
	    		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	} catch (ParserConfigurationException pce) {
	    		//解析器不支持该特性时忽略
	    	}
	    	factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();					//创建Builder
			Document doc = builder.parse(is);                          				//获取Document对象
            if (doc == null) return false;
            Element em_root = doc.getDocumentElement();	//获取根元素
            // Searches all descendants, and only the first ENTRY is read; with none the parse
            // returns false.
            NodeList nl_entry = em_root.getElementsByTagName("ENTRY");
            if (nl_entry.getLength() < 1) return false;
            Element em_entry = (Element)nl_entry.item(0);
            NodeList nl_description = em_entry.getElementsByTagName("DESCRIPTION");
            if (nl_description.getLength() > 0) {
            	Element em_description = (Element)nl_description.item(0);
            	NodeList nl_param = em_description.getElementsByTagName("PARAM");
            	// Each description parameter becomes a level 0 row captioned "name : value" with
            	// an empty time value, placed before the section rows.
            	for (int i = 0; i < nl_param.getLength(); ++i) {
            		Element em_item = (Element)nl_param.item(i);
            		String em_name = em_item.getAttribute("name");	//取得描述参数名称
					String em_value = em_item.getAttribute("value");	//取得描述参数值
					PlayerIndexItem item = new PlayerIndexItem();
					item.caption = em_name + " : " + em_value;		//设置描述项
					item.value = "";
					item.level = 0;
					index_list.add(item);	//添加描述信息到列表
            	}
            }
            NodeList nl_indexes = em_entry.getElementsByTagName("INDEXES");
            if (nl_indexes.getLength() > 0) {
            	Element em_index = (Element)nl_indexes.item(0);
            	NodeList nl_index = em_index.getChildNodes();
            	// Only the first INDEXES element is read, and its children start at level 1.
            	addIndexItems(index_list, nl_index, 1);
            }
	    } catch(Exception e) {
	    	e.printStackTrace();
	    	return false;
	    }
	    return true;
	}
}
