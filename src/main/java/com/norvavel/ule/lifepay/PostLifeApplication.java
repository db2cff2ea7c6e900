/*
 * Keeps one shared instance that, when built from a Context and a channel id, starts location
 * lookups, the image loader, logging, thread pools, configuration and device and user state, then
 * exposes them through static fields and helper methods. The constructor's init() runs a fixed
 * sequence: package info comes first, then LoadConfig, LoadDeviceInfo2 and CreatAPPInfo1, because
 * each later step reads packageinfo, config or dev. Persisted values live in one private
 * SharedPreferences file named by ULE_PREFERENCES and go through the key-based get, set and remove
 * helpers and the setLast/getLast pairs. It also tracks the logged-in user, serialized under
 * "loginUser", and a phone-binding status fetched from the server. Location comes from both the
 * platform LocationManager and the LocationClient listener, which write the same city fields. A
 * list of weak activity references lets exit() finish every open screen.
 */
package com.norvavel.ule.lifepay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.norvavel.ule.api.base.Configor;
import com.norvavel.ule.api.base.ThreadsPool;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncStoreDeviceInfoService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncCheckRosterBindService;
import com.norvavel.ule.api.ule.service.AsyncShoppingStoreDeviceInfoService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.thread.threadspool;
import com.norvavel.ule.common.travel.domain.ClientInfo;
import com.norvavel.ule.common.ule.domain.RosterBindModle;
import com.norvavel.ule.liberary.UleTakePic.thread.PictureSubmitThread;
import com.norvavel.ule.lifepay.ule.config.Config;
import com.norvavel.ule.lifepay.ule.database.IndexFunctionDbHelper;
import com.norvavel.ule.lifepay.ule.device.deviceManager;
import com.norvavel.ule.lifepay.ule.device.ulifedeviceManager;
import com.norvavel.ule.lifepay.ule.mobile.SendContact;
import com.norvavel.ule.api.ule.service.ConnectionChangeReceiver;
import com.norvavel.ule.lifepay.ule.ui.UleLoadingDialog;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WGTFactory;
import com.norvavel.ule.lifepay.ule.util.DIdUtil;
import com.norvavel.ule.lifepay.ule.util.UleLrucache;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.util.ViewCacher;
import com.norvavel.ule.log.UleMobileLog;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;

public class PostLifeApplication {
	/**
	 * Built in initImageLoader with one drawable for loading and failure, ARGB_8888 bitmaps, and
	 * both memory and disk caching on.
	 */
	public DisplayImageOptions option;

	/**
	 * LoadPackageInfo writes this and uleVersionName over the values read from the package
	 * manager, so every version reported elsewhere comes from these two fields and not from the
	 * installed package.
	 */
	private final int uleVersionCode = 251;

	private final String uleVersionName = "2.5.1";

	public PackageInfo packageinfo = null;
	public final String SUBMIT_TIME_MARK_KEY = "submit_time_mark_key";
	public boolean getcoupon_success = false;
	public long[] payStartTime = new long[3];
	public List<WeakReference<Activity>> car = new ArrayList<WeakReference<Activity>>();
	public String jPushId;

	private Context mContext;

	public static ArrayList<ClientInfo> selectedFlyers = new ArrayList<ClientInfo>();
	public static final String ITEM_TRACK_INDEX_BIG = "INDEX_BIG_BANNER";
	public static final String ITEM_TRACK_INDEX_SMALL = "INDEX_SMALL_BANNER";
	public static final String ITEM_TRACK_SPECIAL = "SPECIAL_SALE";
	public static final String ITEM_TRACK_BRAND_STREET = "BRAND_STREET";
	public static final String ITEM_TRACK_CATEGORY1 = "CATEGORY1";
	public static final String ITEM_TRACK_CATEGORY2 = "CATEGORY2";
	public static final String ITEM_TRACK_CATEGORY3 = "CATEGORY3";
	public static final String ITEM_TRACK_SEARCH = "SEARCH";
	public static final String ITEM_TRACK_HISTORY = "HISTORY";
	public static final String ITEM_TRACK_COLLECTION = "COLLECTION";
	public static final String ITEM_TRACK_CART = "CART";
	public static final String ITEM_TRACK_ORDER = "MY_ORDER";
	public static final String ITEM_TRACK_PUSH = "PUSH";
	public static final String FILELOG = "file_log_enable";
	public static final String TIME_MARK_KEY = "time_mark";
	public static final String VI_PASSWORD = "YOUR_VI_PASSWORD";

	public static final String mobileKey = "YOUR_VI_PASSWORD";

	public static final String password = "YOUR_PASSWORD";

	/**
	 * 当前应用session
	 */
	public static String PAY_SESSION_ID;
	/**
	 * Null until CreatAPPInfo1 runs in init; the request services built in this class read it.
	 */
	public static AppInfo domainAppinfo = null;
	/**
	 * The current user. The login paths replace it, getSavedLogin reloads it from preferences, and
	 * LogOut resets it to an empty UserInfo.
	 */
	public static UserInfo domainUser = new UserInfo();
	/**
	 * Created in LoadDeviceInfo2. Methods that read dev.deviceInfo depend on init having reached
	 * that step.
	 */
	public static ulifedeviceManager dev = null;
	public static final int maxDownloadNum = 2;
	public static int downloadNum = 0;

	/**
	 * 线程池
	 */
	private threadspool pool;

	/**
	 * Built once in init: "MOBILE" when the network type reported by dev is 0, and "WIFI" for any
	 * other value. It is then handed to PictureSubmitThread.
	 */
	private threadspool image_pool;

	/**
	 * Registered with Configor in init, so the api layer shares this pool.
	 */
	private ThreadsPool domainPool;

	/**
	 * Built with the same network-type rule as image_pool.
	 */
	private ThreadsPool domainImage_pool;

