/*
 * Runs the forgot-login-password screen. It inflates a form with fields for the phone number, SMS
 * code, new password and confirmation, plus a code-request button and a submit button. The code
 * button checks only the phone field, then sends an async code request. Submit runs all four
 * checks in order, then sends a password-change request built from the values those checks stored
 * in fields. Both requests show the application's loading indicator on start, hide it on success
 * or failure, and report results through toasts. A submit reply with code "0000" opens a
 * confirmation dialog.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.ule.service.AsyncShoppingChangePwdService;
import com.norvavel.ule.api.ule.service.AsyncShoppingFindPwdCodeService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.view.GetValidateCodeButton;

import java.util.Map;

public class FindLoginPwd extends BaseWgt implements View.OnClickListener
{

	private GetValidateCodeButton getValidateCodeButton;
	private EditText phoneNumberInput;
	private EditText validateCodeInput;
	private EditText pwdInput;
	private EditText pwdConfirmInput;
	private Button okButton;
	/**
	 * Each of these four strings is written by its check method from the trimmed input, and the
	 * request methods read whatever the last check stored. They stay null until their check first
	 * runs.
	 */
	private String phoneNumber;
	private String validateCode;
	private String pwd;
	private String confirmPwd;
	private PostLifeApplication app;

	public FindLoginPwd(Context context)
	{
		super(context);
	}

	public FindLoginPwd(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FindLoginPwd(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context)
	{
		// Every check and network callback uses this application instance for toasts and the
		// loading indicator, so it is set before the layout and listeners exist.
		app = (PostLifeApplication) PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_wgt_find_login_pwd, this);
		phoneNumberInput = (EditText) findViewById(R.id.change_login_pwd_tel);
		validateCodeInput = (EditText) findViewById(R.id.change_login_pwd_code);
		pwdInput = (EditText) findViewById(R.id.change_login_pwd);
		pwdConfirmInput = (EditText) findViewById(R.id.change_login_pwd_confirm);
		getValidateCodeButton = (GetValidateCodeButton) findViewById(R.id.change_login_pwd_getcode);
		okButton = (Button) findViewById(R.id.change_login_pwd_ok);

		// Listeners are attached only after every view is found, so the reference comparisons in
		// onClick always see assigned buttons.
		setViewListener();
	}

	private void setViewListener()
	{
		getValidateCodeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onBringToFront()
	{

	}

	@Override
	public void onSentToBack()
	{

	}

	@Override
	public void onAddToStack()
	{

	}

	@Override
	public void onDestory()
	{

	}

	@Override
	public void onDispose()
	{

	}

	@Override
	public int leftBackVisibility()
	{
		return View.VISIBLE;
	}

	@Override
	public View setRightView()
	{
		return null;
	}

	@Override
	public int getLifeCycle()
	{
		return 0;
	}

	@Override
	public boolean needLogin()
	{
		return false;
	}

	@Override
	protected String getTitleString()
	{
		return getResources().getString(R.string.login_find_login_pwd);
	}

	@Override
	protected boolean needTitle()
	{
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> params)
	{

	}

	@Override
	public void onClick(View v)
	{
		// Views are compared by reference, so only the two buttons registered in setViewListener
		// do anything, and any other view is ignored.
		if (v == getValidateCodeButton)
		{
			if (checkPhoneInput())
			{
				// 发起获取短信验证码请求
				getValidateCode();
				// The button is disabled as soon as the request is issued, without waiting for the
				// reply, and stays disabled whether that reply succeeds or fails.
				getValidateCodeButton.setDisable();
			}
		}
		else if (v == okButton)
		{
			if (checkInput())
			{
				// 发起请求
				findLoginPwd();
			}
		}
	}

	private boolean checkInput()
	{
		// The short-circuit && stops at the first failing check, so one submit shows at most one
		// toast. The order matters because checkConfirmPwdInput compares against the pwd that
		// checkPwdInput has just stored. Example: an empty phone field shows only the phone toast
		// and leaves validateCode, pwd and confirmPwd as they were.
		return checkPhoneInput() && checkValidateCode() && checkPwdInput() && checkConfirmPwdInput();
	}

	private boolean checkPwdInput()
	{
		// Trimming first means "  abc123  " counts as 6 characters, and an all-space entry is
		// treated as empty.
		pwd = pwdInput.getText().toString().trim();
		boolean ret = false;
		if (pwd == null || pwd.equals(""))
		{
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_pwd_first));
		}
		else
		{
			// Lengths from 6 through 20 inclusive pass; 5 or 21 characters show the length toast.
			if (!(pwd.length() >= 6 && pwd.length() <= 20))
				app.openToast(getContext(), getResources().getString(R.string.login_pls_input_pwd_length));
			else
				ret = true;
		}
		return ret;
	}

	private boolean checkConfirmPwdInput()
	{
		confirmPwd = pwdConfirmInput.getText().toString().trim();
		boolean ret = false;
		if (confirmPwd == null || confirmPwd.equals(""))
		{
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_confirm_pwd_first));
		}
		else
		{
			// The comparison is exact and case-sensitive against the trimmed pwd, so "Abc123" and
			// "abc123" do not match.
			if (!confirmPwd.equals(pwd))
			{
				app.openToast(getContext(), getResources().getString(R.string.login_new_pwd_error));
			}
			else
				ret = true;
		}
		return ret;
	}

	private boolean checkValidateCode()
	{

		validateCode = validateCodeInput.getText().toString().trim();
		boolean ret = false;
		if (validateCode == null || validateCode.equals(""))
		{
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_validate_code_first));
		}
		else
		{
			// Only the length is checked: any 6 characters pass, letters included.
			if (validateCode.length() != 6)
				app.openToast(getContext(), getResources().getString(R.string.login_pls_input_right_validate_code));
			else
				ret = true;
		}
		return ret;
	}

	private boolean checkPhoneInput()
	{
		phoneNumber = phoneNumberInput.getText().toString().trim();
		boolean ret = false;
		if (phoneNumber == null || phoneNumber.equals(""))
		{
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_phone_number_first));
		}
		else
		{
			// Only the length is checked: any 11-character trimmed string passes, whether or not
			// it is all digits.
			if (phoneNumber.length() != 11)
				app.openToast(getContext(), getResources().getString(R.string.login_pls_input_right_phone_number));
			else
				ret = true;
		}
		return ret;
	}

	private void getValidateCode()
	{
		// The message id is "findloginpwd" followed by PostLifeApplication.MSGID, the same prefix
		// findLoginPwd uses. The phone number is the one checkPhoneInput just stored.
		AsyncShoppingFindPwdCodeService service = new AsyncShoppingFindPwdCodeService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "findloginpwd" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), phoneNumber);

		service.setFindPwdCodeServiceLinstener(new AsyncShoppingFindPwdCodeService.FindPwdCodeServiceLinstener()
		{

			@Override
			public void Success(httptaskresult result, ResultViewModle item)
			{
				// Success shows the server's returnMessage without inspecting returnCode.
				app.endLoading();
				app.openToast(getContext(), item.returnMessage);
			}

			@Override
			public void Start(httptaskresult result)
			{
				app.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result)
			{
				app.endLoading();
				app.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});

		// Any exception from getData is only printed here, and this method itself tells the user
		// nothing.
		try
		{
			service.getData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void findLoginPwd()
	{
		// The phone, code, password and confirmation come from the fields checkInput has just
		// refreshed, and the second slot gets an empty string.
		AsyncShoppingChangePwdService.ChangePwdInfo change_pwd_info = new AsyncShoppingChangePwdService.ChangePwdInfo(phoneNumber, "", validateCode, pwd, confirmPwd);
		AsyncShoppingChangePwdService service = new AsyncShoppingChangePwdService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "findloginpwd" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), change_pwd_info);

		service.setChangePwdServiceLinstener(new AsyncShoppingChangePwdService.ChangePwdServiceLinstener()
		{

			@Override
			public void Success(httptaskresult result, ResultViewModle item)
			{
				app.endLoading();
				app.openToast(getContext(), item.returnMessage);
				// Only a returnCode of exactly "0000" opens the success dialog; any other code
				// leads to another toast.
				if (item.returnCode.equals("0000"))
					showSuccessDialog();
				else
					app.openToast(getContext(), item.returnMessage);
			}

			@Override
			public void Start(httptaskresult result)
			{
				app.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result)
			{
				app.endLoading();
				app.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});

		try
		{
			service.getData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private void showSuccessDialog()
	{
		// The dialog's cancel action needs container, so when container is null no dialog is
		// shown.
		if (container != null)
		{
			AlertDialog successDialog = new AlertDialog.Builder(getContext()).setTitle(R.string.prompting).setMessage(R.string.login_find_pwd_success).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Cancel steps the container back from this page, while the positive button
					// just lets the dialog close.
					if (container != null)
					{
						container.stepBack();
					}
				}
			}).create();
			successDialog.show();
		}
	}

	@Override
	public String getPageName()
	{
		return "FINDPWD";
	}
}
