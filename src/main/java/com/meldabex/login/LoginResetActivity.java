/*
 * Screen for resetting a forgotten password in two steps that share one ServerRequestAsync. The
 * send-verify button posts the phone number and device id as an encrypted param. It also starts a
 * 60-second cooldown and a once-per-second countdown on the button, driven by handler and
 * verifyRunnable. A successful reply to that request sets have_verify_code. Until then the bind
 * button refuses to send; afterwards it checks all five inputs and posts the new password, code,
 * id card and device id. A successful reply returns RESULT_OK and closes the screen.
 */
package com.meldabex.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
public class LoginResetActivity extends BaseActivity implements View.OnClickListener {
	// Request ids passed to openPost and matched in the listener; both requests go through the
	// same httpRequest, so the id is the only way to tell their replies apart.
	public static final int REQUEST_VERIFY_CODE = 1000;
	public static final int REQUEST_RESET_PASSWORD = 1001; // 请求常量
	private ServerRequestAsync httpRequest = new ServerRequestAsync();

	// Set true only by a code-0 reply to REQUEST_VERIFY_CODE; the bind button refuses to send
	// until then.
	private boolean have_verify_code = false; // 验证状态
	// True from sending the code request until update_verify_code sees more than 60 seconds
	// passed; while it is true the button shows a countdown.
	private boolean wait_verify_code = false;
	// Time in milliseconds of the last code request; starting at 0 makes the first 60-second check
	// in onClick pass.
	private long request_verify_time = 0;

