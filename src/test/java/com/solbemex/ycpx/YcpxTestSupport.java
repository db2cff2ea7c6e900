package com.solbemex.ycpx;

import static com.meldabex.cphr.AppDriver.*;

import android.os.Handler;
import android.os.Looper;

import app.auth.LoginSession;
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
		app.replaceUser(LoginSession.fromJson(json));
		return app.getLoginUser();
	}
}
