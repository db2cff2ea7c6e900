/*
 * Runs the device-binding screen. The user enters a name, an ID number and a phone, asks the
 * server to send an SMS code, then posts a bind request that includes that code. On success the
 * activity returns stuid and uname from the server, plus the typed phone and idnum, to its caller
 * through setResult and finishes. Both requests share one AsyncServiceRequest: each click
 * registers a fresh listener with setup before calling post, and isRunning blocks a second request
 * while one is in flight. The send-code button counts down for 60 seconds, driven by codeSentTime
 * and countingDown, with countdownTask reposted to handler once a second.
 */
package com.meldabex.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.alvilix.common.BaseWebViewActivity;

import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import config.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

import notice.LoginNotice;

@SuppressLint({ "ShowToast", "CommitPrefEdits" }) public class LoginBindActivity extends BaseActivity
	implements View.OnClickListener {

	// Shared by the bind and send-code requests; each click calls setup with a new ResultListener
	// before posting, so the listener always matches the request just sent.
	private AsyncServiceRequest requester = new AsyncServiceRequest(1);
	private Button bindButton, sendCodeButton;
	// countingDown is true while the send-code button shows remaining seconds; clearing it makes
	// the next updateCountdown restore the button.
	private boolean codeSent = false , countingDown = false;
	// Epoch milliseconds of the last send attempt. Its initial value of 0 makes the 60-second
	// checks pass at once, and it is reset to 0 after a failed send so the user can retry
	// immediately.
	private long codeSentTime = 0;
	// Read from the launch extras; when true, the back arrow finishes the activity and the back
	// key keeps its default behaviour.
	private boolean returnable = false;
	// Set by the first back press when the screen is not returnable; a second back press while it
	// is set exits the app.
	private boolean exitPending = false;
	// Taken from the application's extraInfo; when it is null, onCreate hides the change-phone
	// button.
	private String changePhoneUrl = null;

	// Called by the send-code flow, by its result listener and by countdownTask each second. It
	// either resets the button, or disables it and shows the remaining seconds and schedules the
	// next tick. Each path that stops the countdown removes any pending tick first, so a queued
	// run cannot re-disable the button.
	public void updateCountdown() {
		if (!countingDown) {
			sendCodeButton.setText("获取验证码");
			sendCodeButton.setEnabled(true);
			handler.removeCallbacks(countdownTask);
			return;
		}

		// The comparison is strict, so at exactly 60000 ms elapsed the button still shows "0秒" and
		// one more tick follows before it resets.
		if (System.currentTimeMillis() - codeSentTime > 60000) {
			sendCodeButton.setText("获取验证码");
			sendCodeButton.setEnabled(true);
			handler.removeCallbacks(countdownTask);
			countingDown = false;
			return;
		}

		sendCodeButton.setEnabled(false);
		// Integer division truncates. For example, 23400 ms elapsed gives 23400 / 1000 = 23, so
		// the label shows 60 - 23 = 37 seconds.
		sendCodeButton.setText(String.valueOf(60 - (System.currentTimeMillis() - codeSentTime) / 1000) + "秒");
		handler.postDelayed(countdownTask, 1000);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_bind:
			if (requester.isRunning()) {
				Toast.makeText(this, R.string.ui_service_is_running, Toast.LENGTH_SHORT).show();
			} else {
				String uname = ((EditText) findViewById(R.id.edit_uname)).getText().toString();
				String idnum = ((EditText) findViewById(R.id.edit_idnum)).getText().toString();
				String phone = ((EditText) findViewById(R.id.edit_phone)).getText().toString();
				String code = ((EditText) findViewById(R.id.edit_code)).getText().toString();
				// validateInputs has already shown a toast for the first empty field before
				// LoginNotice.showNotice is called here.
				if (!validateInputs(uname, idnum, phone, code)) {
					LoginNotice.showNotice(this);
				} else {
					// Final copies so the anonymous listener can send back the values the user
					// typed.
					final String phone_rt = phone;
					final String idnum_rt = idnum;
					// The application's device UUID is sent in the request's "imei" field.
					String body = buildBindJson(uname, idnum, phone, BaseApplication.getInstance().getDeviceUuid(), code);
					String url = ApiConfig.BIND_SERVICE_URL + "bind";
					requester.setup(this, new AsyncServiceRequest.ResultListener() {
						@Override public void onResult(int id, int dataError, ResponseResult response, String data) {
							// Only a zero response code is handled here; a nonzero code leaves the
							// screen open with no action from this listener.
							if (response.code == 0) {
								try {
									JSONObject obj = new JSONObject(data);
									// Expects {"item": {"stuid": ..., "uname": ...}}. A missing
									// key throws a JSONException, which is caught below and shown
									// as a parse-error toast, and the activity stays open.
									obj = obj.getJSONObject("item");
									String stuid = obj.getString("stuid");
									// The uname returned to the caller comes from the server
									// reply, not from the edit field.
									String uname = obj.getString("uname");
									String phone = phone_rt;
									String idnum = idnum_rt;
									Intent intent = new Intent();
									intent.putExtra("stuid", stuid);
									intent.putExtra("phone", phone);
									intent.putExtra("idnum", idnum);
									intent.putExtra("uname", uname);
									LoginBindActivity.this.setResult(Activity.RESULT_OK, intent);
									LoginBindActivity.this.finish();
								} catch (Exception e) {
									Toast.makeText(LoginBindActivity.this,  "设备绑定数据解析错误！", Toast.LENGTH_SHORT).show();
									e.printStackTrace();
								}
							}
						}
					}, true);
					requester.post(url, body, 1001);
				}
			}
			break;
		case R.id.btn_login_bind_old:
			// The button is already hidden in onCreate when no URL is configured; this check also
			// keeps a click from opening a web view with a null URL.
			if (changePhoneUrl != null) {
				Intent intent = new Intent(this, BaseWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "修改手机号");
				bundle.putString("url", changePhoneUrl);
				bundle.putString("referer", "https://app.portal.example");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.btn_get_code:
			if (requester.isRunning()) {
				Toast.makeText(this, R.string.ui_service_is_running, Toast.LENGTH_SHORT).show();
			} else if (System.currentTimeMillis() - codeSentTime < 60000) {
				Toast.makeText(this, R.string.ui_send_code_wait, Toast.LENGTH_SHORT).show();
			} else {
				String uname = ((EditText) findViewById(R.id.edit_uname)).getText().toString();
				String idnum = ((EditText) findViewById(R.id.edit_idnum)).getText().toString();
				String phone = ((EditText) findViewById(R.id.edit_phone)).getText().toString();
				// A non-empty literal is passed as code so that only name, ID number and phone are
				// checked before a code is requested.
				if (validateInputs(uname, idnum, phone, "reserve")) {
					String body = buildSendCodeJson(uname, idnum, phone, BaseApplication.getInstance().getDeviceUuid());
					String url = ApiConfig.BIND_SERVICE_URL + "sendmsg";
					requester.setup(this, new AsyncServiceRequest.ResultListener() {
						@Override public void onResult(int id, int dataError, ResponseResult response, String data) {
							if (response.code == 0) {
								codeSent = true;
							} else {
								AlertDialog.Builder b = new AlertDialog.Builder(LoginBindActivity.this);
								b.setTitle("提示");
								// When dataError is 0 the server's own message is shown; otherwise
								// a network-error text is shown.
								b.setMessage(dataError == 0 ? response.message : "服务器访问异常，请检查网络！");
								b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override public void onClick(DialogInterface dialog, int which) {}
								});
								AlertDialog alert = b.create();
								alert.setCancelable(true);
								alert.show();
								// A failed send clears the countdown so the updateCountdown call
								// below re-enables the button at once.
								countingDown = false;
								codeSentTime = 0;
							}
							updateCountdown();
						}
					}, false);
					requester.post(url, body, 1000);
					// The countdown starts as soon as the request is posted, before any reply
					// arrives; a failed reply undoes it in the listener.
					countingDown = true;
					codeSentTime = System.currentTimeMillis();
					updateCountdown();
				}
			}
			break;
		default:
			break;
		}
	}



	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_bind);

		BaseApplication app = (BaseApplication) this.getApplication();
		// Defaults to false, so without the extra the screen is treated as not returnable.
		returnable = this.getIntent().getExtras().getBoolean("returnable", false);
		if (returnable) {
			findViewById(R.id.layout_actionbar_back_init).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					LoginBindActivity.this.finish();
				}});
		}

		bindButton = (Button) findViewById(R.id.btn_login_bind);
		sendCodeButton = (Button) findViewById(R.id.btn_get_code);
		bindButton.setOnClickListener(LoginBindActivity.this);
		sendCodeButton.setOnClickListener(LoginBindActivity.this);

		// Hidden, but still given this listener; its id falls to the default branch of onClick.
		findViewById(R.id.btn_login_other).setVisibility(View.GONE);
		findViewById(R.id.btn_login_other).setOnClickListener(this);
		// optString with a null fallback; the null result is what hides the change-phone button
		// below.
		changePhoneUrl = app.extraInfo.optString("url_change_phone", null);
		if (changePhoneUrl == null) {
			findViewById(R.id.btn_login_bind_old).setVisibility(View.GONE);
		} else {
			findViewById(R.id.btn_login_bind_old).setOnClickListener(this);
		}

		TextView textView = (TextView) findViewById(R.id.text_version_info);
		textView.setText(ApiConfig.APP_VERSION_MESSAGE);

		// Debug builds prefill the form fields to speed up manual testing.
		if(app.isDebuggable()) {
			((EditText) findViewById(R.id.edit_uname)).setText("测试人员");
			((EditText) findViewById(R.id.edit_idnum)).setText("320101198001010019");
			((EditText) findViewById(R.id.edit_phone)).setText("13900000000");
			((EditText) findViewById(R.id.edit_code)).setText("");
		}

		setupAgreementText();
	}

	// Returnable screens keep default key handling. Otherwise a back press shows a toast and arms
	// exitPending, and a second back press exits the app. Any other key clears exitPending: for
	// example, back, then volume, then back shows the toast twice.
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (returnable) {
			return super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (exitPending) {
				BaseApplication.getInstance().exitApp();
			} else {
				Toast.makeText(this, "再按一次退出程序.", Toast.LENGTH_SHORT).show();
				exitPending = true;
			}
			return true;
		}
		exitPending = false;
		return super.onKeyDown(keyCode, event);
	}

	@Override protected void onStop() {
		// Cancels any in-flight bind or send-code request when the activity stops.
		requester.cancel();
		super.onStop();
	}

	////////////////////////////////////////////////////
	public String buildBindJson(String uname, String idnum, String phone, String imei, String code) {
		// Builds the bind request body. appid, appver and devicetype are fixed, and the OS
		// release, brand and model come from Build. On any exception it returns an empty string
		// rather than null.
		JSONObject obj = new JSONObject();
		try {
			obj.put("imei", imei);
			obj.put("code", code);
			obj.put("phone", phone);
			obj.put("uname", uname);
			obj.put("idnum", idnum);
			obj.put("appid", 1);
			obj.put("appver", "2.45.2068");
			obj.put("devicetype", 1);
			obj.put("devicever", Build.VERSION.RELEASE);
			obj.put("devicemf", Build.BRAND);
			obj.put("devicename", Build.MODEL);
			obj.put("devicemisc", "");

			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// Builds the send-code body: the same identity fields as the bind body without the code, plus
	// a message type from ApiConfig. Returns an empty string on any exception.
	public String buildSendCodeJson(String uname, String idnum, String phone, String imei) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("imei", imei);
			obj.put("phone", phone);
			obj.put("uname", uname);
			obj.put("idnum", idnum);
			obj.put("appid", 1);
			obj.put("type", ApiConfig.CPOMS_MSG_TYPE);
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// Makes two clickable ranges in the 11-character agreement text. Offsets 0–4 cover the first
	// label and open the user agreement; offsets 7–11 cover the second label and open the privacy
	// policy. The " | " separator sits at 4–6 and is not clickable. Both spans turn off
	// underlining.
	public void setupAgreementText() {
		SpannableStringBuilder spannedText = new SpannableStringBuilder("服务协议 | 隐私政策");
		spannedText.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent mIntent = new Intent(LoginBindActivity.this, BaseWebViewActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("title", "隐私政策");
				mBundle.putString("url", "https://docs.portal.example/html/privacy.html");
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		}, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannedText.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent mIntent = new Intent(LoginBindActivity.this, BaseWebViewActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("title", "用户协议");
				mBundle.putString("url", "https://docs.portal.example/html/users.html");
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		}, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView agreement = (TextView) findViewById(R.id.text_agreement);
		agreement.setText(spannedText);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
		agreement.setMovementMethod(LinkMovementMethod.getInstance());
	}

	// Checks the fields in a fixed order and toasts only the first empty one. For example, a uname
	// of "a" with an empty idnum shows the ID-number hint and returns false. Only the empty string
	// fails; whitespace-only text passes.
	public boolean validateInputs(String uname, String idnum, String phone, String code) {
		if ("".equals(uname)) {
			Toast.makeText(this, R.string.ui_input_uname_hint, Toast.LENGTH_SHORT).show();
		} else if ("".equals(idnum)) {
			Toast.makeText(this, R.string.ui_input_idnum_hint, Toast.LENGTH_SHORT).show();
		} else if ("".equals(phone)) {
			Toast.makeText(this, R.string.ui_input_phone_hint, Toast.LENGTH_SHORT).show();
		} else if ("".equals(code)) {
			Toast.makeText(this, R.string.ui_input_code_hint, Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	// Its handleMessage only defers to the superclass. The handler is used solely to post and
	// remove countdownTask, and it is created with the activity on the main thread, so ticks run
	// there.
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
    };

	// Reruns updateCountdown, which decides whether to schedule itself again.
	private Runnable countdownTask = new Runnable() {
		@Override public void run() {
			updateCountdown();
		}
	};
}
