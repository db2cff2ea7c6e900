/*
 * Exposes native functions to JavaScript in a BridgeWebView through @JavascriptInterface methods
 * and sends activity results back into the page through callHandler. Each instance belongs to one
 * BaseWebViewFragment, which supplies the activity and starts child screens, and to one page
 * parameter. setWebView must be called before getPageUrl can report a URL and before
 * onActivityResult can reach the page. openPage and openBarcodeScan start activities for a result;
 * the fragment hands those results to onActivityResult, which fires onPageClose or onFetchQRCode.
 * State is shared across pages through the static variable map, the "html5" preferences file and
 * the application's login session.
 */
package com.alvilix.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.solbemex.ycpx.YcpxBarcodeActivity;
import com.solbemex.ycpx.YcpxCourseDetailActivity;
import com.solbemex.ycpx.YcpxCourseEntity;
import com.solbemex.ycpx.YcpxLiveActivity;
import com.solbemex.ycpx.YcpxPhotoActivity;
import com.meldabex.attendance.WorkGSAttencePositionActivity;
import com.meldabex.global.BaseApplication;
import com.meldabex.person.PersonSettingsActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import app.auth.LoginSession;
import config.ApiConfig;
import app.net.AsyncServiceRequest;
import app.net.CryptoUtil;
import app.net.ResponseResult;
import player.PlayerHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewBridge {

	/**
	 * Reported to pages by getInterfaceVersion.
	 */
	public static final int INTERFACE_VERSION = 28;//接口版本

	/**
	 * Request codes for fragment.startActivityForResult, matched again in onActivityResult.
	 */
	public static final int REQUEST_CODE_RESULT = 0x400;
	public static final int REQUEST_CODE_PHOTO = 0x401;
	public static final int REQUEST_CODE_SCAN = 0x402;

	/**
	 * The style argument of openPage is a bit mask; only the 0x0400 bit is tested, so a style of
	 * 0x0401 still opens the map page.
	 */
	public final static int OPENPAGE_STYLE_NORMAL = 0x0000;
	public final static int OPENPAGE_STYLE_WITHMAP = 0x0400;// 启动带地图的页面模式

	/**
	 * Static, so a value set by one page can be read by pages in any other bridge instance while
	 * the process lives.
	 */
	public static Map<String, String> mapParameters = new HashMap<String, String>(); // 保存跨页面变量

	public PlayerHelper playerHelper = new PlayerHelper();

	/**
	 * One request object per bridge; unbind drops calls while it is busy.
	 */
	private AsyncServiceRequest httpRequest = new AsyncServiceRequest(1);

	private BaseWebViewFragment fragment = null;
	private String pageParam = null;

	private String backUrl = null;

	/**
	 * Stays null until setWebView is called.
	 */
	private BridgeWebView webView = null;

	public void setWebView(BridgeWebView web) {
		webView = web;
	}

	public BaseWebViewBridge(BaseWebViewFragment frag, String param) {
		fragment = frag;
		pageParam = param;
	}

	/**
	 * A null component does nothing. The install check only shows a toast, the launch is tried
	 * either way, and any exception from starting it shows a second toast.
	 */
	private void startupApp(ComponentName cn, String params) {
		Activity activity = fragment.getActivity();
		if (cn != null) {
			try {
				activity.getPackageManager().getPackageInfo(cn.getPackageName(), 0);

			} catch (PackageManager.NameNotFoundException e) {
				Toast.makeText(activity, "没有安装", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}

			try {
				Intent it = new Intent();
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setComponent(cn);

				if (params != null) {
					Bundle bundle = new Bundle();
					bundle.putString("flag", params);
					it.putExtras(bundle);
				}

				activity.startActivity(it);
			} catch (Exception e) {
				Toast toast = Toast.makeText(activity, "启动异常", Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	/**
	 * strParams is assigned only after every put succeeds, so any exception leaves the result as
	 * "".
	 */
	public String build_unbind_params(String extern) {
		JSONObject account;
		String strParams = "";
		BaseApplication app = BaseApplication.getInstance();
		try {
			account = new JSONObject();
			account.put("imei", app.getDeviceUuid());
			account.put("appid", 1);
			account.put("stuid", app.getLoginUser().stuid);
			account.put("token", app.getLoginUser().appToken);
			strParams = account.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strParams;
	}

	// 通用接口 顶层能力
	// -------------------------------------------------------------------------

	// 获取接口版本
	@JavascriptInterface
	public int getInterfaceVersion() {
		return INTERFACE_VERSION;
	}

	// 调用功能
	@JavascriptInterface
	public void callFunction(String module, String function, String params, String sign) {
		// Module and function names are matched case-insensitively; only system/requestPermission
		// has an effect.
		if ("system".equalsIgnoreCase(module)) {
			if ("requestPermission".equalsIgnoreCase(function)) {
				fragment.requestPermission(params);
			}
		}
	}
	
	@JavascriptInterface
	public String control(String module, String function, String params, String sign) {
		return "";
	}

	// 获取APP ID
	@JavascriptInterface
	public int getAppID() {
		return 1;
	}

	// 获取当前APP版本
	@JavascriptInterface
	public String getAppVersion() {
		return "2.45.2068";
	}

	// 获取当前设备ID
	@JavascriptInterface
	public String getDeviceId() {
		return BaseApplication.getInstance().getDeviceUuid();
	}

	// 获取设备类型
	@JavascriptInterface
	public int getDeviceType() {
		return 0x0001;
	}

	// 获取本次登录的网关用户令牌(身份信息)
	@JavascriptInterface
	public String getGatewayToken() {
		return BaseApplication.getInstance().getLoginUser().uaaToken;
	}

	// 解密字符串
	@JavascriptInterface
	public String decryptData(String strInput) {
		return CryptoUtil.decrypt(strInput, ApiConfig.DATA_KEY, ApiConfig.DATA_PARAM);
	}

	// 按照Pin码解密密文
	@JavascriptInterface
	public String decryptParameter(String strInput, int nPinType) {
		String strOutput = CryptoUtil.decryptWithPin(strInput, nPinType);
		
		// 分隔符位于指定范围内时返回空串
		int nPos = strOutput.indexOf("###");
		if (nPinType==1)
		{
			if (nPos>5 && nPos<10) strOutput="";
		}
		else if (nPinType==2)
		{
			if (nPos>10 && nPos<20) strOutput="";
		}
		
		return strOutput;
	}

	// 加密字符串
	@JavascriptInterface
	public String encryptData(String strInput) {
		return CryptoUtil.encrypt(strInput, ApiConfig.DATA_KEY, ApiConfig.DATA_PARAM, 0);
	}

	// 按照Pin码加密明文
	@JavascriptInterface
	public String encryptParameter(String strInput, int nPinType) {
		int nType;
		// Pin types 1 and 2 map to the same type value and every other value maps to 0; both the
		// original pin type and this value are passed on.
		if (nPinType == 1) nType = 1;
		else if (nPinType == 2) nType = 2;
		else nType = 0;

		return CryptoUtil.encryptWithPin(strInput, nPinType, nType);
	}

	// 设置返回URL的地址
	@JavascriptInterface
	public void setBackUrl(String url) {
		backUrl = url;
	}

	// 获取返回URL的地址
	@JavascriptInterface
	public String getBackUrl() {
		return backUrl;
	}

	// 获取页面URL
	@JavascriptInterface
	public String getPageUrl() {
		// Returns "" until setWebView has been called.
		if (webView != null) {
			return webView.getUrl();
		} else {
			return "";
		}
	}

	// 获取页面参数
	@JavascriptInterface
	public String getPageParam() {
		if (pageParam != null) {
			return pageParam;
		} else {
			return "";
		}
	}

	// 设置一个全局变量
	@JavascriptInterface
	public void setVariable(String name, String value) {
		mapParameters.put(name, value);
	}

	// 获取一个全局变量
	@JavascriptInterface
	public String getVariable(String name) {
		// Returns null for any name that has not been set.
		return mapParameters.get(name);
	}

	// 操作能力
	// -------------------------------------------------------------------------

	// 关闭当前页面并返回结果
	@JavascriptInterface
	public void closePage(String result) {
		// The result goes under the "result" extra, which the opener's onActivityResult in this
		// class forwards to onPageClose.
		Activity activity = fragment.getActivity();
		Intent intent = new Intent();
		intent.putExtra("result", result);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	// 保存数据
	@JavascriptInterface
	public void savePreferences(String key, String value) {
		SharedPreferences dataSave = BaseApplication.getInstance().getSharedPreferences("html5", Context.MODE_PRIVATE);
		dataSave.edit().putString(key, value).commit(); // 提交数据
	}

	// 读取数据
	@JavascriptInterface
	public String loadPreferences(String key) {
		SharedPreferences dataSave = BaseApplication.getInstance().getSharedPreferences("html5", Context.MODE_PRIVATE);
		// Keys that were never saved read as "".
		return dataSave.getString(key, "");
	}

	// 获取应用参数
	@JavascriptInterface
	public String getParameter(String param) {
		return BaseApplication.configMap.get(param);
	}

	// 打开应用模块
	@JavascriptInterface
	public void openModule(String module, String param) {
		Activity activity = fragment.getActivity();
		// Only one module name, matched case-insensitively, starts an activity; any other name
		// does nothing.
		if ("gsgl_szkqwz".equalsIgnoreCase(module)) {
			Intent intent = new Intent(activity, WorkGSAttencePositionActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("param", param);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} else if ("".equalsIgnoreCase(module)) {
		}
	}

	// 页面跳转
	@JavascriptInterface
	public void openPage(String url, String title, String param, int style) {
		String baseUrl = getPageUrl();
		// Only an absolute path such as "/c" under an http(s) base is rewritten; other relative
		// forms pass through unchanged. Searching from index 8 skips the scheme's slashes. With an
		// https base whose host is 5 characters, the slash is found at 13, and the first 13
		// characters are kept as the host part in front of url.
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			if (baseUrl.startsWith("http://") || baseUrl.startsWith("https://")) {
				if (url.startsWith("/")) {
					String hostUrl = baseUrl;
					int pos = baseUrl.indexOf('/', 8);
					// When the base has no slash after the host, the whole base URL is used as the
					// prefix.
					if (pos > 0) {
						hostUrl = baseUrl.substring(0, pos);
					}
					url = hostUrl + url;
				}
			}
		}

		Intent intent;
		if ((style & OPENPAGE_STYLE_WITHMAP) == OPENPAGE_STYLE_WITHMAP) {
			intent = new Intent(fragment.getActivity(), MapWebViewActivity.class);
		} else {
			intent = new Intent(fragment.getActivity(), BaseWebViewActivity.class);
		}

		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		// The referer is the current page's URL, read before any rewriting of url.
		bundle.putString("referer", baseUrl);
		bundle.putString("param", param);
		intent.putExtras(bundle);

		// Started through the fragment so its result returns to the fragment, which passes it to
		// onActivityResult.
		fragment.startActivityForResult(intent, REQUEST_CODE_RESULT);
	}

	// 上传图片
	@JavascriptInterface
	public void uploadImage(String title, int limitCount, int endSizeKb, String waterMark, String url_u, String url_b) {
		// Any null title or URL, or a zero count or size, returns without doing anything;
		// waterMark may be null.
		if (title == null || limitCount == 0 || endSizeKb == 0 || url_u == null || url_b == null) {
			return;
		}

		BaseApplication app = BaseApplication.getInstance();

		// 上传附件的路径
		String strDownloadUrl = app.getLoginUser().fillPlaceholders(url_u);
		String strUploadUrl = app.getLoginUser().fillPlaceholders(url_b);

		// 创建拍摄页面
		Intent intent = new Intent(fragment.getActivity(), YcpxPhotoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", title);
		bundle.putString("title", waterMark);
		bundle.putString("uploadtitle", "选择图片");
		bundle.putString("url_preview", strDownloadUrl);
		bundle.putString("url_upload", strUploadUrl);
		// limitCount and endSizeKb are passed on as the "width" and "height" extras.
		bundle.putInt("width", limitCount);
		bundle.putInt("height", endSizeKb);
		intent.putExtras(bundle);
		fragment.startActivity(intent);
	}

	// 打开课程
	@JavascriptInterface
	public void openCourse(String courseId, String classId, String lessonId, String courseName, String academyId,
			String jobId, String fromId, String proId, String bk, String rybs, String defParam) {
		// fromId is neither checked nor forwarded; every other argument must be non-null, or
		// nothing happens.
		if (classId == null || lessonId == null || courseId == null || courseName == null || academyId == null
				|| jobId == null || proId == null || bk == null || rybs == null
				|| defParam == null)
			return;

		playerHelper.openCourse(fragment.getActivity(), classId, lessonId, courseId, courseName, academyId, jobId, proId,
				bk, rybs, defParam,"");
	}
	
	
	@JavascriptInterface
	public void openLesson(String classId, String lessonId, String lessonname)
	{
		if (classId == null || lessonId == null) return;
		
		YcpxCourseEntity entity = new YcpxCourseEntity();
		entity.classid = classId;
		entity.lessonid = lessonId;
		entity.lessonname = lessonname;
		// A missing lesson name falls back to a fixed default label.
		if(entity.lessonname == null){
			entity.lessonname = "课程名称";
		}
		
		Intent intent = new Intent(fragment.getActivity(), YcpxCourseDetailActivity.class);
		Bundle bundle = new Bundle();
		
		bundle.putSerializable("course_entity",entity);
		
		intent.putExtras(bundle);
		fragment.startActivity(intent);
	}

	
	// 打开在线直播
	@JavascriptInterface
	public void openLive(String rid, String title, String url_chat, String url_web)
	{
		// Only the title gets a default; rid and both URLs are used as given.
		if (title == null) {
			title = "在线直播";
		}

		BaseApplication app = BaseApplication.getInstance();
		LoginSession session = app.getLoginUser();
		String url_full_chat = session.fillPlaceholders(url_chat);
		String url_full_web = session.fillPlaceholders(url_web);

		// 创建页面
		Intent intent = new Intent(fragment.getActivity(), YcpxLiveActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("rid", rid);
		bundle.putString("url_chat", url_full_chat);
		bundle.putString("url_web", url_full_web);
		intent.putExtras(bundle);
		fragment.startActivity(intent);
	}

	// 扫描二维码，返回结果
	@JavascriptInterface
	public void openBarcodeScan() {
		// Overload for pages that call without an argument; it uses the non-custom scanner.
		openBarcodeScan(false);
	}
	
	// 扫描二维码，返回结果
	@JavascriptInterface
	public void openBarcodeScan(boolean custom) {
		Intent intent = new Intent(fragment.getActivity(), YcpxBarcodeActivity.class);
		intent.putExtra("custom", custom);
		fragment.startActivityForResult(intent, REQUEST_CODE_SCAN);
	}

	// 个人设置
	@JavascriptInterface
	public void openSettings() {
		Intent intent = new Intent(fragment.getActivity(), PersonSettingsActivity.class);
		fragment.startActivity(intent);
	}

	// 设备解绑并返回门户
	@JavascriptInterface
	public void unbind() {
		unbind("");
	}

	// 处理intent的返回结果
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked. A page opened by openPage always triggers onPageClose, with
		// "" when it returns no data or no result.
		if (requestCode == REQUEST_CODE_RESULT) // 打开页面的回调
		{
			if (data == null) {
				webView.callHandler("onPageClose", "", null);
				return;
			}

			String result = data.getStringExtra("result");
			if (result == null)
				result = "";
			webView.callHandler("onPageClose", result, null);
		} else if (requestCode == REQUEST_CODE_SCAN) // 扫描二维码的回调
		{
			// A scan that returns no data sends nothing to the page.
			if (data == null) return;
			String result = data.getStringExtra("result");
			if (result == null) result = "";
			webView.callHandler("onFetchQRCode", result, null);
		}
	}

	// 解绑并返回门户界面
	public void unbind(String params) {
		// Repeated calls while a request is running are ignored.
		if (httpRequest.isRunning()) {
			return; // 正在请求,返回
		}

		final Activity activity = fragment.getActivity();

		String strParams = build_unbind_params(params);
		String strUrl = ApiConfig.SERVER_URL + "unbind";

		httpRequest.setTimeouts(30000, 100000, 0);
		// The listener ignores ret, result and errmsg, so the user is reset and sent to login
		// whether or not the server call succeeds.
		httpRequest.setup(activity, new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int requestCode, int ret, ResponseResult result, String errmsg) {

				BaseApplication app = BaseApplication.getInstance();

				app.resetUser();

				app.openLogin(activity, true);
				activity.finish();
			}
		}, true);

		httpRequest.post(strUrl, strParams, 0);
	}

	// 退出登录
	@JavascriptInterface
	public void logout() {
		// Logs out locally without a server request, opens login, then exits the app.
		BaseApplication app = BaseApplication.getInstance();
		app.resetUser();
		app.openLogin(fragment.getActivity(), true);
		app.exitApp();
	}

}