	private Button btnBind; // 按钮
	private Button btnVerify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_reset);
		BaseApplication gContext = (BaseApplication) getApplication(); // 全局变量

		// 设置控件
		this.btnBind = (Button) findViewById(R.id.login_bind);
		this.btnVerify = (Button) findViewById(R.id.login_send_verify);
		this.btnBind.setOnClickListener(this);
		this.btnVerify.setOnClickListener(this);
		gContext.setupActionBar(LoginResetActivity.this, "重置密码");

		// 创建请求的回调
		httpRequest.setRequestListener(this,
				new ServerRequestAsync.OnServiceRequestListener() {
					@Override
					public void onCompletion(int requestId, int requestCode,
											 ServerRequestResult responseCode,
											 String responseString) {
						if (responseCode.code == 0) // 请求成功
						{
							if (requestId == LoginResetActivity.REQUEST_RESET_PASSWORD) // 重置请求
							{
								setResult(RESULT_OK, new Intent()); // 设置结果
								finish(); // 关闭界面
							} else if (requestId == LoginResetActivity.REQUEST_VERIFY_CODE) // 验证请求
							{
								have_verify_code = true;
							}
						}
					}
				}, true);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.login_bind: // 绑定按钮
			{
				if (this.httpRequest.isRequesting()) // 正在请求
				{
					Toast.makeText(LoginResetActivity.this,
							R.string.login_error_requesting, Toast.LENGTH_SHORT)
							.show();
					break;
				}
				if (!have_verify_code) // 没有验证
				{
					Toast.makeText(LoginResetActivity.this,
							R.string.login_error_no_verify, Toast.LENGTH_SHORT)
							.show();
					break;
				}

				// 检查输入的信息
				EditText editText_1 = (EditText) findViewById(R.id.login_input_pass1);
				String userPass1 = editText_1.getText().toString();
				EditText editText_2 = (EditText) findViewById(R.id.login_input_pass2);
				String userPass2 = editText_2.getText().toString();
				EditText editText_3 = (EditText) findViewById(R.id.login_input_phone);
				String userPhone = editText_3.getText().toString();
				EditText editText_4 = (EditText) findViewById(R.id.login_input_verify);
				String userVerify = editText_4.getText().toString();
				EditText editText_5 = (EditText) findViewById(R.id.login_input_id);
				String userIdcard = editText_5.getText().toString();
				if (!this.verify_input(userPass1, userPass2, userPhone,
						userIdcard, userVerify)) { return; }

				// 构造重置的参数
				BaseApplication gContext = (BaseApplication) getApplicationContext();
				String encryptparam = this.build_param_request_reset(userPass1,
						userVerify, gContext.getDeviceUuid(), userIdcard);

				// 构造重置的请求
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("param", encryptparam));
				String url = ApiConfig.host("http://selfservice.example/SysYGZZ/modapp/app.do?cmd=sfrz_zhmm");
				this.httpRequest
						.openPost(url, parameters, REQUEST_RESET_PASSWORD);
				break;
			}
			case R.id.login_send_verify:// 验证按钮
			{
				if (this.httpRequest.isRequesting()) // 正在请求
				{
					Toast.makeText(LoginResetActivity.this,
							R.string.login_error_requesting, Toast.LENGTH_SHORT)
							.show();
					break;
				}
				// Enforces 60000 ms between code requests. For example, a second click 45 s after
				// the first gives 45000 < 60000 and is refused.
				if ((System.currentTimeMillis() - this.request_verify_time) < 60 * 1000) // 短时间请求
				{
					Toast.makeText(LoginResetActivity.this,
							R.string.login_error_request_quickly,
							Toast.LENGTH_SHORT).show();
					break;
				}

				// 检查输入的手机号
				EditText editText_3 = (EditText) findViewById(R.id.login_input_phone);
				String userPhone = editText_3.getText().toString();
				// The literal reserve fills the four fields this step does not use. It is
				// non-empty, equal in both password slots and 7 characters long, so it passes
				// those checks and only an empty phone number can make this return false.
				if (!this.verify_input("reserve", "reserve", userPhone,
						"reserve", "reserve")) { return; }

				// 构造验证的参数
				BaseApplication gContext = (BaseApplication) getApplicationContext();
				String encryptparam = this.build_param_request_verify(
						userPhone, gContext.getDeviceUuid());

				// 发送验证的请求
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("param", encryptparam));
				String url = ApiConfig.host("http://selfservice.example/SysYGZZ/modapp/app.do?cmd=sfrz_send");
				this.httpRequest.openPost(url, parameters, REQUEST_VERIFY_CODE);
				// Time and flag are set before update_verify_code, so its first call takes the
				// countdown branch and disables the button at once.
				this.wait_verify_code = true;
				this.request_verify_time = System.currentTimeMillis();
				this.update_verify_code();
				break;
			}
			default:
				break;
		}
	}

	// A no-argument Handler is tied to the looper of the thread that creates the activity, so
	// verifyRunnable runs on that thread and can update btnVerify.
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {};

	private Runnable verifyRunnable = new Runnable() {
		public void run() {
			update_verify_code(); // 定时更新
		}
	};

	// Not waiting restores the label and stops the timer, and waiting with more than 60 s elapsed
	// does the same and clears the flag. Otherwise it disables the button, shows the seconds left
	// and reposts itself after 1 s. With 15400 ms elapsed the label is 60 - 15400/1000 = 45秒. At
	// exactly 60000 ms the third branch still runs and shows 0秒, and the next tick resets.
	public void update_verify_code() // 更新验证按钮
	{
		if (!this.wait_verify_code) // 不等待
		{
			this.btnVerify.setText("获取验证码");
			this.btnVerify.setEnabled(true);
			this.handler.removeCallbacks(this.verifyRunnable); // 删除定时
		} else if ((System.currentTimeMillis() - this.request_verify_time) > 60 * 1000) // 超过1分钟
		{
			this.btnVerify.setText("获取验证码");
			this.btnVerify.setEnabled(true);
			this.handler.removeCallbacks(this.verifyRunnable); // 删除定时
			this.wait_verify_code = false;
		} else // 正在等待
		{
			this.btnVerify.setEnabled(false);
			this.btnVerify
					.setText(String.valueOf(60 - (System.currentTimeMillis() - this.request_verify_time) / 1000) + "秒");
			this.handler.postDelayed(this.verifyRunnable, 1000); // 定时更新
		}
	}

	// Adds idcard to the same imie, vcode and passwd fields used when changing a password,
	// encrypts the JSON text, and returns an empty string on any exception.
	public String build_param_request_reset(String userPass, String userVerify,
			String deviceId, String idcard) // 构造重置参数
	{
		JSONObject jsonObject = new JSONObject();
		String jsonString = "";
		try {
			// 构造重置参数
			jsonObject.put("imie", deviceId);
			jsonObject.put("vcode", userVerify);
			jsonObject.put("passwd", userPass);
			jsonObject.put("idcard", idcard);
			jsonString = jsonObject.toString();
			jsonString = ServerRequestHelper.encryptParam(jsonString, "PARAM_KEY_PLACEHOLDER", "PARAM_IV_PLACEHOLDER");
		} catch (JSONException e) {
			e.printStackTrace();
			jsonString = "";
		} catch (Exception e1) {
			e1.printStackTrace();
			jsonString = "";
		}
		return jsonString;
	}

	// Sends content, username and idcard as empty strings alongside the phone and device id; like
	// the reset builder, it returns an empty string if anything throws.
	public String build_param_request_verify(String userPhone, String deviceId) {
		JSONObject jsonObject = new JSONObject();
		String jsonString = "";
		try {
			jsonObject.put("content", ""); // 短信验证
			jsonObject.put("imie", deviceId);
			jsonObject.put("phone", userPhone);
			jsonObject.put("username", "");
			jsonObject.put("idcard", "");
			jsonString = jsonObject.toString();
			jsonString = ServerRequestHelper.encryptParam(jsonString, "PARAM_KEY_PLACEHOLDER", "PARAM_IV_PLACEHOLDER");
		} catch (JSONException e) {
			e.printStackTrace();
			jsonString = "";
		} catch (Exception e1) {
			e1.printStackTrace();
			jsonString = "";
		}
		return jsonString;
	}

	// Checks run in a fixed order and only the first failure is reported. For example, passwords
	// abc12 and abc12 with all other fields filled pass the match test but fail the length test,
	// since 5 < 6.
	public boolean verify_input(String userPass1, String userPass2,
			String userPhone, String userIdcard, String userVerify) // 验证输入信息
	{
		if ("".equals(userPass1)) {
			Toast.makeText(LoginResetActivity.this, R.string.login_error_pass,
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(userPass2)) {
			Toast.makeText(LoginResetActivity.this, R.string.login_error_pass,
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(userPhone)) {
			Toast.makeText(LoginResetActivity.this, R.string.login_error_phone,
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(userIdcard)) {
			Toast.makeText(LoginResetActivity.this, R.string.login_error_id,
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(userVerify)) {
			Toast.makeText(LoginResetActivity.this,
					R.string.login_error_verify, Toast.LENGTH_SHORT).show();
		} else if (!userPass1.equals(userPass2)) {
			Toast.makeText(LoginResetActivity.this,
					R.string.login_error_pass_same, Toast.LENGTH_SHORT).show();
		} else if (userPass1.length() < 6) {
			Toast.makeText(LoginResetActivity.this,
					R.string.login_error_pass_length, Toast.LENGTH_SHORT)
					.show();
		} else {
			return true;
		}
		return false;
	}

}
