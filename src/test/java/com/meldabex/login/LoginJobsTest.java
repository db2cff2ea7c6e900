/*
 * Runs the login screen's flows under Robolectric against a shared server: the device binding
 * query, binding a device with an SMS code, password login, and both reset paths (the configured
 * web page and the legacy screens). Most tests reach LoginActivity through toLogin, which starts
 * WelcomeActivity with consent given and waits for the first bindquery request. Each test then
 * types into fields and clicks buttons with the AppDriver helpers and checks toasts, alerts,
 * started intents, and the server's own records of SMS codes, bindings, tokens and passwords. The
 * legacy screens are started directly by intent after initSdk, because no launcher runs in those
 * tests.
 */
package com.meldabex.login;

import static com.meldabex.cphr.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.alvilix.common.BaseWebViewActivity;
import com.meldabex.cphr.MainActivity;
import com.meldabex.cphr.R;
import com.meldabex.cphr.WelcomeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import config.ApiConfig;
import standin.StandInServer;

/** Binding query, binding by SMS code, password login, password reset: from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	/**
	 * Set in setUp from server() for each test, after which freshApp gives the test a new
	 * application.
	 */
	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() {
		server = server();
		freshApp();
	}

	/** The launcher on a device with no saved login: consent given, config checked, the login screen. */
	private LoginActivity toLogin(String device) {
		// Passing true marks consent as given, so the launcher goes straight to the config check
		// and then to the login screen.
		device(device, true);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		LoginActivity login = follow(LoginActivity.class);
		// The login screen asks the server about the device binding as soon as it opens; waiting
		// for that first request keeps each test from acting before it.
		awaitRequest(server, "/cphr/login/bindquery", 1);
		return login;
	}

	private static String message(AlertDialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	private static String shownName(LoginActivity login) {
		return ((TextView) login.findViewById(R.id.uname)).getText().toString();
	}

	// ---- binding query

	@Test
	public void boundDeviceShowsItsUser() throws Exception {
		LoginActivity login = toLogin(BOUND_DEVICE);
		await("name", () -> "张伟".equals(shownName(login)));
		// The query identifies the device by the imei field, and the user it returns is kept as
		// the pending session.
		assertEquals(BOUND_DEVICE, server.lastRequest("/cphr/login/bindquery").payload.getString("imei"));
		assertEquals("100231", app().getPendingSession().stuid);
	}

	@Test
	public void unreachableQueryReportsSwitchesServerAndRetries() throws Exception {
		// Only the first bindquery gets a 503 answer, so the retry below reaches the server
		// normally.
		server.outage("/cphr/login/bindquery", 1, 503);
		LoginActivity login = toLogin(BOUND_DEVICE);
		await("retry dialog", () -> alert() != null && alert().isShowing());
		assertEquals("服务器访问异常，请检查网络并点击\"重试\"。", message(alert()));
		// A failed query switches serverUrl to the backup URL and sends a device report of type
		// querybind.
		assertEquals(ApiConfig.backupServerUrl, ApiConfig.serverUrl);
		await("device report", () -> !server.hr.deviceReports().isEmpty());
		assertEquals("querybind", server.hr.deviceReports().get(0).get("type"));
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await("name after retry", () -> "张伟".equals(shownName(login)));
	}

	// ---- binding by SMS code (an unbound device: the query opens the binding screen, which cannot be left)

	@Test
	public void unboundDeviceBindsWithTheCodeTheServerSent() throws Exception {
		String device = "standin-device-0458";
		LoginActivity login = toLogin(device);
		Intent bindIntent = awaitStarted("bind screen");
		// The record of startActivityForResult is kept so that the bind screen's result can be
		// delivered back to the login screen at the end.
		ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(LoginBindActivity.class.getName(), bindIntent.getComponent().getClassName());
		// The extra defaults to true, so reading false proves that the query set it and the bind
		// screen cannot be left.
		assertFalse(bindIntent.getBooleanExtra("returnable", true));
		LoginBindActivity bind = start(bindIntent);

		type(bind, R.id.edit_uname, "王芳");
		type(bind, R.id.edit_idnum, "320102199208154321");
		type(bind, R.id.edit_phone, "13900139000");
		type(bind, R.id.edit_code, "");
		// Asking for a code disables the button at once and starts a 60-second countdown on its
		// label, before the server has answered.
		click(bind, R.id.btn_get_code);
		Button sendCode = (Button) bind.findViewById(R.id.btn_get_code);
		assertFalse(sendCode.isEnabled());
		assertEquals("60秒", sendCode.getText().toString());
		await("code sent", () -> server.hr.lastSmsCode("13900139000") != null);
		Thread.sleep(1100); // the countdown reads the wall clock
		// After a real second has passed, idling the looper for one second lets the countdown
		// update its label, from 60 to 59.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒", sendCode.getText().toString());
		assertFalse(sendCode.isEnabled());

		// an empty code field: the hint and the notice
		click(bind, R.id.btn_login_bind);
		// Binding with an empty code shows both a toast with the code hint and an alert that asks
		// for all fields.
		assertEquals(bind.getString(R.string.ui_input_code_hint), toast());
		assertEquals("请完整填写姓名、身份证号、手机号和验证码后再绑定。", message(alert()));

		// a wrong code is refused by the server
		String code = server.hr.lastSmsCode("13900139000");
		// Picks a six-digit code that differs from the one the server sent: 111111 when the real
		// code is 000000, otherwise 000000.
		type(bind, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
		click(bind, R.id.btn_login_bind);
		await("wrong code", () -> "验证码错误！".equals(toast()));
		assertFalse(bind.isFinishing());

		type(bind, R.id.edit_code, code);
		click(bind, R.id.btn_login_bind);
		await("bound", bind::isFinishing);
		// The server now binds this device to the new user, and the screen returns that user's
		// stuid with RESULT_OK.
		assertEquals("100458", server.hr.boundUser(device));
		Intent result = shadowOf(bind).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		assertEquals("100458", result.getStringExtra("stuid"));

		// back on the login screen: the bound user is kept and shown
		shadowOf(login).receiveResult(forResult.intent, Activity.RESULT_OK, result);
		assertEquals("王芳", shownName(login));
		assertEquals("100458", app().getPendingSession().stuid);
	}

	@Test
	public void bindingDataOfNobodyIsRefused() throws Exception {
		LoginActivity login = toLogin(BOUND_DEVICE);
		await("name", () -> "张伟".equals(shownName(login)));
		// A device that is already bound can still open the bind screen from the login screen.
		click(login, R.id.bind_function);
		LoginBindActivity bind = follow(LoginBindActivity.class);
		type(bind, R.id.edit_uname, "王芳");
		type(bind, R.id.edit_idnum, "320102199208154321");
		type(bind, R.id.edit_phone, "13800138000");
		click(bind, R.id.btn_get_code);
		// The name, id number and phone do not belong together, so the server refuses to send a
		// code and the screen shows an alert.
		await("refusal", () -> alert() != null && alert().isShowing() && message(alert()).startsWith("姓名、身份证号与手机号不匹配"));
		idle();
		Button sendCode = (Button) bind.findViewById(R.id.btn_get_code);
		// After the refusal the code button is enabled again, and the device keeps its old
		// binding.
		assertTrue(sendCode.isEnabled());
		assertEquals("100231", server.hr.boundUser(BOUND_DEVICE));
	}

	// ---- password login

	private LoginActivity boundLogin() {
		LoginActivity login = toLogin(BOUND_DEVICE);
		await("name", () -> "张伟".equals(shownName(login)));
		return login;
	}

	private void login(LoginActivity login, String password) {
		// Fills the password field, gives it focus, then presses login.
		type(login, R.id.upass, password);
		focus(login, R.id.upass);
		click(login, R.id.login_function);
	}

	@Test
	public void passwordLoginWithIdentityCheckOpensMain() throws Exception {
		LoginActivity login = boundLogin();
		login(login, PASSWORD);
		Intent main = awaitStarted("main");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The extra defaults to 1, so reading 0 proves the password login set it; logininfo
		// carries the session's JSON.
		assertEquals(0, main.getIntExtra("logintype", 1));
		assertTrue(main.getStringExtra("logininfo").contains("\"psnname\":\"张伟\""));
		// the second step sent the one-time ticket of the first
		StandInServer.Request auth = server.lastRequest("/SysJKFW/modapp/app_sfrz_app.do?cmd=sfrz_rz");
		assertNotNull(auth);
		// The token is read only when the password login request reached the server, and the
		// server must still hold it as valid.
		String token = server.lastRequest("/cphr/login/pwdlogin") != null ? app().getLoginUser().appToken : null;
		assertTrue(server.hr.tokenValid(token));
		assertTrue(app().isLoggedIn());
		assertTrue(app().isUnlocked());
		assertEquals("张伟", app().getSessionCache().psnName);
		assertTrue(login.isFinishing());
	}

	@Test
	public void doubleTapSendsOnePasswordLogin() throws Exception {
		LoginActivity login = boundLogin();
		login(login, PASSWORD);
		// A second click while the first login is still running shows the processing toast and
		// sends no second request.
		click(login, R.id.login_function);
		assertEquals(login.getString(R.string.toast_processing_last), toast());
		assertEquals(MainActivity.class.getName(), awaitStarted("main").getComponent().getClassName());
		assertEquals(1, server.requests("/cphr/login/pwdlogin").size());
	}

	@Test
	public void passwordMistakesShowTheirMessages() throws Exception {
		LoginActivity login = boundLogin();
		// An empty password and one without a digit or symbol are both refused on the device, each
		// with its own alert, before any request is sent.
		login(login, "");
		assertEquals(login.getString(R.string.alert_pswd_nil), message(alert()));
		login(login, "abcdefgh");
		assertEquals("密码必须包含数字、字母和特殊符号！", message(alert()));
		assertTrue(server.requests("/cphr/login/pwdlogin").isEmpty());
		// A password that matches the pattern but is wrong is refused by the server, and the
		// screen stays open without a login.
		login(login, "Wrong#2024x");
		await("refused", () -> alert() != null && "密码错误，用户身份认证失败！".equals(message(alert())));
		assertFalse(app().isLoggedIn());
		assertFalse(login.isFinishing());
	}

	// ---- password reset

	@Test
	public void forgotPasswordOpensTheConfiguredResetPage() throws Exception {
		LoginActivity login = boundLogin();
		click(login, R.id.reset_password_function);
		Intent page = nextStarted();
		assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("重置密码", page.getStringExtra("title"));
		// The page is the reset URL from the server's config, the same one the config test finds
		// in the app's extra info.
		assertEquals(server.url() + "/cphr/web/passwd_reset.html", page.getStringExtra("url"));
	}

	/** The legacy reset screen, registered and started by its intent: SMS code, then the new password. */
	@Test
	public void legacyResetScreenResetsWithTheSmsCode() throws Exception {
		device(BOUND_DEVICE, true);
		// No launcher has run in this test, so the SDKs are initialised here before the screen
		// starts.
		app().initSdk();
		Intent intent = new Intent(app(), LoginResetActivity.class);
		// A non-null resolve proves the manifest registers the screen, so it can be started by its
		// intent.
		assertNotNull(app().getPackageManager().resolveActivity(intent, 0));
		LoginResetActivity reset = start(intent);

		// With no phone number, sending a code shows the phone error; with no code, resetting
		// shows the missing-code error.
		click(reset, R.id.login_send_verify);
		assertEquals(reset.getString(R.string.login_error_phone), toast());
		click(reset, R.id.login_bind);
		assertEquals(reset.getString(R.string.login_error_no_verify), toast());

		type(reset, R.id.login_input_phone, "13800138000");
		click(reset, R.id.login_send_verify);
		assertEquals("60秒", ((Button) reset.findViewById(R.id.login_send_verify)).getText().toString());
		await("code sent", () -> server.hr.lastSmsCode("13800138000") != null);
		String code = server.hr.lastSmsCode("13800138000");
		idle();
		Thread.sleep(100);
		idle();

		type(reset, R.id.login_input_id, "110101199003071234");
		type(reset, R.id.login_input_pass1, "New#2025pass");
		// The confirmation differs from the new password by one letter, so the reset is stopped on
		// the device with the pass_same toast.
		type(reset, R.id.login_input_pass2, "New#2025pasz");
		type(reset, R.id.login_input_verify, code);
		click(reset, R.id.login_bind);
		assertEquals(reset.getString(R.string.login_error_pass_same), toast());

		type(reset, R.id.login_input_pass2, "New#2025pass");
		type(reset, R.id.login_input_verify, code.equals("000000") ? "111111" : "000000");
		click(reset, R.id.login_bind);
		await("wrong code", () -> "验证码错误！".equals(toast()));
		assertFalse(reset.isFinishing());

		type(reset, R.id.login_input_verify, code);
		click(reset, R.id.login_bind);
		// The wait ends when the screen finishes or its toast changes; the label reports how many
		// reset requests were sent.
		await("reset (" + server.requests("/SysYGZZ/modapp/app.do?cmd=sfrz_zhmm").size() + " requests)", () -> reset.isFinishing() || !toast().equals("验证码错误！"));
		// A successful reset shows no toast of its own, so the wrong-code toast from before is
		// still the latest, and the two requests are the refused one and the accepted one.
		assertEquals("验证码错误！", toast());
		assertEquals(2, server.requests("/SysYGZZ/modapp/app.do?cmd=sfrz_zhmm").size());
		assertTrue(reset.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
		assertEquals("New#2025pass", server.hr.user("100231").getString("password"));
	}

	/** The legacy change-password screen, started by its intent with the tips extra: old password, then the new one. */
	@Test
	public void legacyChangePasswordScreenChecksTheOldPassword() throws Exception {
		device(BOUND_DEVICE, true);
		app().initSdk();
		LoginNewPasswordActivity change = start(new Intent(app(), LoginNewPasswordActivity.class).putExtra("tips", "密码已过期"));
		assertTrue(screen(change), screen(change).contains("密码已过期"));
		// The old password is checked by the server, which answers the wrong one with an error
		// toast and leaves the screen open.
		type(change, R.id.login_input_old_pass, "Wrong#2024x");
		type(change, R.id.login_input_new_pass1, "New#2025pass");
		type(change, R.id.login_input_new_pass2, "New#2025pass");
		click(change, R.id.login_setpass);
		await("old password refused", () -> "原密码错误！".equals(toast()));
		assertFalse(change.isFinishing());

		// With the correct old password, and the same new password still in both fields, the
		// change goes through and the screen finishes.
		type(change, R.id.login_input_old_pass, PASSWORD);
		click(change, R.id.login_setpass);
		await("changed", change::isFinishing);
		assertEquals(change.getString(R.string.login_setpass_succeeded), toast());
		assertEquals("New#2025pass", server.hr.user("100231").getString("password"));
	}
}
