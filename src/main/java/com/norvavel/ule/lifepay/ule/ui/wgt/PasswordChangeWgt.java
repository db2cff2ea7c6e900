/*
 * Changes the login password. onClick checks the three fields, stops at the first rule that fails,
 * hides the keyboard and sends the user ID with the current and new passwords to
 * AsyncShoppingUpdatePasswordService. A "0000" reply clears the fields and steps back. Any other
 * reply with an item shows its message and goes through handleResult, and a network failure shows
 * net_error.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.ule.service.AsyncShoppingUpdatePasswordService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

/**
 * 修改登录密码: the current password, the new one twice (6-20 characters); on success the user goes
 * back to the profile.
 */
public class PasswordChangeWgt extends BaseWgt implements View.OnClickListener {

	private PostLifeApplication app;
	private EditText oldPwd;
	private EditText newPwd;
	private EditText confirmPwd;
	private Button submit;

	public PasswordChangeWgt(Context context) {
		super(context);
	}

	public PasswordChangeWgt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasswordChangeWgt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		app = PostLifeApplication.getApp(context);
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		int pad = (int) (15 * d);
		content.setPadding(pad, pad, pad, pad);
		oldPwd = field(context, "当前密码", content);
		newPwd = field(context, "新密码（6-20位）", content);
		confirmPwd = field(context, "确认新密码", content);
		submit = new Button(context);
		submit.setText("确定");
		submit.setOnClickListener(this);
		content.addView(submit);
		addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private EditText field(Context context, String hint, LinearLayout parent) {
		EditText et = new EditText(context);
		et.setHint(hint);
		et.setSingleLine(true);
		// Text input with the password variation, so the typed characters are masked.
		et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		parent.addView(et);
		return et;
	}

	/**
	 * The page has one clickable view, the submit button, so this method does not check v.
	 */
	@Override
	public void onClick(View v) {
		// Lengths count the text exactly as typed, without trimming, so spaces count toward the
		// limits.
		String old = oldPwd.getText().toString();
		String pwd = newPwd.getText().toString();
		String confirm = confirmPwd.getText().toString();
		if (old.length() == 0) {
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_pwd_first));
			return;
		}
		// Both limits are inclusive. A 5-character password is rejected, and lengths 6 and 20
		// pass.
		if (pwd.length() < 6 || pwd.length() > 20) {
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_pwd_length));
			return;
		}
		// Compared only after the length check, so a too-short password reports its length even
		// when the two entries differ.
		if (!pwd.equals(confirm)) {
			app.openToast(getContext(), getResources().getString(R.string.login_new_pwd_error));
			return;
		}
		hideSoftKeyword();
		// Passwords go to the service as typed. The message ID is "changepwd" followed by
		// PostLifeApplication.MSGID.
		AsyncShoppingUpdatePasswordService service = new AsyncShoppingUpdatePasswordService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"changepwd" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, old, pwd);
		service.setUpdatePasswordServiceLinstener(new AsyncShoppingUpdatePasswordService.UpdatePasswordServiceLinstener() {
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				app.endLoading();
				if (item != null && "0000".equals(item.returnCode)) {
					app.openToast(getContext(), "密码修改成功");
					// Clears the fields before stepping back, so the passwords are no longer shown
					// if the page is opened again.
					oldPwd.setText("");
					newPwd.setText("");
					confirmPwd.setText("");
					container.stepBack();
				} else if (item != null) {
					app.openToast(getContext(), item.returnMessage);
					handleResult(item);
				}
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				app.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});
		service.getData();
	}

	@Override
	public boolean needLogin() {
		return true;
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected String getTitleString() {
		return "修改密码";
	}

	@Override
	public String getPageName() {
		return "修改密码";
	}
}
