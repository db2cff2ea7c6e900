/*
 * Runs the sign-in screen. On each start it asks the server whether this device is bound to a
 * staff id, then either fills in the bound user name or opens the binding screen. Login posts an
 * encrypted password request; a good reply either completes login at once or, when it has no
 * "cphr" object, starts a second identity-authentication request whose reply completes login the
 * same way. Completing login sets RESULT_OK and finishes, opening MainActivity first when the
 * screen was launched with isRoot. The back key must be pressed twice in a row to exit the app.
 */
package com.meldabex.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meldabex.cphr.MainActivity;
import com.meldabex.cphr.R;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.alvilix.common.BaseWebViewActivity;

import config.ApiConfig;
import app.auth.LoginSession;
import app.auth.BindingInfo;
import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.CryptoUtil;
import app.net.ResponseResult;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Each request object carries one kind of call; doLogin and queryBindStatus check isRunning on
	 * theirs so a second tap or start does not send a duplicate while one is in flight.
	 */
	private AsyncServiceRequest loginTask = new AsyncServiceRequest(1);
	private AsyncServiceRequest bindTask = new AsyncServiceRequest(1);
	private AsyncServiceRequest authTask = new AsyncServiceRequest(2);
	/**
	 * Set from the "isRoot" launch extra; when true, a finished login opens MainActivity before
	 * this screen closes.
	 */
	private boolean rootMode = false;
	/**
	 * Set by the first back press and cleared by any other key, so only two consecutive back
	 * presses exit.
	 */
	private boolean exitPending = false;
	
	public void showAlert(String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton("确定", null);
		builder.show();
	}
	
	/**
	 * Returns false only when a user name is present and the password is empty, after showing the
	 * alert itself; an empty user name passes this check.
	 */
	public boolean isInputValid(String uname, String upass)
	{
		if ("".equals(uname))
			return true;
		if ("".equals(upass))
		{
			showAlertRes(null, R.string.alert_pswd_nil);
			return false;
		}
		return true;
	}
	
	public boolean isPasswordValid(String text)
	{
		// String.matches needs the whole password to match the configured pattern, not just a part
		// of it.
		return text.matches(ApiConfig.PASSWORD_PATTERN);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 100 is the binding screen, started from the bind button and from queryBindStatus
		// when the device is not bound.
		if (requestCode == 100)
		{
			if (resultCode == RESULT_OK)
			{
				// Stores the identity returned by the binding screen, resets the current user and
				// shows the new name in the user field.
				String stuid = data.getExtras().getString("stuid");
				String uname = data.getExtras().getString("uname");
				String idnum = data.getExtras().getString("idnum");
				String phone = data.getExtras().getString("phone");
				BaseApplication.getInstance().saveSession(stuid, idnum, uname, phone);
				BaseApplication.getInstance().resetUser();
				TextView tv = (TextView) findViewById(R.id.uname);
				tv.setText(uname);
			}
		}
		else if (requestCode == 102)
		{
			// Any result for request 102, whatever its result code, closes this screen with
			// RESULT_OK, opening the main screen first in root mode.
			if (rootMode)
			{
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			setResult(RESULT_OK, new Intent());
			finish();
		}
		else if (requestCode == 101 && resultCode == RESULT_OK)
		{
			// A successful request 101 clears the stored login-error flag.
			BaseApplication.getInstance().updateLoginError(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.login_function:
			doLogin(false);
			break;
		case R.id.bind_function:
			Intent bindIntent = new Intent(this, LoginBindActivity.class);
			bindIntent.putExtra("returnable", true);
			startActivityForResult(bindIntent, 100);
			break;
		case R.id.reset_password_function:
			// The reset page address comes from the server-supplied extra info, with a built-in
			// default when the key is absent.
			String rpurl = BaseApplication.getInstance().extraInfo.optString("url_reset_password", "http://203.0.113.10:85/modphone/passwd_unedit.html");
			if (rpurl == null) break;
			Intent intentRP = new Intent(this, BaseWebViewActivity.class);
			Bundle bundleRP = new Bundle();
			bundleRP.putString("title", "重置密码");
			bundleRP.putString("url", rpurl);
			bundleRP.putString("referer", "https://app.corp.example");
			intentRP.putExtras(bundleRP);
			startActivity(intentRP);
			break;
		}
		return;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById(R.id.login_function).setOnClickListener(this);
		findViewById(R.id.bind_function).setOnClickListener(this);
		findViewById(R.id.reset_password_function).setOnClickListener(this);
		findViewById(R.id.change_function).setVisibility(View.GONE);
		// Assumes the launching intent carries an extras bundle; without one getExtras returns
		// null.
		rootMode = getIntent().getExtras().getBoolean("isRoot", false);
		BindingInfo session = BaseApplication.getInstance().getPendingSession();
		// The user name is prefilled only when the pending binding is complete.
		if (session.isComplete())
		{
			TextView tv = (TextView) findViewById(R.id.uname);
			tv.setText(session.uname);
		}
		findViewById(R.id.upass).clearFocus();
		setupAgreementLinks();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (exitPending)
				BaseApplication.getInstance().exitApp();
			else
			{
				Toast.makeText(this, "再按一次退出程序.", Toast.LENGTH_SHORT).show();
				exitPending = true;
			}
			return true;
		}
		// Any key other than back cancels a pending exit.
		exitPending = false;
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		Date now = new Date();
		String greet = getGreeting(now);
		TextView tv = (TextView) findViewById(R.id.greeting_text);
		tv.setText(greet);
		// Runs on every start, so the greeting and binding status refresh whenever the screen
		// becomes visible again.
		queryBindStatus();
	}
	
	@Override
	protected void onStop()
	{
		// Cancels the bind query and password login still in flight before the screen stops.
		bindTask.cancel();
		loginTask.cancel();
		super.onStop();
	}
	
	public String buildImeiJson(String imei)
	{
		// Builds the bind-query payload with the device id and fixed appid and devicetype of 1;
		// any exception yields an empty string.
		JSONObject json = new JSONObject();
		try
		{
			json.put("imei", imei);
			json.put("appid", 1);
			json.put("devicetype", 1);
			return json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * The password is encoded with CryptoUtil before it goes into the payload, and device fields
	 * come from android.os.Build; on any exception the method returns an empty string.
	 */
	public String buildLoginJson(String upass, String stuid, String imei)
	{
		JSONObject json = new JSONObject();
		try
		{
			String encoded_pswd = CryptoUtil.encode(upass);
			json.put("imei", imei);
			json.put("stuid", stuid);
			json.put("passwd", encoded_pswd);
			json.put("appid", 1);
			json.put("appver", "2.45.2068");
			json.put("devicetype", 1);
			json.put("devicever", android.os.Build.VERSION.RELEASE);
			json.put("devicemf", android.os.Build.BRAND);
			json.put("devicename", android.os.Build.MODEL);
			json.put("devicemisc", "");
			return json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	public String getGreeting(Date now)
	{
		// Hours 5–7 map to the first greeting, 8–11 and 12–18 to the next two, and anything else
		// to the evening one; for example 19:30 and 03:00 both give "晚上".
		int hour = now.getHours();
		if (hour >= 5 && hour < 8)
			return "早上";
		else if (hour >= 8 && hour < 12)
			return "上午";
		else if (hour >= 12 && hour < 19)
			return "下午";
		else
			return "晚上";
	}
	
	public void setupAgreementLinks()
	{
		SpannableStringBuilder builder = new SpannableStringBuilder("服务协议 | 隐私政策");
		ClickableSpan clickable1 = new ClickableSpan() {

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(LoginActivity.this, BaseWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "隐私政策");
				bundle.putString("url", "https://docs.corp.example/html/app/privacy.html");
				intent.putExtras(bundle);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds)
			{
				ds.setUnderlineText(false);
			}
			
		};
		ClickableSpan clickable2 = new ClickableSpan() {

			@Override
			public void onClick(View widget)
			{
				Intent intent = new Intent(LoginActivity.this, BaseWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "用户协议");
				bundle.putString("url", "https://docs.corp.example/html/app/users.html");
				intent.putExtras(bundle);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds)
			{
				ds.setUnderlineText(false);
			}
			
		};
		
		// Offsets are in chars with an exclusive end: in "服务协议 | 隐私政策" the range 7–11 covers the
		// last four characters and 0–4 the first four, so each span sits on one label.
		builder.setSpan(clickable1, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(clickable2, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tv = (TextView) findViewById(R.id.agreement_text);
		tv.setText(builder);
		// LinkMovementMethod is what routes taps on the text to the ClickableSpan handlers.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Second login step: sends the cphr_auth token from the password reply as form field "param"
	 * to the auth server, and completes login from that reply.
	 */
	public void requestCphrAuth(final LoginSession session, final String cphrAuth) {
		FormBody body = new FormBody.Builder()
            .add("param", cphrAuth)
            .build();
		String url = ApiConfig.authServerUrl + "?cmd=sfrz_rz";
		authTask.setup(this, new AsyncServiceRequest.ResultListener()
		{
			@Override
			public void onResult(int request_cookie, int requst_state, ResponseResult request_result, String result_body)
			{
				// States 1, 2 and 3 are failure, timeout and server error; only state 0 carries a
				// server result code.
				if (requst_state == 1)
					showAlertRes(null, R.string.alert_request_fail);
				else if (requst_state == 2)
					showAlertRes(null, R.string.alert_request_timeout);
				else if (requst_state == 3)
					showAlertRes(null, R.string.alert_request_server_error);
				else if (requst_state == 0)
				{
					// Code 0 hands the reply to handleLoginSuccess; if that cannot read a user
					// profile, the password field is cleared and an alert is shown.
					if (request_result.code == 0)
					{
						if (!handleLoginSuccess(session, result_body)) {
							EditText tv = (EditText) findViewById(R.id.upass);
					    	tv.setText("");
					    	showAlert(null, "员工自助认证失败，请与系统管理员联系！");
						}
						return;
					}
					else if (request_result.code == -99999999)
						showAlert(null, "用户身份认证失败，请检查网络是否通畅！");
					else if (request_result.code > 10 && request_result.code < 1000)
						showAlert(null, request_result.message);
					else
						showAlert(null, "服务器用户身份认证失败！");
				}
			}
		}, false);
		authTask.postBodyAsync(url, body, 0, "正在登录服务器...");
	}
	
	public void doLogin(boolean priority)
	{
		BaseApplication app = BaseApplication.getInstance();
		// Refuses a new login while the previous one is still running.
		if (loginTask.isRunning())
		{
			Toast.makeText(this, R.string.toast_processing_last, Toast.LENGTH_SHORT).show();
			return;
		}
		String uname = ((TextView) findViewById(R.id.uname)).getText().toString();
		String upass = ((EditText) findViewById(R.id.upass)).getText().toString();
		if (!isInputValid(uname, upass)) return;
		if (!isPasswordValid(upass)) {
			showAlert(null, "密码必须包含数字、字母和特殊符号！");
			return;
		}
		BindingInfo session = app.getPendingSession();
		// Login needs a bound staff id from the pending session; without one the user is told to
		// bind first.
		if (session.stuid.isEmpty())
		{
			showAlertRes(null, R.string.alert_required_not_bind);
			return;
		}
		String data = buildLoginJson(upass, session.stuid, app.getDeviceUuid());
		String url = ApiConfig.serverUrl + "pwdlogin";
			AsyncServiceRequest.ResultListener listener = new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int request_cookie, int requst_state, ResponseResult request_result, String result_body)
			{
				if (requst_state == 1)
				{
					showAlertRes(null, R.string.alert_request_fail);
				}
				else if (requst_state == 2)
					showAlertRes(null, R.string.alert_request_timeout);
				else if (requst_state == 3)
					showAlertRes(null, R.string.alert_request_server_error);
				else if (requst_state == 0)
				{
					if (request_result.code == 0)
					{
						// Code 0 is still a failure if handleAuthResponse cannot parse the reply
						// or finish login.
						if (!handleAuthResponse(result_body))
							showAlert(null, "数据解析错误，用户身份认证失败！");
					}
					else if (request_result.code == -99999999)
						showAlert(null, "用户身份认证失败，请检查网络是否通畅！");
					else if (request_result.code > 10 && request_result.code < 1000)
						showAlert(null, request_result.message);
					else
						showAlert(null, "密码错误，用户身份认证失败！");
				}
			}
		};
		loginTask.setup(this, listener, false);
		// The payload is sent with postEncrypted; the soft keyboard is hidden afterwards.
		loginTask.postEncrypted(url, data, 0, "正在验证身份...");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Reads the user profile from "cphr", or from "item" when that key is absent; a null UserInfo
	 * returns false before any session state changes. On success it marks the session logged in,
	 * makes it the current user and caches the profile.
	 */
	public boolean handleLoginSuccess(LoginSession loginSession, String result_body) {
		try
		{
			JSONObject json = new JSONObject(result_body);
			JSONObject cphr = json.optJSONObject("cphr");
			if (cphr == null) cphr = json.getJSONObject("item");
			UserInfo item = UserInfo.fromJson(cphr);
			if (item == null) return false;
			String loginInfo = cphr.toString();
			loginSession.setLoggedIn(true);
			BaseApplication app = BaseApplication.getInstance();
			app.replaceUser(loginSession);
			app.setSessionCache(item);
			if (rootMode)
			{
				app.startNotifyService();
				BaseApplication.getInstance().unlock();
				app.saveUserImage(item.psnCode, "");
				// Clears the stored push token in the "State" preferences before opening the main
				// screen.
				getSharedPreferences("State", MODE_PRIVATE).edit().putString("PUSH_TOKEN", "").commit();
				Intent intent = new Intent(this, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("logininfo", loginInfo);
				bundle.putInt("logintype", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			// Returning RESULT_OK tells the caller that login completed.
			setResult(RESULT_OK, new Intent());
			finish();
			return true;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns true also when it has only started the second authentication request; that request's
	 * listener then reports its own result. A null LoginSession or missing "item" returns false.
	 */
	public boolean handleAuthResponse(String result_body) {
		try
		{
			JSONObject json = new JSONObject(result_body);
			JSONObject item = json.getJSONObject("item");
			LoginSession loginSession = LoginSession.fromJson(item);
			if (loginSession == null) return false;
			JSONObject cphr = json.optJSONObject("cphr");
			if (cphr == null) {
				String cphrAuth = item.getString("cphr_auth");
				requestCphrAuth(loginSession, cphrAuth);
			}
			else if (!handleLoginSuccess(loginSession, result_body))
				return false;
			return true;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public void queryBindStatus()
	{
		if (bindTask.isRunning()) return;
		String data = buildImeiJson(BaseApplication.getInstance().getDeviceUuid());
		String url = ApiConfig.serverUrl + "bindquery";
		AsyncServiceRequest.ResultListener listener = new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int request_cookie, int requst_state, ResponseResult request_result, String result_body)
			{
				// Only code 0 with a readable "item" is handled here. isbind 1 saves the bound
				// identity and shows the name; any other value opens the binding screen with
				// returnable false.
				if (request_result.code == 0)
				{
					try
					{
						JSONObject json = new JSONObject(result_body);
						JSONObject item = json.getJSONObject("item");
						int isBind = item.optInt("isbind", 0);
						if (isBind == 1)
						{
							String stuid = item.optString("stuid", "");
							String uname = item.optString("uname", "用户");
							String idnum = item.optString("idnum", "");
							String phone = item.optString("phone", "");
							((BaseApplication) getApplication()).saveSession(stuid, idnum, uname, phone);
							TextView tv = (TextView) findViewById(R.id.uname);
							tv.setText(uname);
							return;
						}
						Intent intent = new Intent(LoginActivity.this, LoginBindActivity.class);
						intent.putExtra("returnable", false);
						startActivityForResult(intent, 100);
						return;
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Reached on a non-zero code or a parse error: the failure is reported, the base
				// URL is flipped, and a retry dialog that cannot be dismissed is shown. A
				// serverUrl equal to the primary becomes the backup; any other value becomes the
				// primary.
				BaseApplication.getInstance().postDeviceRequest("querybind", ApiConfig.DEVICE_REQUEST_PARAM);
				// switch to the other server before offering a retry
				if (ApiConfig.serverUrl.equals(ApiConfig.primaryServerUrl))
					ApiConfig.serverUrl = ApiConfig.backupServerUrl;
				else
					ApiConfig.serverUrl = ApiConfig.primaryServerUrl;
				AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
				builder.setTitle("");
				builder.setMessage("服务器访问异常，请检查网络并点击\"重试\"。");
				builder.setPositiveButton("重试", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Retrying re-runs the query against the server chosen by the flip above.
						queryBindStatus();
					}
				});
				builder.setCancelable(false);
				builder.show();
			}
			
		};
		bindTask.setup(this, listener, false);
		bindTask.post(url, data, 0);
	}
	
	/**
	 * Same as showAlert, but the message comes from a string resource id.
	 */
	public void showAlertRes(String title, int idRes)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(idRes);
		builder.setNegativeButton("确定", null);
		builder.show();
	}
	
}