	public static String ITEM_TRACK = "";
	public static String STRONG_ITEM_TRACK = "";
	public static String MSGID = "";
	private static String appkey = "YOUR_APP_KEY";
	public static String appsecret = "YOUR_APP_SECRET";
	/**
	 * 来源渠道
	 */
	private static String from = "100";
	/**
	 * A fresh Config is built by LoadConfig, mostly from string resources.
	 */
	public static Config config = null;
	public static UleLrucache lrucache = null;
	/**
	 * Device id from DIdUtil, filled early in init. getSessionID returns it as the session id.
	 */
	public static String ULE_ANDROID_ID = "";
	public static long TIME_DIFF = 0;// 客户端时间与服务器时间的时间差值

	// 用于统计加载时间
	public static long startLoading_time = 0;
	public static long endLoading_time = 0;

	// 首页加载第一张图片的时间
	public static long endIndexImage = 0;

	private IndexFunctionDbHelper sqlHelper;

	/**
	 * Read once by init to switch the UleLog levels, UleMobileLog.DEBUG and the XMPP debug flag on
	 * or off together.
	 */
	public static boolean debug = false;
	// --文件日志开关
	public static boolean enableFileLog;

	public static boolean networkAlive = true;

	/**
	 * Assigned only at the end of init, so it stays null while construction is still running.
	 */
	private static PostLifeApplication instance;
	public static int cartNumber = 0;

	// 初始化向量
	public static final byte[] iv = { 13, 8, 3, 16, 23, 6, 11, 5 };

	public static final byte[] VI_IV = { 4, 7, 8, 15, 8, 9, 7, 0 };

	public static final byte[] ORDER_IV = { 1, 7, 9, 16, 8, 10, 7, 0 };

	public static final byte[] mobile_iv = { 4, 7, 8, 15, 8, 9, 7, 0 };

	public static String msgid = "";

	// 计费号码变更
	public static boolean isMobilePhoneChange = false, isGasChange = false, isFixedPhoneChange = false, isElectricChange = false, isTVChange = false, isWaterChange = false, isCityChange = false,
			isSceneryCityChange = false;
	public static String isMobilePhone = "", isGas = "", isFixedPhone = "", isElectric = "", isTV = "", isWater = "", isCity = "", isSceneryCity = "";

	/**
	 * Keeps the application context instead of the caller's context, so a passed Activity is not
	 * held by this long-lived object. The channel id is stored in a static field before init reads
	 * it.
	 */
	public PostLifeApplication(Context context, String fromid) {
		mContext = context.getApplicationContext();
		PostLifeApplication.from = fromid;
		init();
	}

	public static void sendLog2Net(String model, String line1number, String msg)
	{
	}

	/**
	 * Push defaults to on. The first read finds nothing stored, saves "true" and returns true.
	 * Later reads parse the stored text with Boolean.valueOf, so any value other than "true"
	 * (ignoring case) reads as off.
	 */
	public boolean isOpenPush() {
		boolean push_type = true;
		String temp = getSharedPreferences("ISPUSH");
		// getSharedPreferences returns "" for a missing key, and "".endsWith(temp) is true only
		// when temp is itself empty.
		if ("".endsWith(temp)) {
			setSharedPreferences("ISPUSH", "true");
		} else {
			push_type = Boolean.valueOf(temp);
		}

		return push_type;
	}

	public void sendDeviceToken() {
		// Gathers server, app info, user, device json, session id, push key and the overridden
		// version code into one request. It therefore needs init to have set config, dev and
		// packageinfo.
		AsyncStoreDeviceInfoService tStoreDeviceInfo = new AsyncStoreDeviceInfoService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, dev.deviceInfo, "",
				PostLifeApplication.config.CHANNEL, dev.deviceInfo.deviceinfojson(), getSessionID(),
				PostLifeApplication.domainUser.userID, "", PostLifeApplication.config.PUSHKEY,
				packageinfo.versionCode + "");
		tStoreDeviceInfo.setHttps(true);

