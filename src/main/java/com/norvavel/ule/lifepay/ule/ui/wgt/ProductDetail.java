/*
 * Hosts a WebView page inside the widget container and links it to the native app. startFromAction
 * loads the page from the action's "url" parameter. When needLogin is true, it first fetches a
 * session cookie and writes it into the WebView, and the page loads only after that succeeds.
 * Links whose scheme matches NATIVE_SCHEME are not loaded. jumpNativeWgt splits them into a
 * command and arguments and turns them into container events that open native screens. Results
 * from native screens come back through onUleEvent: a login result, a picked file for the page's
 * file chooser, or a chosen address passed to a page JavaScript function.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingGetCookieService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.base.domain.CookieViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.DummyActivityForResultActy;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAddressInfo;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventByAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventOpenFile;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventWebLogin;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.net.URLDecoder;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail extends BaseWgtAdapter {
	private static final String HOME = "uleHomepage";
	private static final String POP="ulePopView";
	private static final String LOGIN = "uleLogin";
	private static final String VI = "uleVi";
	private static final String SHARE="uleShare";
	private static final String PHONE = "ulePhone";
	private static final String STORE = "uleStore";
	private static final String ORDER = "uleOrder";
	private static final String ORDER_DETAIL = "uleOrderDetail";
	private static final String SELECT_ADDRESS="selectAddress";
	private static final String GOLD_AUTUMN="goldautumn";
	private static final String ACTION="action";
	private static final String NATIVE_SCHEME = "ULEMOBILE://";
	
	private WebView webview;
	boolean isloading = false;
	private PostLifeApplication mApp;
	/**
	 * Target page to load once the cookie is written when needLogin was requested; writeCookie
	 * falls back to it when loginUrl is empty.
	 */
	private String mUrl="";
	private View titleView;
	/**
	 * Page set by a "uleLogin_<url>" link, loaded once after the next cookie write and then reset
	 * to empty.
	 */
	private String loginUrl="";
	private final String TAG="ProductDetail";
	private String shareTitle="";
	private String shareContent="";
	private String shareImageUrl="";
	private String shareLinkUrl="";
	/**
	 * Name of the page JavaScript function that receives the selected address. It is set by
	 * "selectAddress_<fn>" links or by a five-part share string, and called on event 1543.
	 */
	private String jsFunction="";
    /**
     * Pending file chooser callback. It stays non-null from openFileChooser until event 5384
     * delivers a result, and blocks new chooser requests meanwhile.
     */
    private ValueCallback<Uri> mUploadMessage=null;

	public ProductDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ProductDetail(Context context){
		super(context);
	}
	public ProductDetail(Context context, Action act){
		super(context);
	}
	@Override
	@SuppressLint("ServiceCast")
	protected void initView(Context context) {
		mApp = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_v20product_detail, this);
		initWebView();

	}

	@SuppressLint("NewApi")
	private void initWebView() {
		titleView =  findViewById(R.id.webview_title);
		webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// closeLoading posts endLoading one second later, so the indicator is dismissed
				// after at most about a second even if onPageFinished is not reached.
				mApp.startLoading(getContext());
				closeLoading();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String s) {
				UleLog.error(TAG,"url: "+s);
				try {
					// "+" is turned into "%2B" first so that decoding keeps a literal plus instead
					// of turning it into a space. If decoding throws, the raw URL is kept.
					s= URLDecoder.decode(s.replace("+", "%2B"));
				} catch (IllegalArgumentException e) {
					UleLog.error(TAG,"decode failed: "+s);
				}
				UleLog.error(TAG,"decode: "+s);
				String scheme=s.length()>=NATIVE_SCHEME.length()?s.substring(0,NATIVE_SCHEME.length()):s;
				UleLog.error(TAG,"scheme: "+scheme+s);
				if (scheme.toUpperCase(Locale.CHINA).equals(NATIVE_SCHEME)) {
					// True means the WebView does not load the URL. False, returned for unknown
					// commands, missing arguments or the pop command, leaves loading to the
					// WebView.
					return jumpNativeWgt(s.substring(NATIVE_SCHEME.length()));
				} else {
					return super.shouldOverrideUrlLoading(webView, s);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mApp.endLoading();
			}

			public void onReceivedSslError(WebView view,SslErrorHandler handler,SslError error){           //证书错误时取消加载
			    handler.cancel();   
			}

		});
		webview.setDownloadListener(new MyWebViewDownLoadListener());

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

            // Keeps only the first callback while one is pending; later requests are ignored until
            // event 5384 clears mUploadMessage.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                if(mUploadMessage==null) {
                    mUploadMessage = uploadMsg;
                    openFile();
                }
            }

            // Both other overloads funnel into the two-argument version, and the accept type and
            // capture values are not used further.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            	openFileChooser(uploadMsg,"");
            }


            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);

            }
        });
		WebSettings webSettings = webview.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true); 
		webSettings.setJavaScriptEnabled(true);
		opUserAgent(webSettings);
	}

	private void openFile(){
		// Starts a helper activity with request code 32 from the view's context; the chosen file
		// is delivered later through event 5384.
		Intent select_file = new Intent(getContext(),DummyActivityForResultActy.class);
		select_file.putExtra("request_code_key", 32);
		getContext().startActivity(select_file);
	}

	private void closeLoading(){
		postDelayed(new Runnable() {
			@Override
			public void run() {
				mApp.endLoading();
			}
		}, 1000);
	}
	
	/**设置useragent */
    public void opUserAgent(WebSettings websettings){
    	if(null == websettings){
    		return;
    	}
        String user_agent = websettings.getUserAgentString();
        
		// Appends a space, the fixed app token, then platform, marketId and versionCode joined by
		// underscores, so pages can identify this app by its user agent.
		websettings.setUserAgentString(user_agent + " " + "UleApp" + "/"+ "android" + "_"+ "ysh" +"_"+ PostLifeApplication.config.marketId +"_" + PostLifeApplication.domainAppinfo.versionCode);
		UleLog.error("user_agent", "user_agent:" + websettings.getUserAgentString());
    }

	@Override
	public void onDestory() {
	}

	@Override
	public int getLifeCycle() {
		return 3;
	}

	@Override
	public void onBackClick() {
		// Walks back through web history first. Only when none is left does it drop cookies and
		// history and let the base widget handle the back action.
		if(webview.canGoBack()){
			webview.goBack();
		}
		else{
			closeLocation();
			super.onBackClick();
		}
	}
	
	@Override
	public boolean onBackKeyDown() {
		boolean result=false;
		// Returns true when the key was consumed by web history, otherwise whatever the base
		// widget returns after cookies and history are cleared.
		if(webview.canGoBack()){
			webview.goBack();
			result=true;
		}
		else{
			closeLocation();
			result=super.onBackKeyDown();
		}
		return result;
	}
	@Override
	protected String getTitleString() {
		return getContext().getString(R.string.order_to_pay_product_detail);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	public void getData(String url) {
		if (url == null)
			return;
		load(url);
	}

	public void setTitle(String title) {
		changeTitleText(title);
	}

	private void load(String url) {
		if (webview == null) {
			initWebView();
		}
		webview.loadUrl(url.replace("http//", "http://").replace("https//", "https://"));
		webview.bringToFront();
	}

	/************************* ULE EVENT DISPOSE START ***************************************/
	public void UleEventEntry(WGTContainer container,UleEvent event) {
		UleEventByAction uleEventByAction;
		// Only event 3846 is handled: it loads the action's "url" parameter when present. Other
		// events are ignored.
		switch (event.Event) {
		case 3846:
			uleEventByAction = (UleEventByAction) event;
			if(uleEventByAction.action.parameters.get("url")!=null){
				getData((String) uleEventByAction.action.parameters.get("url"));
			}
			break;
		default:
			break;
		}
	}

	/************************* ULE EVENT DISPOSE END ***************************************/
	@Override
	public String getPageName() {
		return "WEBVIEW";
	}

	private void writeCookie(String cookie){
		// Sets the mall_cookie value for the site domain and syncs it before the page is reloaded,
		// so the request carries the new session.
		CookieSyncManager.createInstance(getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie("ule.com", "mall_cookie"+ "="+ cookie + ";domain=ule.com");
		CookieSyncManager.getInstance().sync();
		// The load is posted to the view's queue. A pending loginUrl wins and is cleared so later
		// cookie writes go back to mUrl.
		post(new Runnable() {
			@Override
			public void run() {
				if(!loginUrl.equals("")){
					UleLog.error("loginUrl", String.valueOf(loginUrl));
					getData(loginUrl);
					loginUrl = "";
				}else{
					getData(mUrl);
				}
			}
		});
	}

	private void getCookie(){
		// Does nothing when the user is not logged in, so a needLogin page never loads in that
		// case.
		if (mApp.islogin()) {
			AsyncShoppingGetCookieService service = new AsyncShoppingGetCookieService(PostLifeApplication.config.SERVER_ULE,
					PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
					"", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
					PostLifeApplication.domainUser.userID);
			service.setHttps(true);
			service.setGetCookieListener(new AsyncShoppingGetCookieService.GetCookieListener() {

				@Override
				public void Success(httptaskresult res, CookieViewModle item) {
					mApp.endLoading();
					// Only returnCode "0000" with a non-null item writes the cookie. Otherwise the
					// toast shows the server message, or the network error text when item is null.
					if (item == null || !item.returnCode.equals("0000")) {
						mApp.openToast(getContext(), item != null ? item.returnMessage : getResources().getString(R.string.net_error));
						return;
					}
					writeCookie(item.value);
				}

				@Override
				public void Start(httptaskresult res) {
					mApp.startLoading(getContext());
				}

				@Override
				public void Failure(httptaskresult res) {
					mApp.endLoading();
					mApp.openToast(getContext(), getResources().getString(R.string.net_error));
				}
			});
			// 调起service
			try {
				service.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
		String url;

		url = (String) params.get("url");
		shareLinkUrl=url;
		// needLogin is compared case-insensitively against "TRUE". needTitle hides the title only
		// for exactly "false"; null or any other value shows it.
		String needCookie=(String) params.get("needLogin");
		String needTitle=(String) params.get("needTitle");
		if(needCookie!=null&&needCookie.toUpperCase(Locale.CHINA).equals("TRUE")){
			mUrl = url;
			getCookie();
		} else {
			getData(url);
		}
		
		if(needTitle!=null&&needTitle.equals("false")){
			hideTitle(View.GONE);
			titleView.setVisibility(View.GONE);
		}else{
			titleView.setVisibility(View.VISIBLE);
		}
		// The title also becomes the default share title and content, and the share image URL is
		// looked up by title in UtilTools.shareWeb when that map exists.
		String title=(String) params.get("title");
		if(title!=null){
			shareTitle=title;
			shareContent=title;
			if(UtilTools.shareWeb!=null){
				shareImageUrl=UtilTools.shareWeb.get(title);
			}
			changeTitleText(title);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt wgt, WGTContainer container) {
		switch (event.Event){
		case 5383:
			// Login result 5383 reloads through getCookie on "true" and steps back on "false" or
			// null; see result4Login.
			result4Login(event);
			return super.onUleEvent(event, wgt, container);
		case 5384:
			if(mUploadMessage!=null) {
				UleEventOpenFile tempEvent = (UleEventOpenFile) event;
				if(tempEvent.mUri!=null){
					// Delivers the picked URI, or null when nothing was picked, then clears the
					// callback so the next chooser request is accepted.
					mUploadMessage.onReceiveValue(tempEvent.mUri);
				}else {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = null;
			}
			return super.onUleEvent(event, wgt, container);
		case 1543:
			// Address 1543 is sent only when userAddress is non-empty. It is JSON passed as a
			// single-quoted JavaScript string to jsFunction.
			UleEventAddressInfo tempEvent = (UleEventAddressInfo) event;
			if(!tempEvent.mAddress.userAddress.equals("")){
				// Backslashes are escaped before quotes. Reversing the order would double the
				// backslash added before each quote and break the string literal.
				webview.loadUrl("javascript:" + jsFunction + "('" +  addressTojson(tempEvent.mAddress).replace("\\", "\\\\").replace("'", "\\'") + "')");
			}
			break;
		}
		return super.onUleEvent(event, wgt, container);
	}

    private String addressTojson(Address address){
    	// Copies every address field into a flat JSON object. If a put throws, the fields added so
    	// far are still returned.
    	JSONObject jsn = new JSONObject();

    	try {
			jsn.put("addressId",address.addressId);
	    	jsn.put("userID", address.userID);
	    	jsn.put("userAddress", address.userAddress);
	    	jsn.put("postalCode", address.postalCode);
	    	jsn.put("country", address.country);
	    	jsn.put("provinceId", address.provinceId);
	    	jsn.put("provinceName", address.provinceName);
	    	jsn.put("cityId", address.cityId);
	    	jsn.put("cityName", address.cityName);
	    	jsn.put("userName", address.userName);
	    	jsn.put("phoneNumber", address.phoneNumber);
	    	jsn.put("ismyprimaryaddress", address.ismyprimaryaddress);
	    	jsn.put("createtime", address.createtime);
	    	jsn.put("areaId", address.areaId);
	    	jsn.put("areaName", address.areaName);
	    	jsn.put("telNumber", address.telNumber);
	    	jsn.put("telAreaCode", address.telAreaCode);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	return jsn.toString();
	}
	private class MyWebViewDownLoadListener implements DownloadListener {



        @Override

        public void onDownloadStart(String url, String userAgent, String contentDisposition,

                                    String mimetype, long contentLenth) {



        	// Downloads are not handled in the WebView; the URL is handed to whatever app views it
        	// through an ACTION_VIEW intent.
        	Uri uri = Uri.parse(url);

	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

	        getContext().startActivity(intent);

        }

     }
	
	private void result4Login(UleEvent event) {
		UleEventWebLogin eventWebLogin = (UleEventWebLogin) event;
		// Only resultType "true" or "false" or null act. Any other value leaves the page as it is.
		if (eventWebLogin != null) {
			String resultString = eventWebLogin.resultType;
			if (resultString == null) {
				if (container != null) {
					container.stepBack();
				}
			}else if (resultString.equals("true")) {
				getCookie();
			} else if (resultString.equals("false")) {
				if (container != null) {
					container.stepBack();
				}
			}
		}
	}
	
	private boolean jumpNativeWgt(String name){
		boolean result=false;
		UleLog.error(TAG,"name: "+ name);
		// The text after the scheme is split on "_": the first part chooses the command, the rest
		// are its arguments. For example, "uleVi_123" calls jumpVi("123").
		String[] param=name.split("_");
		if(param!=null&&param.length>0){
			// Returning early on a null container means the jump helpers below can use container
			// without checking it.
			if(container==null){
				return result;
			}
			if(param[0].equals(POP)){
				closeLocation();
				if (container != null) {
					container.stepBack();
					return result;
				}
			}
			if(param[0].equals(SELECT_ADDRESS)){
				if(param.length>1){
					jsFunction=param[1];
				}
				jumpAdrressList();
			}else if(param[0].equals(HOME)){
				jumpHome();	
			}else if(param[0].equals(LOGIN)){
				if(param.length>1){
					// Takes everything after "uleLogin_" rather than param[1], so underscores in
					// the URL survive. For example, "uleLogin_a_b" gives "a_b".
					loginUrl = name.substring(LOGIN.length()+1);
				}
				jumpLogin();
			}else if(param[0].equals(VI)){
				if(param.length<=1){
					return result;
				}
				jumpVi(param[1]);
			}else if(param[0].equals(PHONE)){
				jumpPhone();
			}else if(param[0].equals(STORE)){
				if(param.length<=1){
					return result;
				}
				jumpStore(param[1]);
			}else if(param[0].equals(ORDER)){
				jumpOrder();
			}else if(param[0].equals(GOLD_AUTUMN)){
				if(param.length<=1){
					return result;
				}
				String title="";
				if(param.length>=3){
					title=param[2];	
				}
				jumpMidAutumnEvent(param[1],title);
			}else if(param[0].equals(ACTION)){
				if(param.length<=1){
					return result;
				}
				// Like the login case, the whole remainder after "action_" is passed on so the
				// action string may itself contain underscores.
				String action=name.substring(ACTION.length()+1);
				jump(action);
			}else if(param[0].equals(SHARE)) {
				if(param.length<=1){
					return result;
				}
				String action=name.substring(SHARE.length()+1);
				webToShare(action);
			}else if(param[0].equals(ORDER_DETAIL)){
				if(param.length<=1){
					return result;
				}
				jumpOrderDetail(param[1]);
			}else{
				return result;
			}
			// Reached only by handled commands, which makes shouldOverrideUrlLoading keep the
			// WebView from loading the native URL.
			result=true;
		}
		return result;
	}
	
	private void webToShare(String shareString){
		// Fields are separated by "##". Five or more parts also set jsFunction from the fifth,
		// four parts set only the share fields, and fewer parts change nothing.
		String[] param=shareString.split("##");
		if(param.length>4){
			shareTitle=param[0];
			shareContent=param[1];
			shareImageUrl=param[2];
			shareLinkUrl=param[3];
			jsFunction=param[4];
		}else if(param.length==4){
			shareTitle=param[0];
			shareContent=param[1];
			shareImageUrl=param[2];
			shareLinkUrl=param[3];
		}
	}

	/**
	 * Removes all WebView cookies, including the written session cookie, and clears web history;
	 * it runs when leaving the page via back or the pop command.
	 */
	private void closeLocation(){
		 CookieSyncManager.createInstance(getContext()); //Create a singleton CookieSyncManager within a context
		 CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
		 cookieManager.setAcceptCookie(true); // true表示允许使用cookie
		 if(cookieManager!=null) {
			 cookieManager.removeAllCookie();
		 }
		 CookieSyncManager.getInstance().sync(); // 立即同步cookie
		 if (webview!=null){
		 	webview.clearHistory();
		 }
	}

	private void jumpLogin() {
		// Used by "uleLogin" links: when logged in, it refreshes the cookie and then loads
		// loginUrl or mUrl. Otherwise it only shows a toast.
		if (mApp.islogin()) {
			getCookie();
		} else {
			mApp.openToast(getContext(), "请先登录");
		}
	}
	
	private void jumpAdrressList(){
		// Switches the container to the address list without the main-screen flag; the selection
		// returns to this widget as event 1543.
		if (container != null) {
			AddressList addressList = (AddressList) container
					.switchView(AddressList.class);
			if (addressList != null) {
				addressList.setIsFromMain(false);
			}
		}
	}
	
	private void jumpVi(String listId) {
		// Each jump helper builds an Action naming the hosting activity and the widget class, adds
		// its arguments to parameters, and raises it on the container.
		Action a = new Action();
		a.actyName = ProductActivity.class.getName();
		a.wgtClass = PrdDetail.class.getName();
		a.parameters.put("listId", listId);
		UleEventAction uea = new UleEventAction(a);
		container.alertUleEvent(uea);
	}
	
	private void jumpHome() {

		Action act = new Action();
		act.wgtClass = Index.class.getName();
		act.actyName = WorkingActivity.class.getName();
		UleEventAction uleEventAction = new UleEventAction(act);
		container.alertUleEvent(uleEventAction);

	}

	private void jumpPhone() {
		Action a = new Action();
		a.actyName = WorkingActivity.class.getName();
		a.wgtClass = MobileRecharge.class.getName();
		UleEventAction uea = new UleEventAction(a);
		container.alertUleEvent(uea);
	}

	private void jumpStore(String storeId) {
		Action a = new Action();
		a.actyName = ProductActivity.class.getName();
		a.wgtClass = StoreWgt.class.getName();
		a.parameters.put("storeId", storeId);
		UleEventAction uea = new UleEventAction(a);
		container.alertUleEvent(uea);
	}

	private void jumpOrder() {
		Action a = new Action();
		a.actyName = ShoppingActivity.class.getName();
		a.wgtClass = PersonalOrderList.class.getName();
		UleEventAction uea = new UleEventAction(a);
		container.alertUleEvent(uea);
	}
	
	private void jumpOrderDetail(String escOrderId) {
		Action a = new Action();
		a.actyName = ShoppingActivity.class.getName();
		a.wgtClass = OrderDetail.class.getName();
		a.parameters.put("escOderId", escOrderId);
		UleEventAction uea = new UleEventAction(a);
		container.alertUleEvent(uea);
	}
	
	private void jumpMidAutumnEvent(String type,String title){
		Action a = new Action();
		a.actyName = ProductActivity.class.getName();
		// "yiyuan", "banjia" and "baoyou" each choose a widget and channel code. Any other type
		// still raises an action that has only actyName set.
		if(type.equals("yiyuan")){
			a.wgtClass = MidAutumnEvent.class.getName();
			a.parameters.put("channel", "MAF_OD");
			a.parameters.put("title", title);
		}else if(type.equals("banjia")){
			a.parameters.put("channel", "MAF_FD");
			a.wgtClass = MidAutumnEvent.class.getName();
			a.parameters.put("title", title);
		}else if(type.equals("baoyou")){
			a.wgtClass = ExemptionPostageWgt.class.getName();
			a.parameters.put("channel", "MAF_ED");
			a.parameters.put("title", title);
		}
		UleEventAction uea = new UleEventAction(a);
		container.alertUleEvent(uea);
	}
	
	private void jump(String action_){
		try {
			// Parses the action string into an Action. Any exception while parsing or raising is
			// caught and printed, so a bad string opens nothing.
			Action action=new Action(getContext(), action_);
			if(null != action){
				String needCookie=(String) action.parameters.get("needLogin");
				// needLogin in the parsed action is compared case-insensitively with "TRUE". Then
				// the action is raised only for a logged-in user; otherwise a toast asks the user
				// to log in.
				if(needCookie!=null&&needCookie.toUpperCase(Locale.CHINA).equals("TRUE")){
					if(mApp.islogin()) {
						container.alertUleEvent(new UleEventAction(action));
					} else {
						mApp.openToast(getContext(), "请先登录");
					}
				}else {
					container.alertUleEvent(new UleEventAction(action));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
