/*
 * Shows a WeChat user's avatar and nickname and offers two choices: link the account to an
 * existing member account, or log in without linking. setData must run first, because the click
 * and login paths read the stored user info and task. Linking hands the same data to WXLinkUleWgt.
 * Not linking sends the unionid to the bind service; a "0000" reply records and saves the login
 * and then requests the user icon. Either icon outcome broadcasts a login event, then replays the
 * container's pending action or posts the task and steps back. The isBack flag ties the back key
 * to the web login notifications.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingLogin4getUserIconService;
import com.norvavel.ule.api.base.service.AsyncShoppingLoginBandUleByWeixin;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.UserUrl;
import com.norvavel.ule.common.base.domain.UserViewModle;
import com.norvavel.ule.common.base.domain.WXUserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.action.task.LoginSuccessTask;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventUserLogin;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventWebLogin;
import com.norvavel.ule.lifepay.ule.util.CircleImageTool;
import com.norvavel.ule.log.UleMobileLog;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.io.File;
import java.util.Map;

//页面关联
public class WXlinkWgt extends BaseWgt implements View.OnClickListener {
	private final static String TAG = "WXlinkWgt";
	private TextView mWXNikenameTV;
	private UleImageView mWXHeadImg;
	private Button mWXLinkBtn;// 关联优乐会员
	private Button mWXNoLinkBtn;// 不关联

	/**
	 * Application object that supplies the loading indicator, toasts, preference storage and the
	 * login state used throughout the login flow.
	 */
	private PostLifeApplication uleappcontext;
	private WXUserInfo wxUserInfo;
	private Context context;
	/**
	 * Optional task that is posted only after a successful login, and only when the container
	 * holds no pending action.
	 */
	private LoginSuccessTask task;
	
	/**
	 * Becomes true once a web login result ("true" or "false") has been sent, so a later back
	 * press goes straight to the base behaviour.
	 */
	private boolean isBack = false;

	public WXlinkWgt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WXlinkWgt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WXlinkWgt(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		uleappcontext=PostLifeApplication.getApp(context);
		this.context = context;
		inflate(context, R.layout.ulife_wxlinke_layout, this);
		mWXHeadImg = (UleImageView) this.findViewById(R.id.wx_headimg_img);
		mWXNikenameTV = (TextView) this.findViewById(R.id.wx_nickname_img);
		mWXLinkBtn = (Button) this.findViewById(R.id.wx_link);
		mWXNoLinkBtn = (Button) this.findViewById(R.id.wx_nolink);
		setListener();
	}

	private void setListener() {
		mWXLinkBtn.setOnClickListener(this);
		mWXNoLinkBtn.setOnClickListener(this);
	}

	public void setData(WXUserInfo wxUserInfo, LoginSuccessTask task) {
		this.wxUserInfo = wxUserInfo;
		this.task = task;
		// wxUserInfo must not be null, because its fields are read without a check; the avatar is
		// loaded only when the URL is non-empty.
		if (!TextUtils.isEmpty(wxUserInfo.headimgurl)) {
			// Rewrites the last character when it is "0", so ".../0" becomes ".../132"; other URLs
			// are left as they are. The passed object itself is changed, so WXLinkUleWgt later
			// receives the rewritten URL.
			if (wxUserInfo.headimgurl.substring(wxUserInfo.headimgurl.length() - 1).equals("0")) {
				wxUserInfo.headimgurl = wxUserInfo.headimgurl.substring(0, wxUserInfo.headimgurl.length() - 1) + "132";
			}
			UleLog.debug(TAG,"headimgurl " + wxUserInfo.headimgurl);
			File file = new File(mWXHeadImg.getCacheDir(getContext()) + "/" + "132");
			if (file.exists()) {
				file.delete();
			}
			// The decoded drawable is cast to BitmapDrawable and replaced with a circular bitmap
			// before display.
			mWXHeadImg.setOnImageLoadCallback(new UleImageView.OnImageLoadCallback() {

				@Override
				public Bitmap handleBitmap(ImageView view, Drawable drawable) {
					BitmapDrawable bd = (BitmapDrawable) drawable;
					Bitmap bp = CircleImageTool.getCircleBitmap(bd.getBitmap(), context);
					return bp;
				}
			});
			mWXHeadImg.setImageUrl(wxUserInfo.headimgurl, ImageType.O);
		}
		// The nickname is set even when there is no avatar URL.
		mWXNikenameTV.setText(wxUserInfo.nickname);
	}

	@Override
	public void onBringToFront() {
	}

	@Override
	public void onSentToBack() {
	}

	@Override
	public void onAddToStack() {
	}

	@Override
	public void onDestory() {
	}

	@Override
	public void onDispose() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wx_link) {
			UleMobileLog.onClick( getContext(),wxUserInfo.unionid, "WX关联", "", "");
			// switchView may return null, so the user info and task are handed over only when a
			// widget comes back.
			WXLinkUleWgt linkWgt = (WXLinkUleWgt) container.switchView(WXLinkUleWgt.class);
			if (linkWgt != null) {
				linkWgt.setData(wxUserInfo, task);
			}
		} else if (v.getId() == R.id.wx_nolink) {
			UleMobileLog.onClick( getContext(),wxUserInfo.unionid, "WX不关联", "", "");
			getWXonUleUserInfo(wxUserInfo);
		}
	}

	/**
	 * 回退并通知网页未登录，有容器时返回true
	 */
	private boolean notLoginBack() {
		isBack = true;
		if (container != null) {
			container.stepBack();
			container.alertUleEvent(new UleEventWebLogin("false"));
			return true;
		}
		return false;
	}

	@Override
	public int leftBackVisibility() {
		return View.GONE;
	}

	@Override
	public View setRightView() {
		return null;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	public int getLifeCycle() {
		return 2;
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.login_login);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> aParams) {

	}

	@Override
	public boolean onUleEvent(UleEvent aEvent, BaseWgt aLauncherWgt, WGTContainer aContainer) {
		switch (aEvent.Event) {
		// This event makes the container expire this widget, and the event is still passed on to
		// the base handler.
		case 74597:
			aContainer.expireWgt(this);
			break;
		default:
			break;
		}
		return super.onUleEvent(aEvent, aLauncherWgt, aContainer);
	}

	@Override
	public boolean onBackKeyDown() {
		// With a container, the first press steps back and sends "false"; later presses, or
		// presses after a login result was sent, use the base behaviour.
		if (isBack) {
			return super.onBackKeyDown();
		}
		if (notLoginBack())
			return true;
		return super.onBackKeyDown();
	}

	private void getWXonUleUserInfo(WXUserInfo wxUserInfo) {
		// The unionid identifies the user to the bind service; the loading indicator started in
		// Start is ended on every path that follows.
		AsyncShoppingLoginBandUleByWeixin active1 = new AsyncShoppingLoginBandUleByWeixin(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "login" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				wxUserInfo.unionid, "", "");
		active1.setHttps(true);
		active1.setJudgeUserByOpenIdListener(new AsyncShoppingLoginBandUleByWeixin.LoginBandUleByWeixinListener() {

			@Override
			public void Success(httptaskresult aResult, UserViewModle aItem) {
				loginResultParse(aItem, false);
			}

			@Override
			public void Start(httptaskresult aResult) {
				uleappcontext.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult aResult) {
				uleappcontext.endLoading();

				uleappcontext.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});
		try {
			active1.getData();
		} catch (Exception e) {
		}
	}

	private void loginResultParse(UserViewModle aItem, boolean isLoginByMobile) {
		// "0000" is the success code; any other code ends loading and shows the returned message
		// as a toast.
		if (aItem.returnCode.equals("0000")) {
			loginSuccess(aItem, isLoginByMobile);
		} else {
			uleappcontext.endLoading();
			loginFailure(aItem);
		}
	}

	private void loginSuccess(UserViewModle item, boolean isLoginByMobile) {
		// The mobile number is cleared before the user info is stored as the logged-in user.
		item.UserInfo.loginMobileNum = "";
		uleappcontext.loginSuccess(item.UserInfo);
		// Saves the login now, and again after the icon request, so the saved user also carries
		// any new icon URL.
		rememberMe();
		getUserUrl(item.UserInfo.userID);
	}
	
	private void rememberMe() {
		uleappcontext.setSharedPreferences("isrememberMe", "rememberMe");
		uleappcontext.saveLogin(PostLifeApplication.domainUser);
	}

	private void loginFailure(UserViewModle aItem) {
		uleappcontext.openToast(getContext(), aItem.returnMessage);
	}
	
	private void getUserUrl(String userId) {

		AsyncShoppingLogin4getUserIconService as = new AsyncShoppingLogin4getUserIconService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "login"
						+ PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), userId);
		as.setHttps(true);
		as.setLoginBy4getUserIconServiceLinstener(new AsyncShoppingLogin4getUserIconService.LoginBy4getUserIconServiceLinstener() {

			@Override
			public void Start(httptaskresult aResult) {

			}

			@Override
			public void Success(httptaskresult aResult, UserUrl aItem) {
				uleappcontext.endLoading();
				// The icon URL is replaced only when the reply has code "0000" and a non-empty
				// picture URL; otherwise the old value stays.
				if (aItem != null) {
					if (aItem.returnCode.equals("0000")
							&& !TextUtils.isEmpty(aItem.userPicUrl))
						PostLifeApplication.domainUser.userIconUrl = aItem.userPicUrl;
				}
				rememberMe();
				alertLoginSuccess();
				// A pending container action is replayed once as an event and then cleared, and
				// this widget is removed instead of stepping back.
				if (container.action != null) {
					UleEventAction mUleEventAction = new UleEventAction(
							container.action);
					container.alertUleEvent(mUleEventAction);
					container.action = null;
					container.removeView(WXlinkWgt.this);
				} else {
					if (task != null) {
						// post queues the task on the view's message queue, so it runs after
						// loginBack has already sent "true" and stepped back.
						post(task);
						loginBack();
					} else {
						loginBack();
					}

				}
			}

			@Override
			public void Failure(httptaskresult aResult) {
				uleappcontext.endLoading();
				// A failed icon request still counts as a completed login, because the bind
				// already succeeded; only the icon URL stays unchanged.
				alertLoginSuccess();
				if (container.action != null) {
					container.alertUleEvent(new UleEventAction(container.action));
					container.action = null;
					container.removeView(WXlinkWgt.this);
				} else {
					if (task != null) {
						post(task);
					}
					loginBack();
				}
			}
		});

		try {
			as.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void alertLoginSuccess() {
		if (container != null)
			{
			container.alertUleEvent(new UleEventUserLogin(513,PostLifeApplication.domainUser));
		}
	}
	
	private void loginBack() {
		// Does nothing without a container. Otherwise it sends "true" to the web side first, which
		// also sets isBack, and then steps back.
		if (container != null){
			web4LoginBack();
			container.stepBack();
		}
	}
	
	private void web4LoginBack() {
		isBack = true;
		if (container != null) {
			container.alertUleEvent(new UleEventWebLogin("true"));
		}
	}
}
