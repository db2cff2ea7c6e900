/*
 * Hosts a bridge-enabled WebView that shows either a URL, with session placeholders filled in, or
 * inline HTML, and turns page requests into native actions through a BaseWebViewBridge. The
 * factory methods put the load options into the arguments, onCreate copies them into fields, and
 * onCreateView builds the WebView, registers the JavaScript handlers, applies settings and
 * cookies, and then loads the page, first running a token sync request when the token is stale.
 * The url, content, baseurl and referer fields are shared state that loadUrlHelper reads, and load
 * calls made before the view exists only store their target. Location permission goes from
 * requestPermission or requestPermissionDirect through onRequestPermissionsResult to init_gps, and
 * each outcome is reported to the page through its "onRequestPermissionResult" handler. The back
 * key is routed through a back target held by the bridge.
 */
package com.alvilix.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.baidu.location.LocationClient;
import com.meldabex.global.BaseApplication;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.auth.LoginSession;
import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.CryptoUtil;
import app.net.ResponseResult;
import permission.PermissionHelper;
import config.ApiConfig;
import app.dialog.ConfirmDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<WebView>
{
    /**
     * Request code that marks this fragment's location permission request, so
     * onRequestPermissionsResult handles only this code itself and passes every other code to
     * super.
     */
    public static final int PERMISSION_REQUEST_CODE = 0X30;
    /**
     * Passed to clearCache on destroy, and it selects LOAD_NO_CACHE or LOAD_DEFAULT in
     * initWebView. onCreate overwrites it from the "clean_cache" argument with a default of true,
     * and neither factory puts that key, so it stays true unless a caller adds it.
     */
    public boolean clean_cache = true;
    /**
     * When true, onCreateView checks whether the login token is still fresh and, if it is not,
     * syncs it before the first load.
     */
    public boolean refreshtoken = false;
    public boolean ishomepage = false;
    /**
     * Set at the end of onCreateView. loadUrl, loadData and reloadUrl only load once it is true;
     * before that they just store the target, which the first load in onCreateView then uses.
     */
    public boolean isinitialized = false;
    /**
     * When false, initWebView installs a listener that consumes every long-click, so the WebView's
     * own long-press handling never runs; it must be set before the view is created to take
     * effect.
     */
    public boolean enablelongclick = true;
    public boolean enablegeo = true;
    /**
     * Holds the permissions most recently passed to requestPermissions.
     */
    private String[] permission_array;
    /**
     * Created in the constructor and used for the token sync post in onCreateView.
     */
    public AsyncServiceRequest httpRequest = null;
    /**
     * Time in milliseconds of the last launch-type bridge call that checkStartupStatus let
     * through; 0 means none since onStart.
     */
    public long laststartuptime = 0;

    /**
     * Inline HTML and its base URL, used by loadUrlHelper only while url is null.
     */
    public String content;
    public String baseurl;
    /**
     * Takes precedence over content when not null; set already formatted in onCreate, but loadUrl
     * stores it as given.
     */
    public String url;
    /**
     * When not null, sent as the Referer header on URL loads.
     */
    public String referer;

    /**
     * Assigned in onCreateView, so it is null before the view exists; onDestroy checks for that.
     */
    public BridgeWebView webView = null;
    /**
     * Created in onCreate with the "param" argument; it is both the target of the bridge handlers
     * and the object exposed to page JavaScript.
     */
    public BaseWebViewBridge mBridge;
    public FrameLayout flVideoContainer;

    /**
     * Created only in initWebView when the url matches a configured location prefix; onDestroyView
     * stops it and clears it.
     */
    public LocationClient mLocationClient;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so all
     * per-instance options arrive through the arguments Bundle instead.
     */
    public BaseWebViewFragment()
    {
        httpRequest = new AsyncServiceRequest(1);

    }

    /**
     * Clears the cache before destroying the WebView; with clean_cache true, clearCache also
     * deletes the on-disk cache files.
     */
    @Override
    public void onDestroy()
    {
        if (webView != null) {
            webView.clearCache(clean_cache);
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Clearing the field after stopping means a re-created view starts a fresh client instead of
     * reusing a stopped one.
     */
    @Override
    public void onDestroyView()
    {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        super.onDestroyView();
    }

    /**
     * Builds a fragment that loads a URL. content and baseurl are stored as null, so onCreate
     * takes the URL branch; if url itself is null, nothing loads until loadUrl or loadData is
     * called.
     */
    public static BaseWebViewFragment newInstance(String url, String param, String referer, boolean refreshtoken , boolean ishomepage) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("param", param);
        args.putString("content", null);
        args.putString("baseurl", null);
        args.putString("referer", referer);
        args.putBoolean("refreshtoken", refreshtoken);
        args.putBoolean("ishomepage", ishomepage);
        BaseWebViewFragment fragment = new BaseWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a fragment that shows inline HTML. url is null so onCreate takes the content branch,
     * and no "param" key is stored, so the bridge receives a null param.
     */
    public static BaseWebViewFragment newInstanceWithContent(String content, String baseurl, boolean refreshtoken , boolean ishomepage) {
        Bundle args = new Bundle();
        args.putString("url", null);
        args.putString("content", content);
        args.putString("baseurl", baseurl);
        args.putString("referer", null);
        args.putBoolean("refreshtoken", refreshtoken);
        args.putBoolean("ishomepage", ishomepage);
        BaseWebViewFragment fragment = new BaseWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

	/**
	 * Reads the arguments before any view exists, so the url is formatted with the session data
	 * current at creation time.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		String param = null;
		Bundle args = getArguments();
		if (args != null) {
			url = args.getString("url");
			// A non-null url makes content and baseurl stay null, so only one load source is ever
			// set up from the arguments.
			if (url != null) {
				url = format_url(url);
			} else {
			    String _content = args.getString("content");
			    String _baseurl = args.getString("baseurl");
			    // Empty strings are ignored so the fields stay null; loadUrlHelper then skips
			    // loading for empty content, or uses loadData without a base for an empty base
			    // URL.
			    if (_content != null && !_content.isEmpty()) {
			        content = _content;
                }
                if (_baseurl != null && !_baseurl.isEmpty()) {
			        baseurl = _baseurl;
                }
            }
			clean_cache = args.getBoolean("clean_cache", true);
            refreshtoken = args.getBoolean("refreshtoken", false);
            ishomepage = args.getBoolean("ishomepage", false);
			param = args.getString("param");
			referer = args.getString("referer");
        }

		// Created even without arguments, in which case param is null.
		mBridge = new BaseWebViewBridge(this, param);
	}

	/**
	 * Fills the {stuid}, {psncode}, {idnum}, {fenyuanurl}, {tm} placeholders and their encrypted
	 * "_c" forms from the login user and the session cache. It needs both objects and the fields
	 * it reads to be non-null, because String.replace throws NullPointerException on a null
	 * replacement. A null url returns an empty string.
	 */
	public String format_url(String url) {
        String ret = "";
        if (url == null) {
            return ret;
        }
		LoginSession cache = null;
        UserInfo sessioncache = null;
		cache = BaseApplication.getInstance().getLoginUser();
		sessioncache = BaseApplication.getInstance().getSessionCache();
		// The order of replacements does not matter: the literal "{stuid}" ends in a brace, so it
		// never matches inside "{stuid_c}", and the same holds for psncode.
		ret = url.replace("{stuid}", cache.stuid)
				 .replace("{psncode}", sessioncache.psnCode)
				 .replace("{idnum}", cache.idnum)
				 .replace("{fenyuanurl}", cache.fenyuanUrl)
				 .replace("{stuid_c}", CryptoUtil.encrypt(cache.stuid,Base64.NO_WRAP,0))
				 .replace("{psncode_c}", CryptoUtil.encrypt(sessioncache.psnCode,Base64.NO_WRAP, 0));

		// One timestamp feeds both {tm} and {tm_c}, so the plain and the encrypted value describe
		// the same moment; it is a 14-digit yyyyMMddHHmmss string in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String tm = sdf.format(new Date());
		ret = ret.replace("{tm}", tm)
				 .replace("{tm_c}", CryptoUtil.encrypt(tm, Base64.NO_WRAP, 0));

		return ret;
	}

	/**
	 * Toggles the host activity between landscape and portrait based on the current orientation,
	 * so each call flips it; it needs an attached activity.
	 */
	@SuppressLint("SourceLockedOrientationActivity")
	public void fullScreen(){
	    int orientation = getResources().getConfiguration().orientation;
	    if (orientation == Configuration.ORIENTATION_PORTRAIT){
	        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			Log.i("ToVmp","\u6a2a\u5c4f");
		} else {
	        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Log.i("ToVmp","\u7ad6\u5c4f");
		}
	}

	/**
	 * The order matters: webView is looked up first, then handed to the bridge, then the handlers
	 * and settings are installed, and only then is the page loaded.
	 */
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.base_webview, container, false);

        webView = (BridgeWebView)view.findViewById(R.id.wv_content);
        // The bridge must hold the WebView before any handler registered below can call into it.
        mBridge.setWebView(webView);
        initWebViewBridge(view);

        initWebView(view);

        // Set before the load starts, so later loadUrl or loadData calls, including ones made from
        // bridge callbacks, load immediately.
        isinitialized = true;
        
        BaseApplication app = BaseApplication.getInstance();
        LoginSession login = app.getLoginUser();

        // Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000.
        long freshtoken = 2 * 60 * 60 * 1000;
        // On a stale token the view is returned at once and the page loads later in the request
        // callback; otherwise it loads right away.
        if (refreshtoken && login.isUaaTokenFresh(freshtoken) == false) {
            String url = ApiConfig.baseUrl + "sync";
            String param = null;
            param = build_param_request_sync(login.stuid, login.appToken, app.getDeviceUuid(), 0);
            httpRequest.setup(getActivity(), new AsyncServiceRequest.ResultListener() {
                @Override
                public void onResult(int id, int state, ResponseResult response, String body) {
                    // Only a zero response code updates the tokens, but loadUrlHelper runs either
                    // way, so a failed sync still shows the page with the old token.
                    if (response.code == 0) {
                        parse_result_sync(body);
                    }
                    loadUrlHelper();
                }
            }, true);
            httpRequest.postEncrypted(url, param, 0, null);

        } else {
            loadUrlHelper();
        }

        return view;
	}

	/**
	 * Configures the WebView settings, the chrome client, the location client, the JavaScript
	 * interface and the session cookies.
	 */
	private void initWebView(View view)
	{
        flVideoContainer = (FrameLayout)view.findViewById(R.id.fl_video_container);

		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setSupportMultipleWindows(false);
		settings.setAppCacheEnabled(false);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabaseEnabled(true);
        settings.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        settings.setLoadWithOverviewMode(true);
        // Follows clean_cache, so a fragment that wipes its cache on destroy also skips the HTTP
        // cache while running.
        settings.setCacheMode(clean_cache ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Lets media play without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        try{
            // File access stays on while universal access from file URLs is turned off on API 16
            // and above.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                settings.setAllowUniversalAccessFromFileURLs(false);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false); //在缩放时不显示缩放按钮
        }

        // Images load automatically only on API 19 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {	//	 Android 5.0+
            // On API 21 and above, HTTPS pages may load HTTP resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // pages whose url starts with a configured prefix get Baidu assisted location
        boolean setgeo = true;
        // split takes a regex, so the bar is escaped; "a|b" gives the two prefixes "a" and "b",
        // and the loop stops at the first prefix the url starts with.
        String[] skipurl = ApiConfig.locationUrls.split("\\|");
        for (int i = 0; i < skipurl.length; ++i)
        {
            if (url != null && url.startsWith(skipurl[i])) {
                setgeo = false;
                break;
            }
        }

        // A matched prefix leaves setgeo false; then the location client is started and attached
        // to this WebView, and the chrome client receives the same flag.
        if (setgeo == false) {
            mLocationClient = new LocationClient(getContext());
            mLocationClient.start();
            mLocationClient.enableAssistantLocation(webView);
        }

        webView.setWebChromeClient(new AlvilixWebChromeClient(this, setgeo));

        // This switch is process-wide, so it affects every WebView in the app, not just this one.
        if (ApiConfig.debug) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        webView.setLongClickable(true);
        if (enablelongclick == false) {
            webView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }

		// Exposes mBridge to page scripts as the global "alvilix"; on API 17 and above only its
		// methods annotated with JavascriptInterface are callable.
		webView.addJavascriptInterface(mBridge, "alvilix");
		
		// Without a url or a logged-in stuid, every cookie is cleared; otherwise the stuid and
		// verify cookies are written for the page's domain.
		UserInfo sessioncache = BaseApplication.getInstance().getSessionCache();
		// The domain defaults to the full url and is narrowed to a leading-dot host for two known
		// host substrings, so the cookies also reach their subdomains.
		String domain = url;
		if (url == null || sessioncache.stuid == null || sessioncache.stuid.isEmpty()) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				CookieSyncManager.createInstance(getActivity());
				CookieSyncManager.getInstance().startSync();
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				CookieManager.getInstance().removeAllCookies(null);
			} else {
				CookieManager.getInstance().removeAllCookie();
			}
		} else {
		    CookieSyncManager.createInstance(getActivity());
			CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

			// The verify cookie is the current 14-digit timestamp joined to the configured
			// "verifykey" with "###", then encrypted and URL-encoded; a timestamp T becomes
			// "T###key" before encryption.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String cookiestring_expire = sdf.format(new Date());

		    if (url.contains("portal.example")) {
                domain = ".portal.example";
            } else if (url.contains("campus.example")) {
                domain = ".campus.example";
            }

			try {
                cookieManager.setCookie( domain, "stuid=" + sessioncache.stuid);
                cookieManager.setCookie( domain ,"verify=" + URLEncoder.encode(CryptoUtil.encrypt(cookiestring_expire + "###" + BaseApplication.configMap.get("verifykey") , Base64.NO_WRAP, 0) , "UTF-8"));
            }catch (UnsupportedEncodingException ue){
			    ue.printStackTrace();
            }
                cookieManager.getCookie(domain);

			// On API 21 and above, this WebView also accepts third-party cookies; older versions
			// push the new cookies through the sync manager instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
			} else {
				CookieSyncManager.getInstance().sync();
			}
		}
    }
    
    /**
     * Writes each cookie string for the domain, then the Domain and Path strings, then persists
     * the store with flush on API 21 and above or with the sync manager below that.
     */
    private void syncCookie(String domain, ArrayList<String> cookies) {
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookies != null && cookies.size() > 0) {
            Iterator<String> it = cookies.iterator();
            while (it.hasNext()) {
                String cookiestr = it.next();
                cookieManager.setCookie( domain, cookiestr);
            }
        }
        cookieManager.setCookie( domain, "Domain=.mainsite.example");
        cookieManager.setCookie( domain, "Path=/");
        cookieManager.getCookie(domain);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

	/**
	 * Installs the custom WebViewClient and registers the named handlers the page can call. Each
	 * handler replies "<name>::succeeded" or "<name>::param parse error" or "<name>::exception".
	 * Handlers that open something are throttled by checkStartupStatus, and a throttled call
	 * returns without invoking the callback at all.
	 */
	private void initWebViewBridge(View view) {
        webView.setCustomWebViewClient(new WebViewClient() {
            // Clears the bridge's back target whenever a new page starts, so a target set by one
            // page never applies to the next.
            public void onPageStarted(WebView view, String url, Bitmap loadedImage) {
                mBridge.setBackUrl(null);
            }

            // Returning true stops the WebView from loading the url because preprocess has already
            // handled it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(preprocess(url)) {
                    return true;
                }
                return false;
            }
        });

        // Expects JSON with "url", plus optional "title" and "param" that default to "" and an
        // optional "style" that defaults to 0.
        webView.registerHandler("openPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (checkStartupStatus() == false) {
                    return;
                }
                String result = "openPage::succeeded";
                try {
                    JSONObject jsobject = new JSONObject(data);
                    String url = jsobject.optString("url");
                    String title = jsobject.optString("title", "");
                    String param = jsobject.optString("param", "");
                    int style = jsobject.optInt("style", 0);
                    mBridge.openPage(url, title, param, style);
                } catch (JSONException jse) {
                    result = "openPage::param parse error";
                } catch (Exception e) {
                    result = "openPage::exception";
                }
                function.onCallBack(result);
            }
        });

        // Not throttled; the raw data string goes straight to the bridge.
        webView.registerHandler("closePage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String result = "closePage::succeeded";
                mBridge.closePage(data);
                function.onCallBack(result);
            }
        });

        // A null or empty payload means a default, non-custom scan; otherwise the "custom" flag is
        // read, defaulting to false.
        webView.registerHandler("openBarcodeScan", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (checkStartupStatus() == false) {
                    return;
                }
                String result = "openBarcodeScan::succeeded";
                try {
                    if (data == null || data.length() == 0) {
                        mBridge.openBarcodeScan(false);
                    } else {
                        JSONObject jsobject = new JSONObject(data);
                        boolean custom = jsobject.optBoolean("custom", false);
                        mBridge.openBarcodeScan(custom);
                    }
                } catch (JSONException jse) {
                    result = "openBarcodeScan::param parse error";
                } catch (Exception e) {
                    result = "openBarcodeScan::exception";
                }
                function.onCallBack(result);
            }
        });

        // Takes no payload; throttled like the other launch handlers.
        webView.registerHandler("openSettings", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (checkStartupStatus() == false) {
                    return;
                }
                String result = "openSettings::succeeded";
                mBridge.openSettings();
                function.onCallBack(result);
            }
        });

        // Not throttled, so repeated calls all reach the bridge.
        webView.registerHandler("logout", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String result = "logout::succeeded";
                mBridge.logout();
                function.onCallBack(result);
            }
        });

        // Reads "password", defaulting to "", and passes it to the bridge's unbind.
        webView.registerHandler("unbind", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String result = "unbind::succeeded";
                try {
                    JSONObject jsobject = new JSONObject(data);
                    String oldpwd = jsobject.optString("password", "");
                    mBridge.unbind(oldpwd);
                } catch (JSONException jse) {
                    result = "unbind::param parse error";
                } catch (Exception e) {
                    result = "unbind::exception";
                }
                function.onCallBack(result);
            }
        });

        // Reads "name" and "param", both defaulting to "".
        webView.registerHandler("openModule", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (checkStartupStatus() == false) {
                    return;
                }
                String result = "openModule::succeeded";
                try {
                    JSONObject jsobject = new JSONObject(data);
                    String modulename = jsobject.optString("name", "");
                    String moduleparam = jsobject.optString("param", "");
                    mBridge.openModule(modulename, moduleparam);
                } catch (JSONException jse) {
                    result = "openModule::param parse error";
                } catch (Exception e) {
                    result = "openModule::exception";
                }
                function.onCallBack(result);
            }
        });

        // Reads "module", "function", "param1" and "param2", each defaulting to "".
        webView.registerHandler("callFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (checkStartupStatus() == false) {
                    return;
                }
                String result = "callFunction::succeeded";
                try {
                    JSONObject jsobject = new JSONObject(data);
                    String modulename = jsobject.optString("module", "");
                    String functionname = jsobject.optString("function", "");
                    String param1 = jsobject.optString("param1", "");
                    String param2 = jsobject.optString("param2", "");
                    mBridge.callFunction(modulename, functionname, param1, param2);
                } catch (JSONException jse) {
                    result = "callFunction::param parse error";
                } catch (Exception e) {
                    result = "callFunction::exception";
                }
                function.onCallBack(result);
            }
        });

        // Missing keys arrive at the bridge as null rather than "", unlike most handlers here;
        // fromid, proid, bk, rybs and defparam are passed in that order as the five trailing
        // parameters.
        webView.registerHandler("openCourse", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (checkStartupStatus() == false) {
                    return;
                }
                String result = "openCourse::succeeded";
                try {
                    JSONObject jsobject = new JSONObject(data);
                    String courseid = jsobject.optString("courseid", null);
                    String classid = jsobject.optString("classid", null);
                    String lessonid = jsobject.optString("lessonid", null);
                    String coursename = jsobject.optString("coursename", null);
                    String academyid = jsobject.optString("academyid", null);
                    String jobid = jsobject.optString("jobid", null);
                    String param1 = jsobject.optString("fromid", null);
                    String param2 = jsobject.optString("proid", null);
                    String param3 = jsobject.optString("bk", null);
                    String param4 = jsobject.optString("rybs", null);
                    String param5 = jsobject.optString("defparam", null);
                    mBridge.openCourse(courseid, classid, lessonid, coursename, academyid, jobid, param1, param2, param3, param4, param5);
                } catch (JSONException jse) {
                    result = "openCourse::param parse error";
                } catch (Exception e) {
                    result = "openCourse::exception";
                }
                function.onCallBack(result);
            }
        });

        // The page's "couid" key is passed as the lesson id argument.
        webView.registerHandler("openLesson", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (checkStartupStatus() == false) {
                    return;
                }
                String result = "openLesson::succeeded";
                try {
                    JSONObject jsobject = new JSONObject(data);
                    String classid = jsobject.optString("classid", null);
                    String lessonid = jsobject.optString("couid", null);
                    String couname = jsobject.optString("couname", null);
                    
                    mBridge.openLesson(classid, lessonid, couname);
                } catch (JSONException jse) {
                    result = "openLesson::param parse error";
                } catch (Exception e) {
                    result = "openLesson::exception";
                }
                function.onCallBack(result);
            }
        });
        
        // The page's "chat_url" and "web_url" keys are passed on as the third and fourth
        // arguments.
        webView.registerHandler("openLive", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (checkStartupStatus() == false) {
                    return;
                }
                String result = "openLive::succeeded";
                try {
                    JSONObject jsobject = new JSONObject(data);
                    String rid = jsobject.optString("rid", null);
                    String title = jsobject.optString("title", null);
                    String danmurl = jsobject.optString("chat_url", null);
                    String liveurl = jsobject.optString("web_url", null);

                    mBridge.openLive(rid, title, danmurl, liveurl);
                } catch (JSONException jse) {
                    result = "openLive::param parse error";
                } catch (Exception e) {
                    result = "openLive::exception";
                }
                function.onCallBack(result);
            }
        });
    }
    
    /**
     * Builds the JSON body of the sync request from the token, the user, the device identifier
     * passed as imei (the device UUID in onCreateView), the vipindex stored under "style", fixed
     * app fields and the Build device fields. Returns "" if building fails.
     */
    public String build_param_request_sync(String stuid, String token, String imei, int vipindex) {
        String param = "";
        JSONObject child = new JSONObject();
        try {
            child.put("app_token", token);
            child.put("stuid", stuid);
            child.put("imei", imei);
            child.put("style", vipindex);
            child.put("appid", 1);
            child.put("appver", "2.45.2068");
            child.put("devicetype", 1);
            child.put("devicever", Build.VERSION.RELEASE);
            child.put("devicemf", Build.BRAND);
            child.put("devicename", Build.MODEL);
            child.put("devicemisc", "");
            param = child.toString();
        } catch (JSONException jse) {
            jse.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }
    
    /**
     * Needs an "item" object holding "app_token"; if either is missing, getJSONObject or getString
     * throws and the method returns false without touching app state. The two expiries and
     * "servertime" default to the current epoch seconds, for example 1,700,000,000,000 ms / 1000 =
     * 1,700,000,000. Returns true only after both application updates ran.
     */
    public boolean parse_result_sync(String strjson) {
        try {
            JSONObject jsonObject = new JSONObject(strjson);
            JSONObject subObject = jsonObject.getJSONObject("item");
            String app_token = subObject.getString("app_token");
            long app_token_expire = subObject.optLong("app_token_expire", System.currentTimeMillis()/1000);
            String uaa_token = subObject.optString("uaa_token", "");
            long uaa_token_expire = subObject.optLong("uaa_token_expire", System.currentTimeMillis()/1000);
            long ts = subObject.optLong("servertime", System.currentTimeMillis()/1000);
            BaseApplication app = BaseApplication.getInstance();
            app.updateUserWindow(app_token, app_token_expire, ts);
            app.updateLoginTime(uaa_token, uaa_token_expire);
            return true;
        } catch (JSONException jse) {
            jse.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
	/**
	 * Required by OnRefreshListener; a pull-to-refresh does nothing here.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		String back_url = mBridge.getBackUrl();
		if(keyCode == KeyEvent.KEYCODE_BACK && back_url != null) {
            if ("cpoc://close".equalsIgnoreCase(back_url))
            {
                mBridge.closePage("");
                return true;
            } else if ("cpoc://goback".equalsIgnoreCase(back_url))
            {
                // Returning false here lets the host treat the back press as unhandled, typically
                // closing the screen.
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    return false;
                }
            } else {
                // Cleared before loading so the next back press does not load the same target
                // again.
                mBridge.setBackUrl(null);
                loadUrl(back_url);
                return true;
            }
		}

		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * Clearing url is what makes loadUrlHelper take the content branch.
	 */
	public void loadData(String baseUrl, String data){
	    url = null;
	    baseurl = baseUrl;
	    content = data;
	    if (isinitialized) {
            loadUrlHelper();
        }
    }

	/**
	 * Stores the url as given, without format_url, so placeholders in it are not filled; until the
	 * view exists, it only sets the target for the first load.
	 */
	public void loadUrl(String url) {
	    this.url = url;
	    if (isinitialized) {
	        loadUrlHelper();
        }
	}

    /**
     * Picks the source: a url wins, with a Referer header when referer is set; otherwise content
     * is loaded with loadDataWithBaseURL when baseurl is set, or with plain loadData. For example,
     * url null, content "<p>x</p>" and baseurl null go to loadData. With neither set, nothing
     * happens.
     */
    public void loadUrlHelper() {

	    if (url != null) {
            if (referer != null) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", referer);
                webView.loadUrl(url, extraHeaders);
            } else {
                webView.loadUrl(url);
            }
        } else {
            if (content != null) {
                if (baseurl != null) {
                    webView.loadDataWithBaseURL(baseurl, content, "text/html", "UTF-8", null);
                } else {
                    webView.loadData(content, "text/html", "UTF-8");
                }
            }
        }
    }

	/**
	 * Handles only "location". An already granted permission goes straight to init_gps; otherwise
	 * a non-cancelable explanation dialog either starts the system request or records the refusal
	 * and tells the page. Any exception is swallowed, so a failure here gives the page no reply.
	 */
	public void requestPermission(String option) {

		if ("location".equalsIgnoreCase(option)) {

            try {
                List<String> permissions = new ArrayList<String>();

                if (PermissionHelper.checkPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED)
                {
                    permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (permissions.size() == 0) {
                    init_gps();
                    return ;
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle("\u6743\u9650\u7533\u8bf7");
                dialog.setMessage("\u672c\u9875\u9762\u9700\u8981\u83b7\u53d6\u60a8\u7684\u7cbe\u786e\u4f4d\u7f6e\u4fe1\u606f\uff0c\u7528\u4e8e\u8003\u52e4\u8303\u56f4\u8ba1\u7b97\uff0c\u8bf7\u5141\u8bb8\u83b7\u53d6\u5b9a\u4f4d\u6743\u9650\uff01");
                dialog.setPositiveButton("\u5141\u8bb8", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The local list can be used in this listener because it is never
                        // reassigned, so it is effectively final.
                        permission_array = permissions.toArray(new String[permissions.size()]);
                        requestPermissions(permission_array, PERMISSION_REQUEST_CODE);
                    }
                });

                dialog.setNegativeButton("\u4e0d\u5141\u8bb8", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Recording the refusal makes later requestPermissionDirect calls skip the
                        // system prompt.
                        updateFetchPermission(false);
                        webView.callHandler("onRequestPermissionResult", "denided", null);
                    }
                });
                Dialog dialogs = dialog.create();
                dialogs.setCancelable(false);
                dialogs.show();

            }catch(Exception e){

		        }
		}
	}

	/**
	 * Any denied fine-location entry records the refusal, shows a notice and returns without
	 * init_gps; the page is told only after the notice is confirmed. If nothing was denied,
	 * including an empty result array from an interrupted request, init_gps runs.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode , @NonNull String permissions[] , @NonNull int[] grantResults) {
		switch (requestCode){

			case PERMISSION_REQUEST_CODE:
				for(int index = 0 ; index < permissions.length ; index ++){
					if(permissions[index].equals(Manifest.permission.ACCESS_FINE_LOCATION)
							&& grantResults[index] != PackageManager.PERMISSION_GRANTED
					){

                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        updateFetchPermission(false);

                        dialog.setTitle("\u63d0\u793a");
                        dialog.setMessage("\u672a\u5f00\u542f\u5b9a\u4f4d\u6743\u9650\uff0c\u4f4d\u7f6e\u76f8\u5173\u529f\u80fd\u5c06\u65e0\u6cd5\u4f7f\u7528\uff01");
                        dialog.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                webView.callHandler("onRequestPermissionResult", "denided", null);
                            }
                        });
                        Dialog dialogs = dialog.create();
                        dialogs.setCancelable(false);
                        dialogs.show();
						return;
					}
				}
				init_gps();
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		}
	}

	/**
	 * With the GPS or the network provider enabled, it reports "granted". Otherwise it reports
	 * "disable" at once, without waiting for the dialog, and, unless the user chose not to be
	 * asked again, also shows a dialog whose first button stores that choice and whose second
	 * opens the system location settings.
	 */
	private void init_gps(){

		LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

		// 获取GPS状态
		boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// 获取NETWORK状态
		boolean isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);


		if (isGpsProvider || isNetworkProvider) {

			webView.callHandler("onRequestPermissionResult","granted",null);


		}else {

            if (checkLocationFunction()) {
                ConfirmDialog tipDialog = new ConfirmDialog(getActivity());
                tipDialog.setMessage("\u68c0\u6d4b\u5230\u60a8\u672a\u6253\u5f00\u7cfb\u7edf\u4f4d\u7f6e\u529f\u80fd\uff0c\u662f\u5426\u5f00\u542f\u7f6e\u529f\u80fd\uff1f");
                tipDialog.getFirstButton().setVisibility(View.VISIBLE);
                tipDialog.getFirstButton().setText("\u4e0d\u518d\u63d0\u793a");
                tipDialog.setFirstButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateLocationFunction(false);
                        tipDialog.dismiss();
                    }
                });
                tipDialog.getSecondButton().setVisibility(View.VISIBLE);
                tipDialog.getSecondButton().setText("\u8bbe\u7f6e");
                tipDialog.setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        //打开系统设置
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                        Toast.makeText(getActivity(), "\u6253\u5f00\u540e\u76f4\u63a5\u70b9\u51fb\u8fd4\u56de\u952e\u5373\u53ef\uff0c\u82e5\u4e0d\u6253\u5f00\u8fd4\u56de\u4e0b\u6b21\u5c06\u518d\u6b21\u51fa\u73b0", Toast.LENGTH_SHORT).show();
                        // The result of the settings screen comes back through onActivityResult
                        // with request code 0 and is forwarded to the bridge.
                        startActivityForResult(intent,0); //此为设置完成后返回
                    }
                });
                tipDialog.show();

                // The dialog is made 65% of the screen width, for example 1080 × 0.65 = 702 px,
                // and its attributes are set after show().
                int widthPixels = getResources().getDisplayMetrics().widthPixels;
                WindowManager.LayoutParams lp = tipDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
                lp.width = (int) (widthPixels * 0.65); // 宽度设置为屏幕的0.65
                tipDialog.getWindow().setAttributes(lp);
            }

            webView.callHandler("onRequestPermissionResult", "disable", null);

		}
	}

    /**
     * Returns true when the url was handled natively. The tel, sms, mailto, maps schemes and the
     * exact "geo:0,0?q=" prefix go to an ACTION_VIEW intent; they count as handled even when no
     * app can open them. One fixed exit URL, matched case-insensitively, finishes the host
     * activity. Any other url returns false and loads in the WebView.
     */
    public boolean preprocess(String url) {

        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            if (url.startsWith("tel:") || url.startsWith("sms:") ||
                    url.startsWith("mailto:") ||
                    url.startsWith("geo:0,0?q=") || url.startsWith("maps:")) {

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri data = Uri.parse(url);
                    intent.setData(data);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                }
                return true;
            }
        }

        if(url.equalsIgnoreCase("https://ml.portal.example/jumpback"))
        {
            getActivity().finish();
            return true;
        }

        return false;
    }

    /**
     * Reloads from the current fields, but only once the view exists.
     */
    public void reloadUrl(){
	    if(isinitialized){
	        loadUrlHelper();
        }
    }

    /**
     * Reads a flag in the "State" preferences that defaults to 1, meaning it is still allowed to
     * ask. In this class it is only ever written with false, so once set to 0 it stays 0 and the
     * system prompt is not shown again.
     */
    private boolean checkFetchPermission(){
	    return getActivity().getSharedPreferences("State",Context.MODE_PRIVATE).getInt("PERMISSION_POSITION",1) != 0;
    }

    private void updateFetchPermission(boolean result){
        // commit writes synchronously, so the flag is stored before the dialog callbacks continue.
        getActivity().getSharedPreferences("State",Context.MODE_PRIVATE).edit().putInt("PERMISSION_POSITION" , result ? 1 : 0).commit();
    }

    /**
     * Reads a second flag in the same preferences that defaults to 1; when it is 0, init_gps no
     * longer shows its location-settings dialog.
     */
    private boolean checkLocationFunction(){
        return getActivity().getSharedPreferences("State",Context.MODE_PRIVATE).getInt("FUNCTION_LOCATION",1) != 0;
    }

    private void updateLocationFunction(boolean result){
        getActivity().getSharedPreferences("State",Context.MODE_PRIVATE).edit().putInt("FUNCTION_LOCATION" , result ? 1 : 0).commit();
    }

    /**
     * A variant of requestPermission with no explanation dialog. After an earlier refusal it skips
     * the system request and calls init_gps, which then reports based only on the provider state;
     * exceptions are swallowed.
     */
    public void requestPermissionDirect(String option) {
        if (!"location".equalsIgnoreCase(option)) {
            return;
        }
        try {
            List<String> permissions = new ArrayList<String>();

            if (PermissionHelper.checkPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED)
            {
                permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (permissions.size() == 0) {
                init_gps();
                return ;
            }
            if(!checkFetchPermission()){
                init_gps();
            }else {

                permission_array = permissions.toArray(new String[permissions.size()]);
                requestPermissions(permission_array, PERMISSION_REQUEST_CODE);

            }
        }catch(Exception e){

        }
    }

    //检测启动状态，不循环启动
    private boolean checkStartupStatus() {
        // Lets launch-type bridge calls through at most once per 5 seconds, and only an accepted
        // call resets the window. For example, calls at 0 ms and 6,000 ms pass, while one at 3,000
        // ms is dropped.
        if (laststartuptime == 0) {
            laststartuptime = System.currentTimeMillis();
            return true;
        } else {
            long diff = System.currentTimeMillis() - laststartuptime;
            if (diff < 5 * 1000) {
                return false;
            }
            laststartuptime = System.currentTimeMillis();
            return true;
        }
    }

    /**
     * Resetting here means the first launch call after the fragment becomes visible is never
     * throttled.
     */
    @Override
    public void onStart() {
        super.onStart();
        laststartuptime = 0;
    }

    /**
     * Forwards every activity result to the bridge, including the one that returns from the
     * location settings screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        mBridge.onActivityResult(requestCode, resultCode, data);
    }

}