		// Any exception from sending is printed and swallowed, so callers get no failure signal.
		try {
			tStoreDeviceInfo.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the user, serialized with UtilTools.toString, under "loginUser" for getSavedLogin to
	 * read back. A serialization IOException is only logged, and the device report below still
	 * runs.
	 */
	public void saveLogin(UserInfo user) {
		try {
			domainUser = user;
			setSharedPreferences("loginUser", UtilTools.toString(domainUser));

		} catch (IOException e) {
			UleLog.error(mContext.toString(), "save login error!");
		}
		// getLocation may run a fresh provider lookup and always runs the geocoder on the calling
		// thread before returning.
		Location l = getLocation();
		String lat_lon = "";
		// Builds "lat,lng" from the fix, for example 31.2 and 121.5 give "31.2,121.5". With no fix
		// the report carries an empty string.
		if (null != l) {
			lat_lon = l.getLatitude() + "," + l.getLongitude();
		}
		String oldVersion = getSharedPreferences("old_version");
		UleMobileLog.onDevice(mContext, domainUser.userID, getSessionID(), oldVersion, lat_lon, getcachedUUID());
	}

	public void getMyPoint() {

	}

	/**
	 * Returns false when there is no active network, and counts a network that is still connecting
	 * as connected.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			return ni.isConnectedOrConnecting();
		}
		return false;
	}

	/**
	 * Depends on packageinfo from LoadPackageInfo for the version name. The UUID comes from
	 * preferences and is "" on a first run.
	 */
	public void LoadDeviceInfo2() {
		dev = new ulifedeviceManager();
		dev.init(mContext);
		dev.deviceInfo.setSessionID(getSessionID());
		dev.deviceInfo.setAppVersionName(packageinfo.versionName);
		dev.deviceInfo.setUUID(getcachedUUID());
		dev.refrashstoragestatic(mContext);
		setDeviceL1num();
	}

	/**
	 * Only fills the line number when the device reports null or "", and only with a non-empty
	 * value saved under MOBILE_NUMBER.
	 */
	private void setDeviceL1num() {
		if (dev.deviceInfo.getLine1num() == null || dev.deviceInfo.getLine1num().equals("")) {
			String num = getSharedPreferences(MOBILE_NUMBER);
			if (num != null && !num.equals("")) {
				dev.deviceInfo.setLine1num(num);
			}
		}
	}

	/**
	 * Reads packageinfo and config, so it must follow LoadPackageInfo and LoadConfig. The UUID is
	 * read straight from preferences, giving "" if none was ever saved.
	 */
	public void CreatAPPInfo1() {
		domainAppinfo = new AppInfo(packageinfo.versionCode + "", packageinfo.versionName, getSessionID(),
				getSharedPreferences(UUID), appkey, appsecret, config.marketId, "");
	}

	private void init() {
		// The map SDK is initialized before the LocationClient below is created from the same
		// application context.
		SDKInitializer.initialize(mContext.getApplicationContext());
		// Clears this saved time mark on every construction.
		removeSharedPreferences("last_get_hot_city_msg_time");
		mLocationClient = new LocationClient(mContext.getApplicationContext());
		// Registers the listener and sets the options before start(), so the first fix already
		// reaches MyLocationListener with addresses requested.
		initBaiduLocation();
		mLocationClient.start();
		// Filled here because later steps, including LoadDeviceInfo2 and initPaySessionId, read it
		// through getSessionID.
		ULE_ANDROID_ID = DIdUtil.getInstance(mContext).getDId();

		initImageLoader(mContext);

		// With debug on, every UleLog level, the mobile log debug flag and XMPP debug output are
		// enabled, and the file-log flag is read from FILELOG. With debug off, all of them are
		// switched off.
		if (debug) {
			UleLog.setEnable(true, true, true, true, true, true);
			UleMobileLog.DEBUG = true;
			XMPPConnection.DEBUG_ENABLED = true;
			UleLog.setPackageName(mContext.getPackageName());
			enableFileLog = Boolean.valueOf(getSharedPreferences(FILELOG));
			UleLog.setfileLogEnable(true);
		} else {
			UleLog.setEnable(false, false, false, false, false, false);
			UleMobileLog.DEBUG = false;
			XMPPConnection.DEBUG_ENABLED = false;
			UleLog.setfileLogEnable(false);
		}

		if (debug) {
			UleLog.setEnable(true, true, true, true, true, true);
            UleMobileLog.DEBUG = true;
            UleLog.setPackageName(mContext.getPackageName());
            enableFileLog = Boolean.valueOf(getSharedPreferences(FILELOG));
            UleLog.setfileLogEnable(true);
		} else {
			UleLog.setEnable(false, false, false, false, false, false);
			UleMobileLog.DEBUG = false;
            UleLog.setfileLogEnable(false);
		}

		// This order matters: LoadDeviceInfo2 reads packageinfo, and CreatAPPInfo1 reads both
		// packageinfo and config.
		LoadPackageInfo();
		LoadConfig();
		LoadDeviceInfo2();
		CreatAPPInfo1();
		
		// The network type is read from dev, so the pools must be built after LoadDeviceInfo2.
		// They are chosen once, and later network changes do not rebuild them.
		if (image_pool == null) {
			
			if(dev.deviceInfo.getNetworktype()==0)
			{
				image_pool =new threadspool("MOBILE");
			}
			else
			{
				image_pool =new threadspool("WIFI");
			}
		}
		
		if (domainPool == null) {
			
			if(dev.deviceInfo.getNetworktype()==0)
			{
				domainPool = new ThreadsPool("MOBILE");
			}
			else
			{
				domainPool =new ThreadsPool("WIFI");
			}
		}

		// Hands the domain pool to the api layer before any request service below can run.
		Configor.setThreadsPool(domainPool);

		if (domainImage_pool == null) {
			
			if(dev.deviceInfo.getNetworktype()==0)
			{
				domainImage_pool = new ThreadsPool("MOBILE");
			}
			else
			{
				domainImage_pool =new ThreadsPool("WIFI");
			}
		}
		
		// PictureSubmitThread reads this static pool, so picture uploads share image_pool.
		PictureSubmitThread.mPool = image_pool;
		
		initBroadCastReceiver();
		lrucache = new UleLrucache(mContext);
		// Reads packageinfo and config, so it runs after both are loaded.
		initPaySessionId();
		// Restores a saved user. That can start a binding check that reads domainAppinfo and dev,
		// which is why it comes after CreatAPPInfo1.
		getSavedLogin();

		// mContext holds the application context, which is passed here as the Application.
		UleMobileLog.init((Application) mContext.getApplicationContext(), getSessionID(), config.marketId, String.valueOf(packageinfo.versionCode), LogName,
				"android", appkey, config.SERVER_ULE, appsecret);

		UleLog.info(TAG, " LogName ==@== " + LogName);

		// Gets an initial fix and then records version history; checkVersion needs packageinfo.
		accessLocation();
		checkVersion();

		UleImageView.setImageExternalCacheDir(mContext, Config.ULE_CACHE_PATH);
		// Nothing called from init should go through getApp, because the shared instance is only
		// set on this last line.
		instance = this;
	}

	/**
	 * Builds the instance lazily on the first call, using that call's context and the current
	 * static channel id. Later calls ignore the context argument.
	 */
	public static PostLifeApplication getApp(Context context) {
		if (null == instance) {
			instance = new PostLifeApplication(context, from);

		}
		return instance;
	}

	/**
	 * 网络变化广播接收器的相关方法.
	 */
	private void initBroadCastReceiver() {
		// 注册网络变化广播接收器.
		// 先创建ConnectionChangeReceiver的实例,
		// 随后调用regConnectionChangeReceiver函数注册广播接收器.
		ConnectionChangeReceiver.ConnectionChangeReceiverFactory.createConnectionChangeReceiver(mContext.getApplicationContext());

		ConnectionChangeReceiver.ConnectionChangeReceiverFactory.regConnectionChangeReceiver(mContext.getApplicationContext());
		// 在Activity中分别使用SetConnectivityListener和RemoveConnectivityListener设置或者移除
		// 网络状态变化事件的监听器.
	}

	/**
	 * Handlers are attached through the receiver factory registered in initBroadCastReceiver. Each
	 * one added here should be removed with RemoveConnectivityListener.
	 */
	public void SetConnectivityListener(ConnectionChangeReceiver.INetStateChangeHandler l) {
		ConnectionChangeReceiver.ConnectionChangeReceiverFactory.setOnStateChangeHandler(l, mContext.getApplicationContext());
	}

	public void RemoveConnectivityListener(ConnectionChangeReceiver.INetStateChangeHandler l) {
		ConnectionChangeReceiver.ConnectionChangeReceiverFactory.removeOnStateChangeHandler(l);
	}

	/**
	 * Reads the installed package record only to get a PackageInfo object, then replaces its
	 * version fields with the constants above.
	 */
	public void LoadPackageInfo() {
		PackageManager pm = mContext.getPackageManager();

		try {
			packageinfo = pm.getPackageInfo(mContext.getPackageName(), 0);

			packageinfo.versionCode = uleVersionCode;
			packageinfo.versionName = uleVersionName;

		} catch (PackageManager.NameNotFoundException e) {
			UleLog.excaption(e);
			packageinfo = null;
		}
	}

	/**
	 * With versionCode 251, marketId "m1" and an 11-character session id "abcdefghijk", the result
	 * is "ADR#251#m1#abcdefghijk". A null session id, or one of 10 characters or fewer, gives
	 * "ADR#251#m1#".
	 */
	public void initPaySessionId() {
		if (getSessionID() != null && getSessionID().length() > 10) {
			PAY_SESSION_ID = "ADR#" + packageinfo.versionCode + "#" + config.marketId + "#" + getSessionID();
		} else {
			PAY_SESSION_ID = "ADR#" + packageinfo.versionCode + "#" + config.marketId + "#";
		}
	}

	/**
	 * One loading dialog shared by the startLoading overloads and endLoading.
	 */
	private UleLoadingDialog bar = null;

	/**
	 * A dialog that is showing is dismissed first, and a new one is built when the context
	 * differs. For an Activity that is finishing, the dialog is not shown and only a debug line is
	 * written.
	 */
	public void startLoading(Context context) {
		if (bar == null) {
			bar = new UleLoadingDialog(context, R.style.mydialog, "数据加载中,请稍候...");
		} else {
			if (bar.isShowing()) {
				bar.dismiss();
			}
			if (bar.getContext() != context) {
				bar = new UleLoadingDialog(context, R.style.mydialog, "数据加载中,请稍候...");
			}
		}
		if (context instanceof Activity) {
			Activity a = (Activity) context;
			if (a.isFinishing()) {
				UleLog.debug("ULE_TAG", a.isFinishing() + "");
			} else {
				bar.show();
			}
		} else {
			bar.show();
		}
	}

	public void startLoading(Context context, String message) {
		// An existing dialog is reused only for the same context, so message takes effect only
		// when a new dialog is built.
		if (bar == null) {
			bar = new UleLoadingDialog(context, R.style.mydialog, message);
		} else if (bar.getContext() != context) {
			if (bar.isShowing()) {
				bar.dismiss();
			}
			bar = new UleLoadingDialog(context, R.style.mydialog, message);
		}

		if (context instanceof Activity) {
			Activity a = (Activity) context;
			if (a.isFinishing()) {
				UleLog.debug("ULE_TAG", a.isFinishing() + "");
			} else {
				bar.show();
			}
		} else {
			bar.show();
		}
	}

	/**
	 * Dropping the reference makes the next startLoading build a fresh dialog.
	 */
	public void endLoading() {
		if (bar != null) {
			bar.dismiss();
			bar = null;
		}
	}

	/**
	 * Builds a new Config on every call. Only channels "100" and "101" change the app key, secret
	 * and LogName. CHANNEL is derived from marketId, so "m1" gives "MOBILE_ANDROID_m1", and the
	 * XMPP port comes from an integer resource.
	 */
	private void LoadConfig() {
		config = new Config();
		if (from.equals("100")) {
			appkey = "YOUR_APP_KEY";
			appsecret = "YOUR_APP_SECRET";
			LogName = "hrysh";
		} else if (from.equals("101")) {
			appkey = "YOUR_APP_KEY_101";
			appsecret = "YOUR_APP_SECRET_101";
			LogName = "yxsqysh";
		}
		config.marketId = mContext.getResources().getString(R.string.marketId);
		config.SERVER_ULE = mContext.getResources().getString(R.string.SERVER_ULE);
		config.SERVER_TRIP = mContext.getResources().getString(R.string.SERVER_TRIP);
		config.MIN_AUTUMN_SERVER_ULE = mContext.getResources().getString(R.string.MIN_AUTUMN_SERVER_ULE);
		config.MIN_AUTUMN_CREATE_ORDER_SERVER_ULE = mContext.getResources().getString(R.string.MIN_AUTUMN_CREATE_ORDER_SERVER_ULE);
		config.INDEX_KEY = mContext.getResources().getString(R.string.INDEX_KEY);
		config.LOGISTICS_KEY = mContext.getResources().getString(R.string.LOGISTICS_KEY);
		config.UPDATE_KEY = mContext.getResources().getString(R.string.UPDATE_KEY);
		config.INDEX_KEY2 = mContext.getResources().getString(R.string.INDEX_KEY2);
		config.CHANNEL = "MOBILE_ANDROID_" + config.marketId;
		config.PPJ_KEY = mContext.getResources().getString(R.string.INDEX_KEY_PPJ);
		config.QR_ACTION_KEY = mContext.getResources().getString(R.string.QR_ACTION_KEY);
		config.START_PAGE = mContext.getResources().getString(R.string.START_PAGE);
		config.TUIJIAN = mContext.getResources().getString(R.string.APP_TUIJIAN);
		config.XMPP_SERVER = mContext.getResources().getString(R.string.XMPP_SERVER);
		config.XMPP_SERVER_DOMAIN = mContext.getResources().getString(R.string.XMPP_SERVER_DOMAIN);
		config.XMPP_SERVER_PORT = mContext.getResources().getInteger(R.integer.XMPP_SERVER_PORT);
		config.FAST_BAR = mContext.getResources().getString(R.string.FAST_BAR);
		config.CLIENT_TYPE = mContext.getResources().getString(R.string.CLIENT_TYPE);
		config.INVITE_FRIEND_PRODLIST = mContext.getResources().getString(R.string.INVITE_FRIEND_PRODLIST);
		config.INDEX_PROD_LIST = mContext.getResources().getString(R.string.INDEX_PROD_LIST);
		config.TRANS_BANNER = mContext.getResources().getString(R.string.TRANS_BANNER);
		config.PUSHKEY = mContext.getResources().getString(R.string.PUSH_KEY);
		config.SERVER_APP = mContext.getResources().getString(R.string.SERVER_APP);
		config.SHARESDK_QQZONE_KEY = mContext.getResources().getString(R.string.SHARESDK_QQZONE_KEY);
		config.SHARESDK_WX_KEY = mContext.getResources().getString(R.string.SHARESDK_WX_KEY);
		config.SHARESDK_WX_SECRETKEY = mContext.getResources().getString(R.string.SHARESDK_WX_SECRETKEY);
		config.INDEX_FUNCTION_KEY = mContext.getResources().getString(R.string.INDEX_FUNCTION_KEY);
		config.AREA_ACTIVITY_KEY = mContext.getResources().getString(R.string.AREA_ACTIVITY_KEY);
		config.ULE_CANCEL_RESON = mContext.getResources().getString(R.string.ULE_CANCEL_RESON);
		config.INDEX_PERSONAL_ORDERLIST_KEY = mContext.getResources().getString(R.string.INDEX_PERSONAL_ORDERLIST_KEY);
		config.POSTLIFE_RECOMMEND_SHARE = mContext.getResources().getString(R.string.POSTLIFE_RECOMMEND_SHARE);
	}

	/**
	 * Returns 0 before dev exists, the same value init treats as a mobile connection.
	 */
	public int getNetType() {
		if (dev != null) {
			return dev.deviceInfo.getNetworktype();
		}
		return 0;
	}

	/**
	 * net is server time in milliseconds, and the stored difference is server minus local. For
	 * example, a net value of 1000500 read at local time 1000000 gives 500, meaning the server is
	 * ahead.
	 */
	public static void setTimeDiff(long net) {
		long local = System.currentTimeMillis();
		TIME_DIFF = net - local;
		UleLog.info("uleapp setTimeDiff", "TIME_DIFF: " + TIME_DIFF);
	}

	/**
	 * 持久化UUID
	 * 
	 * @param UUID
	 *            要持久化的UUID
	 */
	public void setUUID(String UUID) {
		// commit writes synchronously. If dev is still null, the NullPointerException from the
		// next line is caught and only logged, after the value has already been saved.
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(PostLifeApplication.UUID, UUID);
			editor.commit();
			dev.deviceInfo.setUUID(getcachedUUID());
		} catch (Exception ex) {
			UleLog.error(deviceManager.class.toString(), ex.toString());
		}
	}

