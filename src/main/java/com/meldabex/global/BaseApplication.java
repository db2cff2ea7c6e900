/*
 * Keeps process-wide app state in one Application object reached through getInstance, which
 * onCreate sets before loading the stored login session from the "login" preferences. The session
 * user, binding data, failed-login count, stored images and push message all live in that
 * preferences file, so those methods need onCreate to have run first. initSdk runs once per
 * process behind a static flag; it starts the map SDK and location service, then fills the device
 * id, image options and push token. Activities register in a newest-first list that exitApp walks
 * to finish each one before ending the process.
 */
package com.meldabex.global;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.auth.BindingInfo;
import app.auth.LoginSession;
import app.auth.UserInfo;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.meldabex.cphr.R;
import com.meldabex.login.LoginActivity;
import com.meldabex.login.LoginEntity;
import com.alvilix.location.service.LocationService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltalio.mobile.push.ITokenReceiveListener;
import com.veltalio.mobile.push.MessageMananger;

import config.ApiConfig;

import imageloader.DisplayOptions;
import imageloader.ImageLoader;
import imageloader.ImageLoaderConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.support.LogUtil;

import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

import push.PushMessage2;

public class BaseApplication extends Application {
	/**
	 * Set only in onCreate, so getInstance returns null until the platform has created the
	 * application.
	 */
	private static BaseApplication instance = null;	
	public JSONObject sessionInfo;
	public JSONObject extraInfo;
	private SharedPreferences prefs;
	private String deviceId;
	private int phoneType;
	public JSONObject settings;
	private DisplayOptions imageOptions;
	private LoginSession user = new LoginSession();
	private UserInfo sessionCache = new UserInfo();
	private BindingInfo pendingSession = new BindingInfo();
	/**
	 * Recorded together by setLastRequest and only read back through getLastUrl and getLastCode.
	 */
	private String lastUrl = "";
	private int lastCode = 0;
	private boolean loggedIn = false;
	private boolean unlocked = false;
	public Vibrator vibrator;
	/**
	 * Shared by all callers and filled by storeConfig; a key seen again overwrites the earlier
	 * value.
	 */
	public static Map<String, String> configMap = new HashMap<String, String>();
	/**
	 * Stays empty until the push service calls the listener registered in initPush.
	 */
	public static String pushToken = "";
	public boolean pendingReset = false;
	/** Location for the old life tab; made in initSdk, after consent. */
	public LocationService locationService;
	public boolean location_ok = false;
	
	
	public static BaseApplication getInstance() {
		return instance;
	}
	
	public boolean isDebuggable() {
	    try {
	      // Tests the single debuggable bit of the manifest flags; any failure reading them counts
	      // as not debuggable.
	      return (getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	    } catch (Exception e) {
	      e.printStackTrace();
	      return false;
	    }		
	}
	
	public boolean isUnlocked() {
		return unlocked;
	}
	
	public void openLogin(Context base, boolean isRoot) {
		Intent intent = new Intent(base, LoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isRoot", isRoot);
		intent.putExtras(bundle); 
		base.startActivity(intent);		
	}
	
	/**
	 * Saves the empty session over the stored one, so the persisted user is cleared as well as the
	 * in-memory one; prefs must already be set by loadSession.
	 */
	public void resetUser() {
		loggedIn = false;
		user = new LoginSession();
		user.save(prefs);
	}

	
    public static DisplayOptions defaultOptions = new DisplayOptions.Builder()
    .showImageOnLoading(R.drawable.user_empty)
    .showImageForEmptyUri(R.drawable.user_empty)
    .showImageOnFail(R.drawable.user_empty)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .build();
    
	public void postDeviceRequest(String command, String contents)
	{
		AsyncServiceRequest req = new AsyncServiceRequest(0);
		req.cancel();
		req.setTimeouts(5, 5, 0);
		// The listener ignores every result, so the caller learns nothing of success or failure.
		req.setupWithParsing(this, new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int status, int reqCode, ResponseResult result, String content) {
			}
			
		}, false, false);
		
		// deviceId comes from initDeviceId and stuid from the current session, so this is meant to
		// run after initSdk; time is the current epoch milliseconds as a decimal string, and
		// command and contents travel as the type and param fields.
		FormBody body = new FormBody.Builder()
				 .add("deviceid", deviceId)
				 .add("stuid", 	user.stuid)
				 .add("time", String.valueOf(System.currentTimeMillis()))
				 .add("appid", String.valueOf(1))
				 .add("appver", "2.45.2068")
				 .add("devicetype", "1")
				 .add("devicever", android.os.Build.VERSION.RELEASE)
				 .add("devicemf", android.os.Build.BRAND) 
				 .add("devicename", android.os.Build.MODEL)
				 .add("type", command)
				 .add("param", contents)
				 .build();
		
		req.postBody(ApiConfig.url, body, 0);		 		 
		return;
	}	
	
