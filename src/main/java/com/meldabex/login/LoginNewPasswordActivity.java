/*
 * Changes the user's password. The screen reads the new password twice and the old password,
 * checks them, and builds a JSON body holding the device id, the old password and the new one. It
 * encrypts that body and posts it as one form field. The result comes back through the listener
 * registered in onCreate: on success it shows a toast and closes the screen. The click handler and
 * the listener share the httpRequest object, and a click while it is busy is refused.
 */
package com.meldabex.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meldabex.cphr.R;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.meldabex.webservice.ServerRequestAsync;
import com.meldabex.webservice.ServerRequestHelper;
import com.meldabex.webservice.ServerRequestResult;

import config.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ShowToast", "CommitPrefEdits" })
public class LoginNewPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	// One request object per activity. Its isRequesting state is what stops a second submit while
	// a post is still running.
	private ServerRequestAsync httpRequest = new ServerRequestAsync();
	// Request id passed to openPost and checked again in onCompletion, so the listener reacts only
	// to this post.
	public static final int REQUEST_NEW_PASSWORD = 1001;

	private Button btnNewPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_setpass);
		this.btnNewPassword = (Button) findViewById(R.id.login_setpass);
		this.btnNewPassword.setOnClickListener(this);

		// 初始化ActionBar
		((BaseApplication) getApplication()).setupActionBar(LoginNewPasswordActivity.this, "修改密码");

		// 上一个界面传来的tips
		Bundle extras = getIntent().getExtras();
		// The empty default means the tips view stays hidden unless the previous screen passed a
		// non-empty string.
		String tips = extras.getString("tips", "");
		if (tips.isEmpty() == false) {
			TextView tvTips = (TextView) findViewById(R.id.login_tips);
			tvTips.setText(tips);
			tvTips.setVisibility(View.VISIBLE);
		}

		// 设置新密码的回调
		httpRequest.setRequestListener(this,
				new ServerRequestAsync.OnServiceRequestListener() {
					@Override
					public void onCompletion(int requestId, int requestCode,
											 ServerRequestResult result, String responseString) {
						// Only a zero result code for REQUEST_NEW_PASSWORD shows the success toast
						// and finishes; this listener does nothing for any other code or id.
						if ((result.code == 0)
								&& (requestId == LoginNewPasswordActivity.REQUEST_NEW_PASSWORD)) {
							Toast.makeText(LoginNewPasswordActivity.this,
									R.string.login_setpass_succeeded,
									Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				}, true);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.login_setpass:
				// A tap while a post is in flight only shows a toast, so this handler starts at
				// most one reset request at a time.
				if (this.httpRequest.isRequesting()) {
					Toast.makeText(LoginNewPasswordActivity.this,
							R.string.login_error_requesting, Toast.LENGTH_SHORT)
							.show();
					break;
				}

				// 获取输入的信息
				EditText editText_1 = (EditText) findViewById(R.id.login_input_new_pass1);
				String userPass1 = editText_1.getText().toString();
				EditText editText_2 = (EditText) findViewById(R.id.login_input_new_pass2);
				String userPass2 = editText_2.getText().toString();
				EditText editText_3 = (EditText) findViewById(R.id.login_input_old_pass);
				String oldPass = editText_3.getText().toString();
				// verify_input has already shown the matching toast when it returns false, so the
				// request is skipped with no further message.
				if (!this.verify_input(userPass1, userPass2, oldPass))
					return;

				// 构造参数
				BaseApplication gContext = (BaseApplication) getApplicationContext();
				// The old password is sent under the "vcode" key, next to the device UUID and the
				// new password.
				String encryptparam = this.build_param_request_reset(userPass1,
						oldPass, gContext.getDeviceUuid());

				// 构造请求
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				// The whole encrypted JSON travels as the single form field named "param".
				parameters.add(new BasicNameValuePair("param", encryptparam));
				String url = ApiConfig.host("http://selfservice.example/SysYGZZ/modapp/app.do?cmd=sfrz_czmm");
				this.httpRequest.openPost(url, parameters,
						LoginNewPasswordActivity.REQUEST_NEW_PASSWORD);
				break;
			default:
				break;
		}
	}

	// Builds {"imie":deviceId,"vcode":oldPass,"passwd":userPass}, serializes it and passes the
	// text through ServerRequestHelper.encryptParam with fixed key and IV strings. On any
	// exception it returns an empty string, and the caller gets no other failure signal.
	public String build_param_request_reset(String userPass, String oldPass,
			String deviceId) // 构造重置的请求参数
	{
		JSONObject jsonObject = new JSONObject();
		String jsonString = "";
		try {
			// 创建请求参数
			jsonObject.put("imie", deviceId);
			jsonObject.put("vcode", oldPass);
			jsonObject.put("passwd", userPass);
			jsonString = jsonObject.toString();
			jsonString = ServerRequestHelper.encryptParam(jsonString,
					"PARAM_KEY_PLACEHOLDER",
					"PARAM_IV_PLACEHOLDER");
		} catch (JSONException e) {
			e.printStackTrace();
			jsonString = "";
		} catch (Exception e1) {
			e1.printStackTrace();
			jsonString = "";
		}
		return jsonString;
	}

	// Checks run in order: new password, confirmation and old password must be non-empty, then the
	// two new entries must match exactly. The first failing check shows its toast and returns
	// false. For example, "abc" and "abd" with an old password filled in give
	// login_error_pass_same.
	public boolean verify_input(String userPass1, String userPass2,
			String oldPass) // 检查输入信息
	{
		// 提供输入提示
		if ("".equals(userPass1)) {
			Toast.makeText(LoginNewPasswordActivity.this,
					R.string.login_error_pass, Toast.LENGTH_SHORT).show();
		} else if ("".equals(userPass2)) {
			Toast.makeText(LoginNewPasswordActivity.this,
					R.string.login_error_pass, Toast.LENGTH_SHORT).show();
		} else if ("".equals(oldPass)) {
			Toast.makeText(LoginNewPasswordActivity.this,
					R.string.login_error_pass, Toast.LENGTH_SHORT).show();
		} else if (!userPass1.equals(userPass2)) {
			Toast.makeText(LoginNewPasswordActivity.this,
					R.string.login_error_pass_same, Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

}
