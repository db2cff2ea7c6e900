/*
 * Shows a recharge page in a WebView and, with it, a phone-binding form whose visibility depends
 * on the caller's "exist" flag and the app's login and binding state. Tapping the code button
 * while logged in checks the number, requests an SMS code and starts an SMS reader that fills the
 * code field. A six-character code, whether typed or received, fires the text watcher. The watcher
 * checks the number and sends the bind request, whose callbacks keep isRegister up to date to
 * block a repeat of the same submission. On a "0000" reply the binding is saved, an event carrying
 * the number is raised on the container and the page steps back.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncGetCodeForBindService;
import com.norvavel.ule.api.ule.service.AsyncRosterBindMobileService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.mobile.ReadSms;
import com.norvavel.ule.lifepay.ule.ui.view.GetValidateCodeButton;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventMobileRegister;

import java.util.Map;

/**
 * 话费充值栏目类
 */
public class MobileRechargeRule extends BaseWgt implements View.OnClickListener {

	/**
	 * Form holding the number, the code and the button; it is hidden once binding is confirmed
	 * (see startFromAction, onResume and onBringToFront).
	 */
	private RelativeLayout validateLayout;
	private GetValidateCodeButton getValidateBtn;
	private EditText validatePhoneInput;
	private EditText validateCode;

	private WebView webview;

	/**
	 * True from the bind request's Start callback until its Success or Failure; the text watcher
	 * reads it to avoid resubmitting the same number and code.
	 */
	private boolean isRegister = false;
	/**
	 * Number and code of the latest bind attempt; goRegister sends them and registerSuccess puts
	 * the number into the event.
	 */
	private String telephone_number = "";
	private String security_code = "";
	private String url = "";
	private String titleStr = "";
	/**
	 * Raw "exist" parameter; Boolean.valueOf maps null, or anything other than "true" in any case,
	 * to false, which keeps the form visible.
	 */
	private String exist = "";

	private PostLifeApplication app;

	private final String TAG = "MobileRechargeRule";