	public void saveSession(String stuid, String idnum, String uname, String psnCode) {
		// Without preferences nothing is stored and the in-memory binding is left unchanged too.
		if (prefs == null)
			return;
		
		pendingSession = new BindingInfo(stuid, idnum, uname, psnCode);
		pendingSession.save(prefs);
	}
    
	public void setExtraInfo(JSONObject info) {
		extraInfo = info;
	}
	
	public void setSessionInfo(JSONObject info) {
		sessionInfo = info;
	}
	
	/**
	 * Synchronized with updateUserWindow; expire is in seconds, so 3600 becomes 3600000 ms. Unlike
	 * updateUserWindow, nothing is saved here, so the new token stays in memory until a later
	 * save.
	 */
	public synchronized void updateLoginTime(String token, long expire) {
		if (user == null || !user.isLoggedIn())
			return;
		
		user.uaaToken = token;
		user.uaaTokenExpire.setTime(expire * 1000);
	}
	
	public void setSessionCache(UserInfo info) {
		// reset acts on the passed object itself, so the caller's reference sees the change too.
		sessionCache = info;
		sessionCache.reset();
	}
	
	public void replaceUser(LoginSession session) {
		if (prefs == null || session == null)
			return;
		
		// A session without a stuid is ignored; this is the only place loggedIn becomes true.
		if (!session.hasStuid()) 
			return;
		
		user = new LoginSession(session);
		user.save(prefs);
		user.reset();
		loggedIn = true;
	}
	
