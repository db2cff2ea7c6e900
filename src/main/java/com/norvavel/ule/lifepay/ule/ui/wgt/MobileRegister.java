/*
 * Lets the user bind a mobile number by entering it together with a six-character SMS code. The
 * send button checks the number, requests a code and starts an SMS reader whose result fills the
 * code field and submits at once; the login button submits by hand. Register checks both fields
 * and uses the registering flag so that only one bind request is open at a time. On a "0000" reply
 * the binding is saved, the optional LoginSuccessTask is posted and the container steps back.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncGetCodeForBindService;
import com.norvavel.ule.api.ule.service.AsyncRosterBindMobileService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.mobile.ReadSms;
import com.norvavel.ule.lifepay.ule.ui.action.task.LoginSuccessTask;
import com.norvavel.ule.lifepay.ule.ui.view.GetValidateCodeButton;

import java.util.Map;

/**
 * 手机注册
 */
public class MobileRegister extends BaseWgt implements View.OnClickListener {
	private EditText register_phone_num;
	private EditText register_security_code;
	private GetValidateCodeButton register_send_mms;
	private Button register_login;
	// 手机号码
	private String telephone_number;
	// 验证码
	private String security_code;
	private PostLifeApplication app;
	/**
	 * Optional follow-up run after a successful bind; it is set by startFromAction or
	 * setExecuteSuccessTask.
	 */
	private LoginSuccessTask task;
	// 绑定请求进行中
	private boolean registering;

	public MobileRegister(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MobileRegister(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MobileRegister(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		app = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_mobile_register, this);
		register_phone_num = (EditText) findViewById(R.id.mobile_register_phone_num);
		register_security_code = (EditText) findViewById(R.id.mobile_register_security_code);
		register_send_mms = (GetValidateCodeButton) findViewById(R.id.mobile_register_send_mms);
		register_login = (Button) findViewById(R.id.mobile_register_login);
		setViewListener();
	}

	private void setViewListener() {
		register_send_mms.setOnClickListener(this);
		register_login.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == register_send_mms) {
			// checkPhoneInput also stores the trimmed number that getSmsValidateCode then sends,
			// so this order matters.
			if (checkPhoneInput()) {
				getSmsValidateCode();
				ReadSms readSms = new ReadSms((Activity) getContext());
				readSms.read();
				readSms.setCodeListener(new ReadSms.IGetCode() {

					@Override
					public void getCode(String code) {
						UleLog.error("code", "received");
						// The received code is submitted straight away; Register still checks it
						// and respects the in-flight flag.
						register_security_code.setText(code);
						Register();
					}
				});
			}
		} else if (v == register_login) {
			// While a request is in flight, further taps are ignored by Register.
			Register();
		}
	}

	/**
	 * 注册
	 */
	private void Register() {
		// The flag is set before the request starts, so a second tap or SMS callback in the
		// meantime stops here; it is cleared in Success, in Failure, or when getData throws.
		if (!registering && checkInput()) {
			registering = true;
			goRegister();
		}
	}

	/**
	 * 判断输入框数据格式
	 */
	private boolean checkInput() {
		// Short-circuits: if the number fails, the code is not checked, so only one toast appears.
		return checkPhoneInput() && checkValidateCode();
	}

	/**
	 * 检查验证码格式
	 */
	private boolean checkValidateCode() {
		// Only length is checked: "12345" gives the right-code toast, and any six characters pass.
		security_code = register_security_code.getText().toString().trim();
		if (null == security_code || security_code.equals("")) {
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_validate_code_first));
			return false;
		} else if (security_code.length() != 6) {
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_right_validate_code));
			return false;
		}

		return true;
	}

	/**
	 * 判断手机号格式
	 */
	private boolean checkPhoneInput() {
		// The trimmed field is stored even when the check fails; only emptiness and an
		// 11-character length are tested.
		telephone_number = register_phone_num.getText().toString().trim();
		if (null == telephone_number || telephone_number.equals("")) {
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_phone_number_first));
			return false;
		} else if (telephone_number.length() != 11) {
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_right_phone_number));
			return false;
		}
		return true;
	}

	/**
	 * 获取短信验证码
	 */
	private void getSmsValidateCode() {
		AsyncGetCodeForBindService hasRegisterByMobileService = new AsyncGetCodeForBindService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, 
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, 
				"register" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId, 
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				telephone_number);
		hasRegisterByMobileService
				.setGetCodeForBindServiceLinstener(new AsyncGetCodeForBindService.GetCodeForBindServiceLinstener() {

					public void Success(httptaskresult arg0, ResultViewModle arg1) {
						app.endLoading();
						// Success locks the send button via setDisable; any other code shows the
						// server's returnMessage.
						if (arg1.returnCode.equals("0000")) {
							register_send_mms.setDisable();
							app.openToast(getContext(), getResources()
									.getString(R.string.get_validate_code_sucess));
						} else {
							app.openToast(getContext(), arg1.returnMessage);
						}

					}

					public void Start(httptaskresult arg0) {

					}

					public void Failure(httptaskresult arg0) {
						app.endLoading();
						app.openToast(getContext(),
								getResources().getString(R.string.net_error));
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
		// Uses the number and code stored by the last checkInput, plus the current user ID.
		AsyncRosterBindMobileService as = new AsyncRosterBindMobileService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, 
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, 
				"register" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId, 
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, telephone_number,
				security_code);
		as.setHttps(true);
		as.setRosterBindMobileServiceLinstener(new AsyncRosterBindMobileService.RosterBindMobileServiceLinstener() {

			public void Success(httptaskresult arg0, ResultViewModle arg1) {
				app.endLoading();
				// Cleared before the result is checked, so a rejected code can be corrected and
				// sent again.
				registering = false;
				if (arg1.returnCode.equals("0000")) {
					app.openToast(getContext(), getResources().getString(R.string.register_UserRegistSuccess));
					registerSuccess();
				} else {
					app.openToast(getContext(), arg1.returnMessage);
				}
			}

			public void Start(httptaskresult arg0) {
				app.startLoading(getContext());

			}

			public void Failure(httptaskresult arg0) {
				app.endLoading();
				registering = false;
				app.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});
		try {
			as.getData();
		} catch (Exception e) {
			// Without this reset, a throwing getData would leave registering true and block every
			// later attempt.
			registering = false;
			e.printStackTrace();
		}
	}

	/**
	 * 处理注册成功后的逻辑
	 */
	private void registerSuccess() {
		// 保存手机绑定信息
		app.saveMobileBindStatus("true");
		// The task is posted to this view's message queue instead of running inline, so it runs
		// after this method returns.
		if (task != null) {
			this.post(task);
		}
		// Both calls are null-guarded, so a page opened without a task or container still saves
		// the binding.
		if (container != null) {
			container.stepBack();
		}
	}

	@Override
	public int leftBackVisibility() {
		return VISIBLE;
	}

	@Override
	public void onBringToFront() {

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
		return 0;
	}

	@Override
	public void onAddToStack() {

	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.mobile_login_register_title);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
		// params must be non-null here; a missing "loginTask" entry leaves task null, which
		// registerSuccess handles.
		task = (LoginSuccessTask) params.get("loginTask");
	}

	@Override
	public String getPageName() {
		return "MOBILE_REGISTER";
	}

	/**
	 * Alternative to the "loginTask" parameter; whichever of the two is called last wins.
	 */
	public void setExecuteSuccessTask(LoginSuccessTask task) {
		this.task = task;
	}

}