	public MobileRechargeRule(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MobileRechargeRule(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MobileRechargeRule(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		app = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_mobilerechargerule_layout, this);
		validateLayout = (RelativeLayout) findViewById(R.id.mobile_recharge_validate_phonenum_layout);
		getValidateBtn = (GetValidateCodeButton) findViewById(R.id.mobile_recharge_getValidate);
		validatePhoneInput = (EditText) findViewById(R.id.mobile_recharge_phoneNum);
		validateCode = (EditText) findViewById(R.id.mobile_recharge_validate_code);
		webview = (WebView) findViewById(R.id.mobile_recharge_webview);
		setViewListener();
		webViewSetting();
		resizeDummyFoot(context);

	}

	/**
	 * 添加事件监听
	 */
	private void setViewListener() {
		getValidateBtn.setOnClickListener(this);
		validateCode.addTextChangedListener(new TextWatcher() {

			// Fires on every change, including setText from the SMS reader. Example: with
			// isRegister true and 13800000000/123456 stored, the same input again is skipped, but
			// editing either value lets a new request through; a mobile that is already bound
			// blocks every request.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 输入满6位验证码且未绑定时自动注册，同一号码和验证码正在注册时不重复提交
				if (s.toString().trim().length() == 6
						&& !app.mobileIsBind()
						&& (!isRegister
								|| !telephone_number
										.equals(validatePhoneInput.getText()
												.toString().trim()) || !security_code
									.equals(s.toString().trim()))) {
					// The stored number and code are replaced only after the number passes
					// validation.
					String phoneInput = validatePhoneInput.getText().toString()
							.trim();
					// If the check fails, a toast is shown and the previous number and code stay
					// stored.
					if (checkPhoneInput(phoneInput)) {
						telephone_number = phoneInput;
						security_code = s.toString().trim();
						goRegister();
					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	@SuppressLint("NewApi")
	private void webViewSetting() {
		// Ties the app's loading indicator to page loads: it starts when each page starts and ends
		// when each page finishes.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				app.startLoading(getContext());
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				app.endLoading();
			}
		});
		// Zoom controls, a wide viewport and overview mode let a wide page fit the screen and
		// still be zoomed; JavaScript is enabled for the loaded page.
		WebSettings webSettings = webview.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
	}

	private void resizeDummyFoot(Context context) {
	}

	@Override
	public void onClick(View v) {
		// Only taps on the code button count, and only while logged in; otherwise the tap does
		// nothing.
		if (v == getValidateBtn && app.islogin()) {
			// The field is stored before it is checked, so an invalid entry still replaces
			// telephone_number.
			telephone_number = validatePhoneInput.getText().toString().trim();
			if (checkPhoneInput(telephone_number)) {
				getSmsValidateCode(telephone_number);
				// The SMS reader is built from the hosting Activity, so getContext() must be one;
				// otherwise the cast throws ClassCastException.
				ReadSms readSms = new ReadSms((Activity) getContext());
				readSms.read();
				readSms.setCodeListener(new ReadSms.IGetCode() {

					@Override
					public void getCode(String code) {
						UleLog.error("code", "received");
						getValidateBtn.cancel();
						// Setting the text fires the code watcher, so a six-character code here
						// leads straight to the bind request.
						validateCode.setText(code);
					}
				});
			}
		}
	}

	/**
	 * Only emptiness and length are checked: "1380000000" (10 characters) gives the right-number
	 * toast, while any 11 characters pass.
	 */
	private boolean checkPhoneInput(String phoneNum) {
		if (null == phoneNum || phoneNum.equals("")) {
			app.openToast(getContext(),
					getResources().getString(
							R.string.login_pls_input_phone_number_first));
			return false;
		} else if (phoneNum.length() != 11) {
			app.openToast(getContext(),
					getResources().getString(
							R.string.login_pls_input_right_phone_number));
			return false;
		}

		return true;
	}

	/**
	 * 获取短信验证码
	 * 
	 * @param telephone_number
	 *            手机号码
	 */
	private void getSmsValidateCode(String telephone_number) {
		AsyncGetCodeForBindService hasRegisterByMobileService = new AsyncGetCodeForBindService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "register"
						+ PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				telephone_number);
		hasRegisterByMobileService
				.setGetCodeForBindServiceLinstener(new AsyncGetCodeForBindService.GetCodeForBindServiceLinstener() {

					public void Success(httptaskresult arg0, ResultViewModle arg1) {
						app.endLoading();
						// Only "0000" counts as success and locks the code button through
						// setDisable; any other code shows the server's returnMessage.
						if (arg1.returnCode.equals("0000")) {
							getValidateBtn.setDisable();
							app.openToast(getContext(),
									getResources().getString(
											R.string.get_validate_code_sucess));
						} else {
							app.openToast(getContext(), arg1.returnMessage);
						}

					}

					public void Start(httptaskresult arg0) {

					}

					public void Failure(httptaskresult arg0) {
						app.endLoading();
						app.openToast(getContext(), getResources().getString(
								R.string.net_error));

					}
				});
		try {
			hasRegisterByMobileService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册
	 */
	private void goRegister() {
		// Sends the current user's ID plus the stored number and code; setHttps(true) is applied
		// before the call.
		AsyncRosterBindMobileService as = new AsyncRosterBindMobileService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "register"
						+ PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, telephone_number,
				security_code);
		as.setHttps(true);
		as.setRosterBindMobileServiceLinstener(new AsyncRosterBindMobileService.RosterBindMobileServiceLinstener() {

			public void Success(httptaskresult arg0, ResultViewModle arg1) {
				// Cleared before the result is checked, so after a rejected code the same pair can
				// be submitted again.
				isRegister = false;
				app.endLoading();
				if (arg1.returnCode.equals("0000")) {
					app.openToast(getContext(), getResources().getString(
							R.string.register_UserRegistSuccess));
					registerSuccess();
				} else {
					app.openToast(getContext(), arg1.returnMessage);
				}
			}

			public void Start(httptaskresult arg0) {
				isRegister = true;
				app.startLoading(getContext());

			}

			public void Failure(httptaskresult arg0) {
				isRegister = false;
				app.endLoading();
				app.openToast(getContext(),
						getResources().getString(R.string.net_error));
			}
		});
		try {
			as.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理注册成功后的逻辑
	 */
	private void registerSuccess() {
		// 保存手机绑定信息
		app.saveMobileBindStatus("true");
		UleEventMobileRegister event = new UleEventMobileRegister(
				telephone_number);
		// The event carries the bound number to the container before stepBack leaves this page.
		container.alertUleEvent(event);
		container.stepBack();
	}

	@Override
	public int leftBackVisibility() {
		return VISIBLE;
	}

	@Override
	public void onBringToFront() {
		UleLog.debug(TAG, "onBringToFront");

		// 再次判断是否绑定手机号
		if (Boolean.valueOf(exist) && app.islogin() && app.mobileIsBind()) {
			// Hidden only when all three hold: exist is "true", the user is logged in and the
			// mobile is bound; for example, a null exist keeps the form visible.
			validateLayout.setVisibility(View.GONE);
		} else {
			validateLayout.setVisibility(View.VISIBLE);
		}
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
	public View setRightView() {
		return null;
	}

	@Override
	public void onSentToBack() {

	}

	@Override
	public int getLifeCycle() {
		return 3;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applies the same rule as onBringToFront, so the form state is refreshed when the host
		// resumes.
		UleLog.debug(TAG, "onResume");

		// 再次判断是否绑定手机号
		if (Boolean.valueOf(exist) && app.islogin() && app.mobileIsBind()) {
			validateLayout.setVisibility(View.GONE);
		} else {
			validateLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.mobilerechargerule_title);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {

		UleLog.debug(TAG, "startFromAction");

		// A null map leaves url, title and exist unchanged and loads nothing.
		if (null != params) {
			url = (String) params.get("url");

			titleStr = (String) params.get("title");

			exist = (String) params.get("exist");

			// A null or empty title keeps the default from getTitleString.
			if (!TextUtils.isEmpty(titleStr)) {
				this.changeTitleText(titleStr);
			}

			// The page is loaded before visibility is decided, so it starts loading whether or not
			// the form is shown.
			webview.loadUrl(this.url);

			// 判断是否绑定手机号
			if (Boolean.valueOf(exist) && app.islogin() && app.mobileIsBind()) {
				validateLayout.setVisibility(View.GONE);
			} else {
				validateLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public String getPageName() {
		return "";
	}

}