	public void storeConfig(JSONObject config)
	{
		try
		{
			// A JSONException ends the loop, keeping the entries already copied. Example: {"a":" x
			// ","b":2} stores a as "x" and b as "2".
			Iterator<String> keys = config.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = config.get(key);
				configMap.put(key, value.toString().trim());
			}
		}
		catch (JSONException e)
		{
			// skip this config group
		}
	}
	
	public int updateLoginError(boolean loginError) {
		// Starts from getLoginError, which may already have dropped an old count to zero. Example:
		// a stored 3 from two days ago plus a new failure gives 0 + 1 = 1; any success stores 0.
		int error = getLoginError();
		if (loginError) {
			error++;
			// The failure time is committed before the count, in a separate edit.
			prefs.edit().putLong("login_error_time", System.currentTimeMillis()).commit();
		} else {
			error = 0;
		}

		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("login_error", error);
		edit.commit();

		return error;
	}
	
	public void setLastRequest(String url, int code) {
		lastUrl = url;
		lastCode = code;
	}
	
	/**
	 * serverTime and appTokenExpire are in seconds and are scaled to milliseconds, while the issue
	 * time is the local clock; unlike updateLoginTime the session is saved.
	 */
	public synchronized void updateUserWindow(String appToken, long appTokenExpire, long serverTime) {
		if (user == null || !user.isLoggedIn() )
			return;

		user.appTokenIssuedAt.setTime(System.currentTimeMillis());
		user.serverTime.setTime(serverTime * 1000);
		user.appToken = appToken;
		user.appTokenExpire.setTime(appTokenExpire * 1000);
		user.save(prefs);
	}
	
	public void setSettings(JSONObject info) {
		settings = info;
	}
	
	public void saveUserImage(String type, String image) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("user_image_" + type, image);
		edit.commit();
	}
	
	public void saveUserMessage(PushMessage2 message)
	{
		SharedPreferences.Editor edit = prefs.edit();
		// A null message is stored as the empty string, which getUserMessage reads back as no
		// message.
		if(message != null)		
			edit.putString("user_message", new Gson().toJson(message));
		else
			edit.putString("user_message", "");
		edit.commit();
	}
	
	public void unlock() {
		unlocked = true;
	}
	
    public void startNotifyService() {
		Intent intent = new Intent();
		intent.setAction("com.meldabex.service.NOTIFYSERVICE");
		// Naming this package means the intent can only reach a service inside this app.
		intent.setPackage(getPackageName());
		startService(intent);
    }	
	
									
	/**
	 * Index 0 holds the most recently pushed activity.
	 */
	private List<BaseActivity> activities = new ArrayList<BaseActivity>();
	
    public void pushActivity(BaseActivity activity) {
    	activities.add(0, activity);
    }
    
    /**
     * Returns the first element, which is the newest pushed activity.
     */
    public BaseActivity getTopActivity() {
    	if (activities.size() == 0)
    		return null;
    	
    	return activities.get(0);
    }
    
    public void removeActivity(BaseActivity activity) {
    	// Removes the first entry equal to the argument; an activity never pushed leaves the list
    	// unchanged.
    	activities.remove(activity);
    }
    
	public void exitApp() {
		for (BaseActivity activ : activities) {
			activ.finish();
		}

		// Ends the whole process after asking each listed activity to finish.
		System.exit(0);
	}  
	
	public BindingInfo getPendingSession() {
		return pendingSession;
	}
	
	public JSONObject getExtraInfo() {
		return extraInfo;
	}
	
	public String getDeviceUuid() {
		return deviceId;
	}
	
	public int getPhoneType() {
		return phoneType;
	}
	
	public JSONObject getSessionInfo() {
		return sessionInfo;
	}
	
	public DisplayOptions getImageOptions() {
		return imageOptions;
	}
	
	public UserInfo getSessionCache() {
		return sessionCache;
	}
	
	/**
	 * The session user in the legacy LoginEntity form read by the old tabs (PersonFregment,
	 * LifeFregment).
	 */
	public LoginEntity getLoginEntity() {
		// Built fresh on each call from sessionCache, so it reflects the latest setSessionCache.
		LoginEntity entity = new LoginEntity();
		entity.stuid = sessionCache.stuid;
		entity.idnum = sessionCache.idnum;
		entity.psncode = sessionCache.psnCode;
		entity.psnname = sessionCache.psnName;
		entity.phone = sessionCache.phone;
		entity.unitname = sessionCache.unitName;
		entity.deptname = sessionCache.deptName;
		return entity;
	}
	
	public LoginSession getLoginUser() {
		return user;
	}
		
	public int getLoginError() {
		if (prefs == null)
			return 0;
		
		int error = prefs.getInt("login_error", 0);
		// The time of the last failure is written by updateLoginError; with none stored the
		// default is now.
		long errorTime = prefs.getLong("login_error_time", System.currentTimeMillis());
		
		// Counts below 3 never expire here. Example: 3 failures with the last one 25 hours ago
		// give 0; 23 hours ago they still give 3.
		if (error >= 3) {
			// The reset runs only when the last failure is more than a day before now.
			if ((System.currentTimeMillis() - errorTime) > 24 * 60 * 60 * 1000L) {
				error = 0;
			}
		}
		
		return error;
	}
	
	public String getLastUrl() {
		return lastUrl;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		instance = this;
		loadSession();
	}
	
	public int getLastCode() {
		return lastCode;
	}
	
	public JSONObject getSettingObject(String module) {
		// Returns null both when no settings are set and when the module is missing or is not an
		// object.
		if (settings == null)
			return null;
		
		try {
			return settings.getJSONObject(module);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String getUserImage(String type) {
		// Needs prefs from loadSession; an image never saved gives the empty string.
		return prefs.getString("user_image_" + type, "");
	}
	
	public PushMessage2 getUserMessage() {
		String jsonPfpjMsg = prefs.getString("user_message", "");
		if (jsonPfpjMsg.isEmpty()) 
			return null;
		
		else {
			// The TypeToken tells Gson the target class of the stored JSON.
			Type typ = new TypeToken<PushMessage2>() {}.getType();
			return new Gson().fromJson(jsonPfpjMsg, typ);
		}
	}
	
	public boolean isLoggedIn() {
		return loggedIn;
	}
	
	public boolean setupActionBar(BaseActivity activity, String title) {
		final BaseActivity owner = activity;
		ActionBar actionBar = owner.getSupportActionBar();
		// Returns false when the activity has no support action bar, leaving the default bar
		// untouched.
		if (actionBar == null)
			return false;

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.base_actionbar);
		View customNav = (View) actionBar.getCustomView();

		View backButton = (View) customNav.findViewById(R.id.title_left);
		// The back button finishes only the activity whose bar this is.
		backButton.setOnClickListener(new View.OnClickListener() {

			private BaseActivity self = owner;

			public void onClick(View view) {
				self.finish();
			}
		});

		TextView titleText = (TextView) actionBar.getCustomView().findViewById(R.id.title_text);
		titleText.setText(title);
		
		return true;
	}
	
    public void initImageOptions() {
    	imageOptions = new DisplayOptions.Builder()
    			.showStubImage(R.drawable.ic_stub)
    			.showImageForEmptyUri(2131231048)
    			.showImageOnFail(2131231049)
    			.cacheInMemory(true)
    			.cacheOnDisc(true)
    			.build();
    	
    	// The loader is configured, then prepared and warmed up, in that order.
    	ImageLoaderConfig config = ImageLoaderConfig.createDefault(this);
    	ImageLoader.getInstance().init(config);
    	ImageLoader.getInstance().prepare();
    	ImageLoader.getInstance().warmUp();
    }
    
    /**
     * Static, so once set it holds for the rest of the process, even if initSdk is called again.
     */
    private static boolean initialized = false;

    @SuppressLint("MissingPermission")
	public void initDeviceId() {
    	TelephonyManager tel;
    	tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    	
    	SharedPreferences sp = getSharedPreferences("State", Context.MODE_PRIVATE);
    	// A random UUID is stored only when none exists yet, so the id stays the same across
    	// launches.
    	deviceId = sp.getString("UUID", UUID.randomUUID().toString());
    	SharedPreferences.Editor edit = sp.edit();
    	edit.putString("UUID", deviceId);
    	edit.commit();
    	
    	// 1 marks a device with no phone radio, 0 any other.
    	phoneType = (tel.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) ? 1 : 0;
    }
    
    public void loadSession() {
    	prefs = getSharedPreferences("login", Context.MODE_PRIVATE);
    	
    	LoginSession tempSession = new LoginSession();
    	// The user is replaced only when loading succeeds and psnCode is non-empty, but the
    	// binding is loaded whenever loading succeeds; loggedIn is not changed here.
    	if (tempSession.load(prefs)) {
    		if (!tempSession.psnCode.isEmpty())
    			user = tempSession;
    		pendingSession.load(prefs);
    	}
    }   
    
    public void initPush() {
    	// Push debug mode follows whether the app build is debuggable.
    	MessageMananger.setDebugMode(isDebuggable());
    	MessageMananger.getInstance().init(this);
    	LogUtil.debugInfo(MessageMananger.getDefaultTopic(this));
    	LogUtil.debugInfo(android.os.Build.BRAND + "---" + android.os.Build.MANUFACTURER);
    	MessageMananger.getInstance().getToken(new ITokenReceiveListener() {

			@Override
			public void onTokenReceive(String token) {
				pushToken = token;
				LogUtil.debugInfo("token received");
			}
    		
    	});
    }
    
    public void initSdk() {
    	if (initialized)
    		return;
    	
		SDKInitializer.initialize(getApplicationContext());
		// Sets the coordinate type the map SDK uses for its coordinates.
		SDKInitializer.setCoordType(CoordType.GCJ02);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locationService = new LocationService(getApplicationContext());
    	vibrator =(Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);    	

    	    	
    	// The device id, image options and push setup come after the map and location setup, and
    	// the flag is set only after all of them.
    	initDeviceId();
    	initImageOptions();
    	initPush();
    	
    	// Every first initialization starts locked until unlock is called.
    	unlocked = false;
    	initialized = true;	
    	
    	if (isDebuggable())
    		AsyncServiceRequest.DEBUG = true;
    }	
}
