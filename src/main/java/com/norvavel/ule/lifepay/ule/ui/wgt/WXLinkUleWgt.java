/*
 * Links a user who arrived through WeChat to an existing account, using a typed username and
 * password. setData must supply the WeChat user info, and optionally a follow-up task, before
 * login runs. Credentials pass local checks, are DES-encrypted, and are sent with the unionid. A
 * 0000 reply stores the user, may remember the username, and fetches the avatar URL. Whether that
 * fetch succeeds or fails, login events are broadcast, and then the container's pending action is
 * replayed, the task is posted, or the page steps back. The isBack flag decides what the back key
 * reports.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.secret.DESSecret;
import com.norvavel.ule.api.base.service.AsyncShoppingLogin4getUserIconService;
import com.norvavel.ule.api.base.service.AsyncShoppingLoginBandUleByWeixin;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.UserUrl;
import com.norvavel.ule.common.base.domain.UserViewModle;
import com.norvavel.ule.common.base.domain.WXUserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.action.task.LoginSuccessTask;
import com.norvavel.ule.lifepay.ule.ui.view.StateButton;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventUserLogin;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventWebLogin;

import java.net.URLEncoder;
import java.util.Map;

public class WXLinkUleWgt extends BaseWgt implements android.view.View.OnClickListener {

	// 登录相关
	private Button loginButton;
	private TextView findPwd;
	private EditText username;
	private EditText userpwd;
	private StateButton pwdStateBtn; // 显示密码

	/**
	 * Written by login and by each validate method, which re-read the fields and overwrite these
	 * values each time.
	 */
	private String user, password; // 用户名、密码

	private PostLifeApplication uleappcontext;

	/**
	 * Optional work posted to the UI queue after a successful link, used when the container has no
	 * pending action.
	 */
	private LoginSuccessTask task;
	/**
	 * Becomes true once a web-login result has been sent or the back key has been handled. After
	 * that, onBackKeyDown no longer reports a cancelled login.
	 */
	private boolean isBack = false;

	private WXUserInfo wxUserInfo;

	public WXLinkUleWgt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WXLinkUleWgt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WXLinkUleWgt(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {

		uleappcontext = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_wxlinkule_layout, this);
		loginButton = (Button) findViewById(R.id.login_login);
		username = (EditText) findViewById(R.id.user);
		userpwd = (EditText) findViewById(R.id.pw);
		pwdStateBtn = (StateButton) findViewById(R.id.login_pwd_show_check);
		// Drawables are given in off, on order. The state starts off, and turning it on selects
		// the visible-password input type in the listener below.
		pwdStateBtn.setDrawable(new int[] { R.drawable.ulife_login_key_off,
				R.drawable.ulife_login_key_on });
		pwdStateBtn.setState(false);
		findPwd = (TextView) findViewById(R.id.login_find_pwd);
		findPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		setViewListener();
	}
	
	
	/**
	 * Must run before the login button is used, because getWXonUleUserInfo dereferences
	 * wxUserInfo.unionid.
	 */
	public void setData(WXUserInfo wxUserInfo,LoginSuccessTask task){
		this.wxUserInfo = wxUserInfo ;
		this.task = task ;
	}


	private void setViewListener() {
		loginButton.setOnClickListener(this);
		findPwd.setOnClickListener(this);

		pwdStateBtn.setOnStateChangeListener(new StateButton.OnStateChangeListener() {

			@Override
			public void onStateChange(StateButton stateButton, boolean isOn) {
				if (isOn) {
					// 显示密码
					userpwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					// 隐藏密码
					userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

				}
				// Changing the input type can reset the caret, so it is moved back to the end of
				// the text.
				moveCursor();
			}
		});
	}

	private void moveCursor() {
		if (userpwd != null) {
			Editable etext = userpwd.getText();
			// An empty field is left alone. With five characters, the selection becomes 5, just
			// after the last character.
			if (etext.length() >= 1) {
				Selection.setSelection(etext, etext.length());
			}
		}
	}

	public void onClick(View view) {

		if (view == loginButton) {
			login();
		} else if (view == findPwd) {
			if (container != null) {
				container.switchView(FindLoginPwd.class);
			}
		}
	}

	private void login() {
		user = username.getText().toString();
		// Only emptiness is checked here; the username's format matters later, in rememberInfo.
		if (TextUtils.isEmpty(user)) {
			uleappcontext.openToast(getContext(), getResources()
					.getString(R.string.login_account_error));
			return;
		}

		if (!validatePwd()) {
			uleappcontext.openToast(getContext(), getResources().getString(
					R.string.login_pwd_format_error));
			return;
		}
		getWXonUleUserInfo(wxUserInfo);
	}

	private boolean validateEmail() {
		user = username.getText().toString();
		if (user != null && user.indexOf("@") > 0) {
			return true;
		} else {
			return false;
		}
	}

	private boolean validateTelNum() {
		user = username.getText().toString();
		if (user != null && user.length() == 11) {
			return true;
		} else {
			return false;
		}
	}

	private boolean validatePwd() {

		// The text is trimmed before the length check, so six spaces fail while abc123 passes.
		password = userpwd.getText().toString().trim();
		if (password != null && password.length() >= 6) {
			return true;
		} else {
			return false;
		}
	}

	private void getWXonUleUserInfo(WXUserInfo wxUserInfo) {
		String encodeUserName = "";
		String encodeUserPas = "";
		try {
			// Username and password are each DES-encrypted with the key argument and the
			// application-wide PostLifeApplication.iv, then URL-encoded.
			encodeUserName = URLEncoder.encode(DESSecret.encryptDES(
					username.getText().toString(), "YOUR_KEY",
					PostLifeApplication.iv));
			encodeUserPas = URLEncoder
					.encode(DESSecret.encryptDES(userpwd.getText().toString(),
							"YOUR_KEY", PostLifeApplication.iv));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AsyncShoppingLoginBandUleByWeixin service = new AsyncShoppingLoginBandUleByWeixin(
				PostLifeApplication.config.SERVER_ULE,PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"login" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				wxUserInfo.unionid, encodeUserName, encodeUserPas);
		service.setHttps(true);
		service.setJudgeUserByOpenIdListener(new AsyncShoppingLoginBandUleByWeixin.LoginBandUleByWeixinListener() {

			@Override
			public void Success(httptaskresult result, UserViewModle item) {
				loginResultParse(item, false);
			}

			@Override
			public void Start(httptaskresult result) {
				uleappcontext.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.endLoading();
					uleappcontext.openToast(getContext(), getResources()
							.getString(R.string.net_error));
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
		}
	}

	private void loginResultParse(UserViewModle item, boolean isLoginByMobile) {

		// On 0000 the loading indicator is left running, and getUserUrl's callbacks end it. Any
		// other code ends it here and shows the server's returnMessage as a toast.
		if (item.returnCode.equals("0000")) {
			loginSuccess(item, isLoginByMobile);
		} else {
			uleappcontext.endLoading();
			loginFailure(item);
		}
	}

	/**
	 * Hides the soft keyboard for the given field's window and then clears focus from this widget.
	 */
	public void cancelKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		clearFocus();
	}

	/**
	 * 登录成功
	 */
	private void loginSuccess(UserViewModle item, boolean isLoginByMobile) {

		// The order is: hide both keyboards, record the login in the application, remember the
		// username, then fetch the avatar. The avatar callback finishes navigation.
		cancelKeyboard(username);
		cancelKeyboard(userpwd);

		uleappcontext.loginSuccess(item.UserInfo);
		rememberInfo();
		getUserUrl(item.UserInfo.userID);

	}

	/**
	 * 登录失败
	 */
	private void loginFailure(UserViewModle item) {
		uleappcontext.openToast(getContext(), item.returnMessage);
	}

	/**
	 * 记住登录信息
	 */
	private void rememberInfo() {
		UleLog.error("LOGIN", "rmb");
		// 本地记住用户信息
		if (validateEmail() || validateTelNum()) {
			rememberMe();
		}
	}

	/**
	 * 记住：1、邮箱 2、手机号
	 */
	private void rememberMe() {
		// Saves a remember flag, the typed username, and the current domainUser.
		uleappcontext
				.setSharedPreferences("isrememberMe", "rememberMe");
		uleappcontext.setSharedPreferences("isAlreadyLogin", username
				.getText().toString());
		uleappcontext.saveLogin(PostLifeApplication.domainUser);
	}

	private void getUserUrl(String userId) {
		AsyncShoppingLogin4getUserIconService service = new AsyncShoppingLogin4getUserIconService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "login"
						+ PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), userId);
		// 获取用户头像
		service.setHttps(true);
		service.setLoginBy4getUserIconServiceLinstener(new AsyncShoppingLogin4getUserIconService.LoginBy4getUserIconServiceLinstener() {

			@Override
			public void Success(httptaskresult result, UserUrl item) {

				uleappcontext.endLoading();
				// The avatar URL is applied only for a 0000 reply with a non-empty userPicUrl; the
				// rest of the flow runs either way.
				if (item != null && item.returnCode.equals("0000")) {
					if (!TextUtils.isEmpty(item.userPicUrl))
						PostLifeApplication.domainUser.userIconUrl = item.userPicUrl;
				}
				rememberInfo();
				alertLoginSuccess();
				// Navigation priority: first, a pending container action is replayed and cleared,
				// and this view is removed. Otherwise, a task is posted to the UI queue before
				// stepping back. Otherwise, the page just steps back.
				if (container.action != null) {
					UleEventAction uleEventAction = new UleEventAction(
							container.action);
					container.alertUleEvent(uleEventAction);
					container.action = null;
					container.removeView(WXLinkUleWgt.this);
				} else if (task != null) {
					post(task);
					loginBack();
				} else {
					loginBack();
				}
			}

			@Override
			public void Start(httptaskresult result) {
			}

			// Follows the same navigation as success but skips the avatar update and rememberInfo.
			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.endLoading();
				alertLoginSuccess();
				if (container.action != null) {
					UleEventAction uleEventAction = new UleEventAction(
							container.action);
					container.alertUleEvent(uleEventAction);
					container.action = null;
					container.removeView(WXLinkUleWgt.this);
				} else if (task != null) {
					post(task);
					loginBack();
				} else {
					loginBack();
				}
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a user-login event with code 513 carrying domainUser, followed by a plain event 74597.
	 */
	private void alertLoginSuccess() {
		if (container != null) {
			container.alertUleEvent(new UleEventUserLogin(
					513,
					PostLifeApplication.domainUser));
			container.alertUleEvent(new UleEvent(74597));
		}
	}

	/**
	 * Reports a successful web login, then pops this page; with no container, nothing happens.
	 */
	private void loginBack() {
		if (container != null) {
			web4LoginBack();
			container.stepBack();
		}
	}

	/**
	 * Pops the page first, then reports a failed web login. It returns false only when there is no
	 * container, and it sets isBack either way.
	 */
	private boolean notLoginBack() {
		boolean handled = false;
		isBack = true;
		if (container != null) {
			handled = true;
			container.stepBack();
			container.alertUleEvent(new UleEventWebLogin("false"));
		}
		return handled;
	}

	private void web4LoginBack() {
		isBack = true;
		if (container != null) {
			container.alertUleEvent(new UleEventWebLogin("true"));
		}
	}

	@Override
	public boolean onBackKeyDown() {
		// The first back press is consumed by notLoginBack. Once isBack is true, or when there is
		// no container, the base handling runs.
		if (!isBack && notLoginBack()) {
			return true;
		} else {
			return super.onBackKeyDown();
		}
	}

	@Override
	public void onDestory() {

	}

	@Override
	public void onDispose() {

	}

	@Override
	public void onSentToBack() {

	}

	@Override
	public void onBringToFront() {

	}

	@Override
	public void onAddToStack() {

	}

	@Override
	public int getLifeCycle() {
		return 0;
	}

	@Override
	public int leftBackVisibility() {
		return GONE;
	}

	@Override
	public boolean needLogin() {
		// Reachable without a logged-in user, since this page performs the login.
		return false;
	}

	@Override
	public String getPageName() {
		return "LOGIN";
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
	protected void startFromAction(Map<String, Object> param) {

	}

	@Override
	public View setRightView() {
		return null;
	}

}
