package com.solbemex.ycpx;

import static com.meldabex.cphr.AppDriver.*;

import android.os.Handler;
import android.os.Looper;

import app.auth.LoginSession;
import app.auth.UserInfo;
import app.update.UpdateChecker;

import com.meldabex.global.BaseApplication;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import standin.StandInServer;

/**
 * The state the learning screens find in the app once the launcher has run: the SDKs initialised, the remote
 * config (templates) loaded, and 张伟 (100231) logged in on the bound device with the session the login reply
 * gives (its fenyuanurl makes the training api url).
 */
public final class YcpxTestSupport {
	public static final String STUID = "100231";

	private YcpxTestSupport() {
	}

	/** The device's media engine can play this address (the host's MediaPlayer knows only registered sources). */
	public static void playable(String url, int durationMs) {
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	/** What the page's bridge script does for WebViewJavascriptBridge.callHandler(name, data): a message to the native side. */
	public static void pageCalls(android.webkit.WebView web, String handler, JSONObject data) throws Exception {
		Object sink = org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("_bridgeNative");
		java.lang.reflect.Method send = sink.getClass().getMethod("send", String.class);
		send.setAccessible(true);
		send.invoke(sink, new JSONObject().put("handlerName", handler).put("data", data.toString()).put("callbackId", "js_cb_1").toString());
		idle();
	}

	/** A page of the portal in the app's web view (as the Work tab's menu opens it), after its load. */
	public static com.alvilix.common.BaseWebViewActivity portal(StandInServer server) {
		com.alvilix.common.BaseWebViewActivity page = start(new android.content.Intent(app(), com.alvilix.common.BaseWebViewActivity.class)
				.putExtra("title", "培训门户").putExtra("url", server.url() + "/portal/index.html?stuid={stuid}"));
		idle();
		return page;
	}

	/** Logs 100231 in; uaaTokenLeftSeconds is how long the gateway token has left. */
	public static LoginSession loggedIn(StandInServer server, long uaaTokenLeftSeconds) throws Exception {
		device(BOUND_DEVICE, true);
		BaseApplication app = app();
		app.loadSession();
		app.initSdk();
		if (app.getSettingObject("default") == null) {
			UpdateChecker checker = new UpdateChecker();
			checker.init(Robolectric.buildActivity(android.app.Activity.class).setup().get(), new Handler(Looper.getMainLooper()), 0, true);
			checker.queryUpdateConfig(true);
			await("remote config", () -> app.getSettingObject("default") != null);
		}
		long now = System.currentTimeMillis() / 1000;
		String token = server.hr.issueToken(STUID, BOUND_DEVICE);
		JSONObject json = new JSONObject().put("stuid", STUID).put("stuname", "张伟").put("psncode", "0100231")
				.put("idnum", "110101199003071234").put("app_token", token).put("app_token_expire", now + 691200)
				.put("uaa_token", "uaa-" + token).put("uaa_token_expire", now + uaaTokenLeftSeconds).put("fenyuan", "FY01")
				.put("fenyuanurl", server.url() + "/SysYGZZ/").put("servertime", now);
		LoginSession session = LoginSession.fromJson(json);
		session.setLoggedIn(true);
		app.replaceUser(session);
		// the "cphr" user record the login reply carries
		app.setSessionCache(UserInfo.fromJson(new JSONObject().put("stuid", STUID).put("psnname", "张伟").put("psncode", "0100231")
				.put("idnum", "110101199003071234").put("phone", "13800138000")));
		return app.getLoginUser();
	}
}
