/*
 * A registration screen that checks a mobile number, password, confirmation and SMS code, then
 * drives a chain of asynchronous service calls. Tapping the send-code button asks the server
 * whether the number is already registered and requests an SMS only when the answer is "0".
 * Tapping submit encrypts the credentials, registers, then logs in with the same encrypted values.
 * The check methods store trimmed input in fields that the later requests read, so a check must
 * run before each request. The loading indicator is started by the first request of each chain and
 * ended by whichever callback finishes it.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.secret.DESSecret;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingHasRegisterByMobileService;
import com.norvavel.ule.api.ule.service.AsyncShoppingLoginByMobileService;
import com.norvavel.ule.api.ule.service.AsyncShoppingRegisterCodeService;
import com.norvavel.ule.api.ule.service.AsyncShoppingRegisterCommonService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserViewModle;
import com.norvavel.ule.common.ule.domain.RegisterCheckModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.view.GetValidateCodeButton;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventUserLogin;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.net.URLEncoder;
import java.util.Map;

public class Register extends BaseWgt implements View.OnClickListener {

	private EditText register_phone_num;
	private EditText register_password;
	private EditText register_confirm_password;
	private EditText register_security_code;
	private EditText register_user_nickname;
	private TextView register_rule;
	private GetValidateCodeButton register_send_mms;
	private Button register_login;

	private PostLifeApplication app;
	/**
	 * Filled only by the check methods (number, password, confirmation, code), and read later by
	 * the request builders and by the confirmation comparison.
	 */
	private String telephone_number;
	private String password;
	private String confirm_password;
	private String security_code;
	/**
	 * Copied from telephone_number when the form is submitted, so registerSuccess attaches the
	 * submitted number even if the send-code path stores a new one while the requests are running.
	 */
	private String loginMobile = "";
	private final String TAG = "Register";
	/**
	 * These three hold the DES-encrypted, URL-encoded number, password and confirmation.
	 * goRegister resets them to "" first, so any value not reached before an encryption exception
	 * is sent as "".
	 */
	private String name = "";
	private String pwd = "";
	private String confirmpwd = "";
	public Register(Context context) {
		super(context);
	}

	public Register(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Register(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		app = PostLifeApplication.getApp(context);
		// Inflation must come before the lookups below, because findViewById searches the children
		// that this call adds. setTVStyle then reads the inflated rule text.
		inflate(context, R.layout.ulife_wgt_register, this);
		register_phone_num = (EditText) findViewById(R.id.register_phone_num);
		register_password = (EditText) findViewById(R.id.register_password);
		register_confirm_password = (EditText) findViewById(R.id.register_confirm_password);
		register_security_code = (EditText) findViewById(R.id.register_security_code);
		register_user_nickname = (EditText) findViewById(R.id.register_user_nickname);
		register_rule = (TextView) findViewById(R.id.register_rule);
		register_send_mms = (GetValidateCodeButton) findViewById(R.id.register_send_mms);
		register_login = (Button) findViewById(R.id.register_login);
		setTVStyle(context);
		setViewListener();
	}
	/**
	 * 设置textview文字样式
	 * @param context
	 */
	private void setTVStyle(Context context){
		// The styled range runs from the first '邮' through the last '议', inclusive. For example,
		// with '邮' at index 5 and the last '议' at index 10, the span covers [5, 11). The layout
		// text needs both characters, because a start of -1 gives setSpan an invalid range.
		String text = register_rule.getText().toString();
		int start = text.indexOf('邮');
		int end = text.lastIndexOf('议') + 1;
		// AbsoluteSizeSpan with one int argument takes pixels, so 16sp is converted for the
		// current screen density first.
		int tetxSize = UtilTools.sp2px(context, 16);
		Spannable word = new SpannableString(text);
		// 设置字体大小
		word.setSpan(new AbsoluteSizeSpan(
				tetxSize), start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// 设置字体颜色
		word.setSpan(new ForegroundColorSpan(0xFF333333), start,
				end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		register_rule.setText(word);
	}
	/**
	 * 设置监听
	 */
	private void setViewListener(){
		// All three views share this listener, and onClick tells them apart by identity.
		register_send_mms.setOnClickListener(this);
		register_login.setOnClickListener(this);
		register_rule.setOnClickListener(this);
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
	public int leftBackVisibility() {
		return View.VISIBLE;
	}

	@Override
	public View setRightView() {
		return null;
	}

	@Override
	public int getLifeCycle() {
		return 0;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.login_register_title);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {

	}

	@Override
	public void onClick(View v) {
		// The send-code path checks only the phone field. Password and code are not needed until
		// submit.
		if(v == register_send_mms){
			// 获取校验码
			if(checkPhoneInput()){
				checkRegistered();
			}
		}else if(v == register_login){
			if(checkInput()){
				goRegister();
			}
		} else if (v == register_rule){
			// Opens the user agreement page by sending an action to the container that names the
			// host activity, the ProductDetail widget and the url and title parameters.
			Action act = new Action();
			act.actyName = ProductActivity.class.getName();
			act.wgtClass = ProductDetail.class.getName();
			act.parameters.put("url", "http://www.mall.example/help/xieyi.html");
			act.parameters.put("title", "用户协议");
			UleEventAction uleEventAction = new UleEventAction(act);
			container.alertUleEvent(uleEventAction);
		}

	}
	/**
	 * 提交前，检查所有填写内容
	 * @return
	 */
	private boolean checkInput(){
		// The order matters. checkConfirmPwdInput compares against the password field, which
		// checkPwdInput refreshes first. Because of short-circuiting, only the first failing check
		// shows a toast.
		if(checkPhoneInput() && checkValidateCode() && checkPwdInput() && checkConfirmPwdInput())
			return true;
		else 
			return false;
	}

	/**
	 * 检查密码是否正确
	 * @return
	 */
	private boolean checkPwdInput(){
		// Length is measured after trimming, and 6 to 20 characters inclusive are accepted. For
		// example, "  abc123  " trims to 6 characters and passes.
		password = register_password.getText().toString().trim();
		if(password == null || password.equals("")){
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_pwd_first));
			return false;
		}else if(password.length() < 6 || password.length() > 20){
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_pwd_length));
			return false;
		}else 
			return true;
	}
	/**
	 * 检查确认密码是否正确
	 * @return
	 */
	private boolean checkConfirmPwdInput(){
		confirm_password = register_confirm_password.getText().toString().trim();
		if(confirm_password == null || confirm_password.equals("")){
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_confirm_pwd_first));
			return false;
		}else if(! confirm_password.equals(password)){
			app.openToast(getContext(), getResources().getString(R.string.login_new_pwd_error));
			return false;
		}else 
			return true;
	}
	/**
	 * 检查验证码是否正确
	 * @return
	 */
	private boolean checkValidateCode(){
		security_code = register_security_code.getText().toString().trim();
		if(security_code == null || security_code.equals("")){
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_validate_code_first));
			return false;
		}else if(security_code.length() != 6){
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_right_validate_code));
			return false;
		}
		return true;
	}
	/**
	 * 检查电话号码是否正确
	 * @return
	 */
	private boolean checkPhoneInput(){
		telephone_number = register_phone_num.getText().toString().trim();
		if(telephone_number == null || telephone_number.equals("")){
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_phone_number_first));
			return false;
		}else if(telephone_number.length() != 11){
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_right_phone_number));
			return false;
		}
		return true;
	}
	/**
	 * 判断手机号码是否已经注册
	 */
	private void checkRegistered() {

		// Uses the telephone_number just stored by checkPhoneInput in onClick.
		AsyncShoppingHasRegisterByMobileService hasRegisterByMobileService = new AsyncShoppingHasRegisterByMobileService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "register"
						+ PostLifeApplication.MSGID,
						PostLifeApplication.config.marketId,
						PostLifeApplication.dev.deviceInfo.deviceinfojson(), telephone_number);

		hasRegisterByMobileService
		.sethasRegisterByMobileServiceLinstener(new AsyncShoppingHasRegisterByMobileService.hasRegisterByMobileServiceLinstener() {

			@Override
			public void Success(httptaskresult result,
					RegisterCheckModle checkResult) {
				// On "0000", a hasRegist of "1" ends the loader and reports that the number is
				// taken. A hasRegist of "0" leaves the loader running and goes on to request the
				// SMS code.
				if (checkResult.returnCode.equals("0000")) {
					if (checkResult.hasRegist.equals("1")) {
						app.endLoading();
						Toast.makeText(getContext(), R.string.login_register_already_register, Toast.LENGTH_SHORT).show();
					} else if (checkResult.hasRegist.equals("0")) {
						getSmsValidateCode();
					}
				} else {
					app.endLoading();
					app.openToast(getContext(), checkResult.returnMessage);
				}
			}

			@Override
			public void Start(httptaskresult result) {
				// The loader started here is ended by this listener on failure or error, or
				// otherwise by getSmsValidateCode's callbacks.
				app.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				app.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});
		try {
			hasRegisterByMobileService.getData();
		} catch (Exception e) {
			// Exceptions thrown while starting the request are only printed, and nothing is shown
			// to the user.
			e.printStackTrace();
		}

	}
	/**
	 * 获取手机号码注册验证码
	 */
	private void getSmsValidateCode(){
		AsyncShoppingRegisterCodeService service = new AsyncShoppingRegisterCodeService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "register"
						+ PostLifeApplication.MSGID,
						PostLifeApplication.config.marketId,
						PostLifeApplication.dev.deviceInfo.deviceinfojson(), telephone_number);
		service.setRegisterCodeServiceLinstener(new AsyncShoppingRegisterCodeService.RegisterCodeServiceLinstener() {

			@Override
			public void Success(httptaskresult result, ResultViewModle resultModle) {

				// This callback closes the loader that checkRegistered's Start opened.
				app.endLoading();
				if (resultModle.returnCode.equals("0000")) {
					// setDisable is called only after the server accepts the request. On an error
					// code the button is left as it was, so the user can ask again.
					register_send_mms.setDisable();
					app.openToast(
							getContext(),
							getResources().getString(
									R.string.get_validate_code_sucess));
				} else {
					app.openToast(
							getContext(),
							resultModle.returnMessage);
				}
			}

			// No loader is started here because the one from checkRegistered is still showing.
			@Override
			public void Start(httptaskresult result) {
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				app.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 注册服务
	 */
	private void goRegister(){

		// Snapshot of the number for registerSuccess, taken before the asynchronous chain begins.
		loginMobile = telephone_number;
		name = "";
		pwd = "";
		confirmpwd = "";

		try {
			// Each value is DES-encrypted with the same key and the application IV, then
			// URL-encoded with the platform default charset for the request.
			name = URLEncoder.encode(DESSecret.encryptDES(telephone_number, "CHANGEME",
					PostLifeApplication.iv));
			pwd = URLEncoder.encode(DESSecret.encryptDES(password, "CHANGEME",
					PostLifeApplication.iv));
			confirmpwd = URLEncoder.encode(DESSecret.encryptDES(confirm_password, "CHANGEME",
					PostLifeApplication.iv));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The plain number and SMS code are sent alongside the encrypted name and passwords. The
		// remaining literals are passed through as they stand.
		AsyncShoppingRegisterCommonService.RegisterInfoForPostLife regster_info = new AsyncShoppingRegisterCommonService.RegisterInfoForPostLife("", name, pwd, confirmpwd, telephone_number, "", 
				security_code, "mobile", "11", "100041");

		AsyncShoppingRegisterCommonService service = new AsyncShoppingRegisterCommonService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "register"
						+ PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),regster_info);

		service.setRegisterCommonServerListener(new AsyncShoppingRegisterCommonService.RegisterCommonServerListener() {

			@Override
			public void Success(httptaskresult result,
					UserViewModle item) {
				// The loader is not ended on success because loginByMobile continues the chain,
				// and its callbacks end it.
				if (item.returnCode.equals("0000")) {
					app.openToast(getContext(), getResources().getString(R.string.register_UserRegistSuccess));
					loginByMobile();
				} else {
					app.endLoading();
					app.openToast(getContext(), item.returnMessage);
				}
			}

			@Override
			public void Start(httptaskresult result) {
				// This starts the loader for the whole register-then-login chain.
				app.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				app.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * 通过手机号码登陆
	 */
	private void loginByMobile() {

		AsyncShoppingLoginByMobileService service = new AsyncShoppingLoginByMobileService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "login"
						+ PostLifeApplication.MSGID,
						PostLifeApplication.config.marketId,
						PostLifeApplication.dev.deviceInfo.deviceinfojson(),name,pwd);
		// Logs in with the encrypted name and pwd prepared in goRegister, so it only makes sense
		// after that method has run.
		service.setLoginByMobileServiceLinstener(new AsyncShoppingLoginByMobileService.LoginByMobileServiceLinstener() {

			public void Success(httptaskresult result,UserViewModle item) {
				// The loader is ended before checking the result, so it closes on both a success
				// code and an error code.
				app.endLoading();
				if (item.returnCode.equals("0000")) {
					registerSuccess(item);
				} else {
					app.openToast(getContext(), item.returnMessage);
				}
			}

			@Override
			public void Start(httptaskresult result) {
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				app.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			// Unlike the other requests, a start-up exception here is sent to UleLog instead of
			// printStackTrace.
			UleLog.excaption(e);
		}
    }
	/**
	 * 登陆成功，通知登录事件并返回上一界面
	 * @param item
	 */
	private void registerSuccess(UserViewModle item) {
		// The number captured at submit time is written into the returned user info before the
		// application records the login.
		item.UserInfo.loginMobileNum = loginMobile;
		UleLog.debug("TAG","loginMobile"+ loginMobile);
		app.loginSuccess(item.UserInfo);
		// The bind status is saved as the string "true", not a boolean.
		app.saveMobileBindStatus("true");
		// Without a container, the login is still recorded in the application, but no event is
		// sent and the screen stays open.
		if(container != null){
			// 513: 用户登录事件类型
			container.alertUleEvent(new UleEventUserLogin(513, item.UserInfo));
			// The login event is sent before stepping back, so it goes out while this widget is
			// still attached to the container.
			container.stepBack();
		}
	}
	@Override
	public String getPageName() {
		// A fixed identifier returned for this page whatever the screen's state.
		return "REGISTER";
	}

}