	/**
	 * 读取UUID
	 * 
	 * @return 已读取的UUID
	 */
	public String getcachedUUID() {
		// Returns "" when no UUID is stored or when reading fails.
		String value = "";
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, Context.MODE_PRIVATE);
			value = sp.getString(PostLifeApplication.UUID, "");
		} catch (Exception ex) {
			UleLog.error(deviceManager.class.toString(), ex.toString());
		}
		return value;
	}

	/**
	 * Each setLast/getLast pair stores one string in the shared preferences file: "last_city",
	 * "last_province", "last_country" or "last_layer". Every getter returns "" when nothing is
	 * saved.
	 */
	public void setLastCity(String city) {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("last_city", city);
			editor.commit();
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
	}

	/**
	 * MyLocationListener reads this to compare with the city it receives.
	 */
	public String getLastCity() {
		String value = "";
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, Context.MODE_PRIVATE);
			value = sp.getString("last_city", "");
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
		return value;
	}

	public void setLastProvince(String province) {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("last_province", province);
			editor.commit();
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
	}

	public String getLastProvince() {
		String value = "";
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, Context.MODE_PRIVATE);
			value = sp.getString("last_province", "");
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
		return value;
	}

	public void setLastCountry(String country) {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("last_country", country);
			editor.commit();
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
	}

	public String getLastCountry() {
		String value = "";
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, Context.MODE_PRIVATE);
			value = sp.getString("last_country", "");
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
		return value;
	}

	/**
	 * 保存上次所在楼层
	 * 
	 * @param Layer
	 */
	public void setLastLayer(String Layer) {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("last_layer", Layer);
			editor.commit();
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
	}

	public String getLastLayer() {
		String value = "";
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, Context.MODE_PRIVATE);
			value = sp.getString("last_layer", "");
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
		return value;
	}

	/**
	 * Only a null id triggers a fresh lookup; an empty id is returned unchanged.
	 */
	public String getSessionID() {
		if (ULE_ANDROID_ID == null) {
			ULE_ANDROID_ID = DIdUtil.getInstance(mContext).getDId();
		}
		return ULE_ANDROID_ID;
	}

	/**
	 * A non-empty token in memory is enough. Otherwise the saved user is reloaded, which replaces
	 * domainUser and may send a binding request.
	 */
	public boolean islogin() {
		if (null != domainUser && null != domainUser.userToken && domainUser.userToken.length() > 0) {
			return true;
		} else {
			// 先从sp中获取登录状态
			return getSavedLogin();

		}
	}

	/**
	 * 持久化手机绑定接口返回状态
	 * 
	 * @param bind
	 */
	public void saveMobileBindStatus(String bind) {
		// Also runs from the binding-check callbacks. Only the exact text "true" marks the user
		// bound and sends the contact broadcast, and the login is saved again only when
		// "isrememberMe" equals "rememberMe". The raw value is stored under "mobile_is_bind" in
		// every case.
		try {
			if (bind != null && bind.equals("true")) {
				SendContact.sendUpdateBroadcastRepeat(mContext);
				domainUser.bindMobile = "1";
				UleLog.debug(TAG, "isrememberMe:" + getSharedPreferences("isrememberMe"));
				String isrememberMe = getSharedPreferences("isrememberMe");
				if (!TextUtils.isEmpty(isrememberMe) && isrememberMe.equals("rememberMe")) {
					saveLogin(domainUser);
				}
			}
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, Context.MODE_PRIVATE);
			sp.edit().putString("mobile_is_bind", bind).commit();
		} catch (Exception ex) {
			UleLog.error(deviceManager.class.toString(), ex.toString());
		}
	}

	/**
	 * 清除手机绑定状态
	 */
	public void removeBindStatus() {
		// Clears only the stored flag; domainUser.bindMobile is not changed here.
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, Context.MODE_PRIVATE);
			sp.edit().remove("mobile_is_bind").commit();
		} catch (Exception ex) {
			UleLog.error(deviceManager.class.toString(), ex.toString());
		}
	}

	/**
	 * 判断用户是否绑定了手机
	 * 
	 * @return
	 */
	public boolean mobileIsBind() {
		// A null bindMobile means not yet bound; only "1", ignoring surrounding spaces, counts as
		// bound.
		return domainUser.bindMobile != null && domainUser.bindMobile.trim().equals("1");
	}

	/**
	 * 清空登录信息
	 */
	public void LogOut() {
		domainUser = new UserInfo();// 清除用户
		domainUser = new UserInfo();
		// Only the saved user and the binding flag are removed. The UUID, version marks and other
		// preferences stay.
		removeSharedPreferences("loginUser");
		removeBindStatus();// 清除手机绑定状态
	}

	/**
	 * 保存用户登录信息
	 * 
	 * @param user
	 */
	public void loginSuccess(UserInfo user) {
		// Unlike saveLogin, this does not persist the user. It is saved later only if a binding
		// check returns "true" and remember-me is set.
		domainUser = user;
		getBindStatus();// 获取手机绑定的状态
		Location l = getLocation();
		String lat_lon = "";
		if (null != l) {
			lat_lon = l.getLatitude() + "," + l.getLongitude();
		}

		String oldVersion = getSharedPreferences("old_version");
		UleMobileLog.onDevice(mContext, domainUser.userID, getSessionID(), oldVersion, lat_lon, getcachedUUID());

	}

	/**
	 * Does nothing when the user is already bound. Otherwise it needs config, domainAppinfo and
	 * dev to build the request.
	 */
	private void getBindStatus() {
		UleLog.debug(TAG, "user.bindMobile:" + domainUser.bindMobile);
		// 判断手机是否绑定过
		if (!mobileIsBind()) {

			AsyncCheckRosterBindService checkRosterBindService = new AsyncCheckRosterBindService(config.SERVER_ULE, domainAppinfo, domainUser, dev.deviceInfo, MSGID,
					config.marketId, dev.deviceInfo.deviceinfojson(), domainUser.userID);
			checkRosterBindService.setHttps(true);
			checkRosterBindService.setCheckRosterBindServiceLinstener(new AsyncCheckRosterBindService.CheckRosterBindServiceLinstener() {

				@Override
				public void Success(httptaskresult httptaskresult, RosterBindModle model) {
					// Only return code "0000" trusts the server's bind value. Any other code, and
					// any failure, is stored as "false".
					if (model.returnCode.equals("0000")) {
						saveMobileBindStatus(model.bind);
					} else {
						saveMobileBindStatus("false");
					}
				}

				@Override
				public void Start(httptaskresult httptaskresult) {
				}

				@Override
				public void Failure(httptaskresult httptaskresult) {
					saveMobileBindStatus("false");
				}
			});

			// Exceptions while starting the request are printed and swallowed, so no callback runs
			// in that case.
			try {
				checkRosterBindService.getData();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Reads the user saved under "loginUser". A user whose bindMobile is null counts as logged out
	 * and is cleared. Any non-null value, even "0", counts as logged in, and then getBindStatus
	 * asks the server when the value is not "1".
	 */
	public boolean getSavedLogin() {
		boolean islogin = false;
		try {

			domainUser = (UserInfo) UtilTools.fromString(getSharedPreferences("loginUser"));
			// 当bindMobile为null，说明还没有和手机绑定
			if (domainUser.bindMobile == null) {
				LogOut();
				islogin = false;
			} else {
				islogin = true;
				// 判断绑定的手机是否变化
				getBindStatus();
			}

		} catch (ClassNotFoundException e) {
			UleLog.error(mContext.toString(), "get saved login error!");
		} catch (IOException e) {
			UleLog.error(mContext.toString(), "get saved login error!");
		}
		return islogin;
	}

	/**
	 * Returns "" for a missing key or a read error, never null, so callers test for "".
	 */
	public String getSharedPreferences(String key) {
		String value = "";
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, Context.MODE_PRIVATE);
			value = sp.getString(key, "");
		} catch (Exception ex) {
			UleLog.error(mContext.toString(), ex.toString());
		}
		return value;
	}

	/**
	 * commit writes synchronously; failures are logged and not rethrown.
	 */
	public void removeSharedPreferences(String key) {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(key);
			editor.commit();
		} catch (Exception ex) {
			UleLog.error(mContext.toString(), ex.toString());
		}
	}

	/**
	 * Same file and commit behavior as removeSharedPreferences.
	 */
	public void setSharedPreferences(String key, String value) {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception ex) {
			UleLog.error(mContext.toString(), ex.toString());
		}
	}

	public void openToast(Context context, String alert) {
		Toast.makeText(context, alert, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 处理错误返回码
	 * 
	 * @param context
	 * @param container
	 * @param httpResult
	 * @param err
	 * @param msg
	 */
	public void ErroCodeOperating(Context context, WGTContainer container, httptaskresult httpResult, int err, String msg) {
		// Error codes 23 and 24 show a fixed token-failure message. Every other code shows the msg
		// that was passed in.
		switch (err) {
		case 23:
		case 24:
			Toast.makeText(context, "USER_TOKEN验证失败,重新登陆", Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			break;
		}
	}

	public void ErroCodeNoUserToken(WGTContainer container, httptaskresult httpResult, String code, String msg) {
		if (!code.equals("0023")) {
			code.equals("0024");
		}
	}

	/**
	 * Single OK button. Failures while building or showing the dialog, for example with a context
	 * that cannot host a window, are logged.
	 */
	public void openOptionsDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
		try {
			new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.btn_ok, onClickListener).show();
		} catch (Exception ex) {
			UleLog.error(PostLifeApplication.class.toString(), ex.toString());
		}
	}


	/**
	 * Shows a dialog without buttons; errors go to the platform log instead of UleLog.
	 */
	public void openOptionsDialogTip(Context context, String title, String message) {
		try {
			new AlertDialog.Builder(context).setTitle(title).setMessage(message).show();
		} catch (Exception ex) {
			Log.w("openOptionsDialog", ex.toString());
		}
	}

	/**
	 * Returns the shown dialog, or null when building or showing it threw.
	 */
	public AlertDialog openOptionsDialog(Context context, String title, String message, DialogInterface.OnClickListener lister_ok, DialogInterface.OnClickListener lister_no) {
		AlertDialog dialog = null;
		try {
			dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.btn_ok, lister_ok)
					.setNegativeButton(R.string.btn_cancel, lister_no).show();
		} catch (Exception ex) {
			UleLog.error(PostLifeApplication.class.toString(), ex.toString());
		}
		return dialog;
	}

	/**
	 * Sends push "1" when isOpened is true and "0" otherwise, using the session id as the device
	 * token. It needs config, dev and packageinfo from init.
	 */
	public void loadDeviceInfoForPush(boolean isOpened) {
		String push = "0";
		if (isOpened) {
			push = "1";
		}
		String device_token = getSessionID();
		String user_id = PostLifeApplication.domainUser.userID;
		String uuid = getcachedUUID();
		String device_type = "android";
		AsyncShoppingStoreDeviceInfoService deviceInfoService = new AsyncShoppingStoreDeviceInfoService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, dev.deviceInfo, MSGID, PostLifeApplication.config.marketId,
				dev.deviceInfo.deviceinfojson(), device_token, push, user_id, uuid, device_type, String.valueOf(packageinfo.versionCode));
		deviceInfoService.setHttps(true);

		try {
			deviceInfoService.getData();
		} catch (Exception ex) {
			UleLog.excaption(ex);
		}
	}

	/**
	 * Held in a field so mLocationListener can unregister itself.
	 */
	private LocationManager locationManager = null;

	/**
	 * Acts only when the GPS or network provider is enabled. It takes the best enabled provider's
	 * last known fix, then tries GPS and then network last known fixes while location is still
	 * null. The listener is unregistered before the method returns.
	 */
	public void accessLocation() {

		try {
			locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(true);
				criteria.setPowerRequirement(Criteria.POWER_LOW);

				// With enabledOnly true this can return null. The IllegalArgumentException that
				// getLastKnownLocation then throws is caught and logged by the outer catch.
				String provider = locationManager.getBestProvider(criteria, true);
				location = locationManager.getLastKnownLocation(provider);
				locationManager.requestLocationUpdates(provider, 0, 0, mLocationListener);
				if (location == null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
					location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				if (null != location) {
					UleLog.debug("uleapp", "location1" + location.getLatitude() + "=======" + location.getLongitude());
				}
				locationManager.removeUpdates(mLocationListener);
			}

		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}

	/**
	 * The latest fix, shared by accessLocation, the listener and getLocation. It stays null until
	 * some provider supplies one.
	 */
	private Location location = null;
	/**
	 * Every status change and every delivered fix unregisters the listener, so one registration
	 * yields at most one fix.
	 */
	private LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			locationManager.removeUpdates(mLocationListener);
		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location l) {
			if (location == null) {
				location = l;
			} else {
				location = l;
			}

			locationManager.removeUpdates(mLocationListener);
			if (null != location) {
				UleLog.debug("uleapp", "location2:" + location.getLatitude() + "=======" + location.getLongitude());
			}
		}

	};

	/**
	 * Text forms of the coordinates from the last fix passed to updateWithNewLocation.
	 */
	public String lan_ = null;
	public String lon_ = null;
	public String myCity = "";
	public String myProvince = "";
	public String myCountry = "";
	public String postSdkCity = "";
	public String postSdkProvince = "";
	public Geocoder geocoder;

	/**
	 * Geocodes one address for the fix and rebuilds myCity, myProvince and myCountry from its
	 * locality, admin area and sub-locality. When the geocoder throws IOException or returns
	 * nothing, the fields keep their earlier values, which MyLocationListener also writes.
	 */
	private void updateWithNewLocation(Location location) {
		List<Address> addList = null;

		if (location != null) {
			double lat = location.getLatitude();
			lan_ = location.getLatitude() + "";
			double lng = location.getLongitude();
			lon_ = location.getLongitude() + "";
			try {
				geocoder = new Geocoder(mContext);
				addList = geocoder.getFromLocation(lat, lng, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// A null part of the address adds "" instead of the text "null".
			if (addList != null && addList.size() > 0) {
				myCity = "";
				myProvince = "";
				myCountry = "";
				for (int i = 0; i < addList.size(); i++) {
					Address add = addList.get(i);

					myCity += add.getLocality() == null ? "" : add.getLocality();

					myProvince += add.getAdminArea() == null ? "" : add.getAdminArea();

					myCountry += add.getSubLocality() == null ? "" : add.getSubLocality();
				}

			}
			if (myCity != null && myCity.length() != 0) {
				myCity.substring(0, myCity.length() - 1);
			}
			if (myProvince != null && myProvince.length() != 0) {
				myProvince.substring(0, myProvince.length() - 1);
			}

			if (myCountry != null && myCountry.length() != 0) {
				myCountry.substring(0, myCountry.length() - 1);
			}
			UleLog.debug("UleLifePayApplication", "myProvince-city-Country:" + myProvince + "=======" + myCity + "=======" + myCountry);

		} else {
			UleLog.debug("UleLifePayApplication", "无法获取地理位置");

		}
	}

	public static final String LOGINUSER = "loginUser";
	/**
	 * Name of the single private preferences file that every helper here reads and writes.
	 */
	public static final String ULE_PREFERENCES = "ulePreferences";
	public static final String UUID = "UUID";
	public static final String MOBILE_NUMBER = "mobileNumber";
	/**
	 * LoadConfig sets this per channel, and init passes it to UleMobileLog.init.
	 */
	public String LogName = "hrysh";

	/**
	 * On a fresh install with version 251, both "old_version" and "current_version" become "251".
	 * On a later start with saved current 250 and version 251, old becomes "250" and current
	 * becomes "251". An equal or higher saved version changes nothing.
	 */
	public void checkVersion() {
		String old_version = getSharedPreferences("old_version");
		if (null == old_version || old_version.equals("")) {
			old_version = String.valueOf(packageinfo.versionCode);
			setSharedPreferences("old_version", old_version);
		}
		String saved_CurrentVersion = getSharedPreferences("current_version");
		if (null == saved_CurrentVersion || saved_CurrentVersion.equals("")) {
			saved_CurrentVersion = String.valueOf(packageinfo.versionCode);
			setSharedPreferences("current_version", saved_CurrentVersion);
		} else {
			// Integer.valueOf throws NumberFormatException for non-numeric text, and nothing here
			// catches it.
			int saved_CurrentVersion_int = Integer.valueOf(saved_CurrentVersion);
			if (saved_CurrentVersion_int < packageinfo.versionCode) {
				setSharedPreferences("old_version", saved_CurrentVersion);
				setSharedPreferences("current_version", String.valueOf(packageinfo.versionCode));
			}

		}

	}

	private String TAG = "uleapp";

	/**
	 * Runs a provider lookup only when there is no fix yet, always runs the geocoder on the
	 * current thread, and may return null.
	 */
	public Location getLocation() {

		UleLog.debug(TAG, "getLocation===========");
		if (location == null) {
			accessLocation();
		}
		updateWithNewLocation(location);
		return location;
	}

	/**
	 * Frees the image memory cache and the widget and view caches, then asks for garbage
	 * collection.
	 */
	public void onLowMemory() {
		UleImageView.clearMemoryCache();
		WGTFactory.INSTANCE.release();
		ViewCacher.INSTANCE.release();
		System.gc();
	}

	// /////activity管理
	private List<WeakReference<Activity>> activityStack = new ArrayList<WeakReference<Activity>>();

	/**
	 * Weak references let finished activities be collected even if remove is never called.
	 */
	public void add(Activity a) {
		WeakReference<Activity> w = new WeakReference<Activity>(a);
		activityStack.add(w);
	}

	/**
	 * Matches by identity and removes only the first match. Entries whose activity was already
	 * collected stay until exit.
	 */
	public void remove(Activity a) {
		for (int i = 0; i < activityStack.size(); i++) {
			WeakReference<Activity> w = activityStack.get(i);
			Activity ca = w.get();
			if (a == ca) {
				activityStack.remove(w);
				w.clear();
				break;
			}
		}
	}

	/**
	 * Removes entries from the front, so activities finish in the order they were added; collected
	 * ones are skipped. The caches are released afterwards.
	 */
	public void exit() {
		while (activityStack.size() > 0) {
			WeakReference<Activity> w = activityStack.remove(0);
			Activity a = w.get();
			if (null != a) {
				a.finish();
			}
		}
		UleImageView.clearMemoryCache();
		WGTFactory.INSTANCE.release();
		ViewCacher.INSTANCE.release();
	}

	public void initImageLoader(Context context) {
		// Cache folder "PostLife/Cache" under the app's own cache storage.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "PostLife/Cache");
		// This local config is the image loader configuration and shadows the static Config field.
		// The memory cache is 4 * 1024 * 1024 = 4,194,304 bytes, and the size passed for disk is
		// 52,428,800 bytes. File names are MD5 hashes, and LIFO order loads the newest request
		// first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(4 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);

		// A single drawable covers both the loading and failure states.
		option = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ulife_list_selector).showImageOnFail(R.drawable.ulife_list_selector).bitmapConfig(Bitmap.Config.ARGB_8888)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

	}

	/**
	 * Created in init before initBaiduLocation, which needs it to register the listener.
	 */
	public LocationClient mLocationClient;
	public MyLocationListener locationListener = new MyLocationListener();
	public double lati, longi;
	public String currentCity;
	public String currentCityId;
	public String locationText;

	// 初始化位置
	private void initBaiduLocation() {

		// Registration happens before init calls start(), so the first result is not missed.
		mLocationClient.registerLocationListener(locationListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setScanSpan(3000); // 设置发起定位请求的间隔时间为3000ms
		// Address details are requested so that MyLocationListener can read the province, city,
		// district and address text.
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	/**
	 * Each result overwrites myProvince, myCity and myCountry, the same fields
	 * updateWithNewLocation writes, so whichever runs last wins.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			myProvince = location.getProvince();
			myCity = location.getCity();
			myCountry = location.getDistrict();
			UleLog.debug(TAG,"onReceiveLocation   MyLocationList"+myProvince+"last"+getLastCity());
			if (myCity != null && getLastCity() != null) {
				if (!myCity.equals(getLastCity())) {
					if (getLastCity().equals("")) {

					}
				}
			}
			// Stores the address text and the coordinates both as text and as doubles for callers
			// that read these public fields.
			locationText = location.getAddrStr();
			latitude = location.getLatitude() + "";
			longitude = location.getLongitude() + "";
			lati = location.getLatitude();
			longi = location.getLongitude();
			currentCity = location.getCity();
			// Drops the city's last character, for example "上海市" becomes "上海". An empty city
			// string would make substring throw.
			if (null != currentCity) {
				currentCity = currentCity.substring(0, currentCity.length() - 1);
			}
			// Stopping after the first result means each start() gives one fix, despite the 3000
			// ms scan span.
			mLocationClient.stop();
		}
	}

	/**
	 * Text coordinates written by MyLocationListener; they stay "" until the first result.
	 */
	public String latitude = "";
	public String longitude = "";

	/**
	 * 返回SharedPreferences对象
	 * @return 存储SharedPreferences对象
	 */
	public SharedPreferences getSharedPreferences() {
		// The same file the key-based helpers use, for callers that need the SharedPreferences
		// object itself.
		SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES,
				Context.MODE_PRIVATE);
		return sp;
	}

	/**
	 * Created lazily on the first request, and the same helper is returned after that.
	 */
	public IndexFunctionDbHelper getSQLHelper() {
		if (null == sqlHelper) {
			sqlHelper = new IndexFunctionDbHelper(mContext);
		}
		return sqlHelper;

	}

	/**
	 * Closes the helper only if getSQLHelper ever created it.
	 */
	public void onTerminate() {
		if (null != sqlHelper) {
			sqlHelper.close();
		}
	}

}
