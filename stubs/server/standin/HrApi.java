package standin;

import android.util.Base64;

import app.net.CryptoUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * The HR part of the stand-in (seeded from data/hr.json): the remote config/update query, device
 * binding by SMS code, password login with its identity-check step, auto-login and token refresh
 * with expiry, password check, push binding, login/device reports and request statistics.
 *
 * Wire scheme (app.net.AsyncServiceRequest with the app's CryptoUtil): a request's form field
 * "param" is the JSON payload, in encrypt modes 1/2 encrypted with keys[m]/ivs[m] after a
 * "yyyy-MM-dd HH:mm:ss###" prefix; the reply is {"result": encrypted payload} in modes 1/2, the
 * payload itself in mode 0. The payload's errcode (0 = ok) and errmsg head it; -4 means the token
 * is no longer valid (the app opens the login screen). The user info of a login ("cphr") carries
 * the device's imie and a token issued with it; userOf finds the user of a request's imie/token.
 */
public class HrApi {

	public static final String API = "/cphr/api/";
	public static final String LOGIN = "/cphr/login/";
	public static final String BIND = "/cphr/bind/";
	public static final String AUTH = "/SysJKFW/modapp/app_sfrz_app.do";
	/** the legacy self-service (ServerRequestAsync: form "param", reply {"result": AES(payload)}, payload rtncode/rtnmsg) */
	public static final String SELF_SERVICE = "/SysYGZZ/modapp/app.do";
	static final String LEGACY_PARAM_KEY = "PARAM_KEY_PLACEHOLDER";
	static final String LEGACY_PARAM_IV = "PARAM_IV_PLACEHOLDER";
	static final String LEGACY_RESULT_KEY = "YOUR_AES_KEY_16B";
	static final String LEGACY_RESULT_IV = "YOUR_AES_IV_16B_";

	private final StandInServer server;
	private final SecureRandom random = new SecureRandom();

	private final JSONObject remote;
	/** stuid -> user (password, the UserInfo/LoginSession fields, tips) */
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** device id (imei) -> bound stuid */
	private final Map<String, String> devices = new HashMap<String, String>();
	/** phone -> the last SMS code sent */
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	/** app_token -> {stuid, imei, expire (s)} */
	private final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	/** cphr_auth ticket of a password login -> its token {stuid, imei} */
	private final Map<String, JSONObject> authTickets = new HashMap<String, JSONObject>();
	/** device id -> the last push binding */
	private final Map<String, JSONObject> pushBindings = new HashMap<String, JSONObject>();
	private final List<JSONObject> loginReports = new ArrayList<JSONObject>();
	private final List<Map<String, String>> deviceReports = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> statistics = new ArrayList<Map<String, String>>();
	private long tokenLifetime;

	HrApi(StandInServer server) throws Exception {
		this.server = server;
		JSONObject data = server.loadData("hr.json");
		remote = data.getJSONObject("remote");
		tokenLifetime = data.optLong("tokenLifetime", 691200);
		JSONArray list = data.getJSONArray("users");
		for (int i = 0; i < list.length(); i++) {
			JSONObject u = list.getJSONObject(i);
			users.put(u.getString("stuid"), u);
		}
		JSONObject bound = data.getJSONObject("devices");
		for (Iterator<String> it = bound.keys(); it.hasNext();) {
			String imei = it.next();
			devices.put(imei, bound.getString(imei));
		}

		server.route("/config/api/query", this::configQuery);
		server.route("/update/cphr/update.json", this::configQuery);
		api(LOGIN + "bindquery", 1, this::bindQuery);
		api(BIND + "sendmsg", 1, this::sendMsg);
		api(BIND + "bind", 1, this::bind);
		api(LOGIN + "pwdlogin", 1, this::pwdLogin);
		rawApi(AUTH + "?cmd=sfrz_rz", 2, this::identityCheck);
		api(API + "autologin", 1, this::autoLogin);
		api(API + "sync", 1, this::sync);
		api(API + "loginreport", 1, this::loginReport);
		api(API + "push/bind", 1, this::pushBind);
		api(API + "checkpwd", 1, this::checkPassword);
		api(API + "logout", 1, this::logout);
		api(API + "unbind", 1, this::unbind);
		legacy("sfrz_send", this::resetCode);
		legacy("sfrz_zhmm", this::resetPassword);
		legacy("sfrz_czmm", this::changePassword);
		server.route(API + "device/report", r -> {
			synchronized (this) {
				deviceReports.add(new LinkedHashMap<String, String>(r.form));
			}
			return Reply.json(ok());
		});
		server.route(API + "statistics", r -> {
			synchronized (this) {
				statistics.add(new LinkedHashMap<String, String>(r.form));
			}
			return Reply.json(ok());
		});
	}

	// ---- state for tests and the start

	/** The SMS code last sent to the phone, or null. */
	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** The stuid bound to the device, or null. */
	public synchronized String boundUser(String imei) {
		return devices.get(imei);
	}

	public synchronized void bindDevice(String imei, String stuid) {
		devices.put(imei, stuid);
	}

	/** Issues a token for the user on the device, as a login does (for a saved session). */
	public synchronized String issueToken(String stuid, String imei) throws Exception {
		return newToken(stuid, imei).getString("app_token");
	}

	public synchronized boolean tokenValid(String token) throws Exception {
		JSONObject t = tokens.get(token);
		return t != null && t.getLong("expire") > now();
	}

	/** Lets the token run out (as if its lifetime had passed). */
	public synchronized void expireToken(String token) throws Exception {
		JSONObject t = tokens.get(token);
		if (t != null)
			t.put("expire", now() - 1);
	}

	/** Lifetime of the tokens issued from now on, in seconds. */
	public synchronized void setTokenLifetime(long seconds) {
		tokenLifetime = seconds;
	}

	/** The version the update query offers (and the lowest one still allowed). */
	public synchronized void setLatestVersion(int version, int minVersion, boolean force) throws Exception {
		JSONObject u = remote.getJSONObject("update");
		u.put("version", version);
		u.put("minversion", minVersion);
		u.put("force", force);
	}

	/** A key of the remote config's "config" section (reaches ApiConfig.apply and BaseApplication.extraInfo). */
	public synchronized void setConfig(String key, Object value) throws Exception {
		remote.getJSONObject("config").put(key, value);
	}

	public synchronized JSONObject pushBinding(String deviceId) {
		return pushBindings.get(deviceId);
	}

	public synchronized List<JSONObject> loginReports() {
		return new ArrayList<JSONObject>(loginReports);
	}

	public synchronized List<Map<String, String>> deviceReports() {
		return new ArrayList<Map<String, String>>(deviceReports);
	}

	public synchronized List<Map<String, String>> statistics() {
		return new ArrayList<Map<String, String>>(statistics);
	}

	public synchronized JSONObject user(String stuid) {
		return users.get(stuid);
	}

	/** The user whose valid token the request's token is, issued on the device the request's imie names; else null. */
	public synchronized JSONObject userOf(JSONObject p) throws Exception {
		JSONObject t = tokens.get(p.optString("token"));
		if (t == null || t.getLong("expire") <= now() || !t.optString("imei").equals(p.optString("imie")))
			return null;
		return users.get(t.getString("stuid"));
	}

	// ---- endpoints

	/** GET ?id=cphr&ver=N&profile=update: {"data": the remote config encrypted with keys[4]/ivs[4]}. */
	private synchronized Reply configQuery(Request r) throws Exception {
		String id = r.form.get("id");
		if (id != null && !id.equals("cphr"))
			return new Reply(404, "text/plain; charset=UTF-8", "unknown app " + id);
		String enc = CryptoUtil.encrypt(remote.toString(), CryptoUtil.keys[4], CryptoUtil.ivs[4], Base64.NO_WRAP);
		return Reply.json(new JSONObject().put("data", enc));
	}

	private synchronized JSONObject bindQuery(JSONObject p) throws Exception {
		String stuid = devices.get(p.optString("imei"));
		JSONObject item = new JSONObject().put("isbind", 0);
		if (stuid != null && users.containsKey(stuid)) {
			JSONObject u = users.get(stuid);
			item.put("isbind", 1).put("stuid", stuid).put("uname", u.optString("psnname"))
					.put("idnum", u.optString("idnum")).put("phone", u.optString("phone"));
		}
		return ok().put("item", item);
	}

	/** The person named by name, ID number and phone, or null. */
	private JSONObject person(JSONObject p) throws Exception {
		for (JSONObject u : users.values()) {
			if (u.optString("psnname").equals(p.optString("uname")) && u.optString("idnum").equalsIgnoreCase(p.optString("idnum"))
					&& u.optString("phone").equals(p.optString("phone")))
				return u;
		}
		return null;
	}

	private synchronized JSONObject sendMsg(JSONObject p) throws Exception {
		if (person(p) == null)
			return error(11, "姓名、身份证号与手机号不匹配，请核对后重试！");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(p.optString("phone"), code);
		return ok();
	}

	private synchronized JSONObject bind(JSONObject p) throws Exception {
		JSONObject u = person(p);
		if (u == null)
			return error(11, "姓名、身份证号与手机号不匹配，请核对后重试！");
		String code = smsCodes.get(p.optString("phone"));
		if (code == null || !code.equals(p.optString("code")))
			return error(12, "验证码错误！");
		smsCodes.remove(p.optString("phone"));
		devices.put(p.optString("imei"), u.getString("stuid"));
		return ok().put("item", new JSONObject().put("stuid", u.getString("stuid")).put("uname", u.optString("psnname")));
	}

	/** Password login on a bound device: the session item and a one-time cphr_auth ticket for the identity check. */
	private synchronized JSONObject pwdLogin(JSONObject p) throws Exception {
		String stuid = p.optString("stuid");
		JSONObject u = users.get(stuid);
		if (u == null || !stuid.equals(devices.get(p.optString("imei"))))
			return error(13, "设备未绑定该账号，请先绑定！");
		String password = CryptoUtil.decrypt(p.optString("passwd"), CryptoUtil.keys[0], CryptoUtil.ivs[0]);
		if (password == null || !password.equals(u.optString("password")))
			return error(1, "密码错误");
		JSONObject token = newToken(stuid, p.optString("imei"));
		JSONObject item = session(u, token);
		String ticket = hex(16);
		authTickets.put(ticket, token);
		item.put("cphr_auth", ticket);
		return ok().put("item", item);
	}

	/** ?cmd=sfrz_rz with form param = the cphr_auth ticket (sent as is): the person's record. */
	private synchronized JSONObject identityCheck(Request r) throws Exception {
		JSONObject t = authTickets.remove(r.form.get("param"));
		if (t == null)
			return error(21, "身份认证信息无效，请重新登录！");
		return ok().put("cphr", userInfo(users.get(t.getString("stuid")), t.getString("imei")));
	}

	private synchronized JSONObject autoLogin(JSONObject p) throws Exception {
		JSONObject t = tokens.get(p.optString("app_token"));
		if (t == null || !t.getString("stuid").equals(p.optString("stuid")))
			return error(-4, "登录信息无效，请重新登录！");
		if (t.getLong("expire") <= now())
			return error(-4, "登录已过期，请重新登录！");
		if (!t.getString("stuid").equals(devices.get(p.optString("imei"))))
			return error(13, "设备未绑定该账号，请先绑定！");
		JSONObject u = users.get(t.getString("stuid"));
		JSONObject reply = ok().put("item", session(u, t)).put("cphr", userInfo(u, t.getString("imei")));
		reply.put("tips", u.optString("tips", "")).put("tips_style", u.optInt("tips_style", 0));
		return reply;
	}

	/** Token refresh: a valid token is replaced by a new one. */
	private synchronized JSONObject sync(JSONObject p) throws Exception {
		JSONObject t = tokens.get(p.optString("app_token"));
		if (t == null || t.getLong("expire") <= now() || !t.getString("stuid").equals(p.optString("stuid")))
			return error(-4, "登录已过期，请重新登录！");
		tokens.remove(t.getString("app_token"));
		JSONObject fresh = newToken(t.getString("stuid"), t.optString("imei"));
		JSONObject item = new JSONObject().put("app_token", fresh.getString("app_token"))
				.put("app_token_expire", fresh.getLong("expire")).put("uaa_token", fresh.getString("uaa_token"))
				.put("uaa_token_expire", fresh.getLong("expire")).put("servertime", now());
		return ok().put("item", item);
	}

	private synchronized JSONObject loginReport(JSONObject p) throws Exception {
		if (!tokenValid(p.optString("token")))
			return error(-4, "登录已过期，请重新登录！");
		loginReports.add(p);
		return ok();
	}

	private synchronized JSONObject pushBind(JSONObject p) throws Exception {
		if (!users.containsKey(p.optString("stuid")))
			return error(31, "用户不存在！");
		pushBindings.put(p.optString("deviceid"), p);
		return ok();
	}

	private synchronized JSONObject checkPassword(JSONObject p) throws Exception {
		JSONObject t = tokens.get(p.optString("app_token"));
		if (t == null || t.getLong("expire") <= now())
			return error(-4, "登录已过期，请重新登录！");
		String password = CryptoUtil.decrypt(p.optString("passwd"), CryptoUtil.keys[0], CryptoUtil.ivs[0]);
		boolean right = password != null && password.equals(users.get(t.getString("stuid")).optString("password"));
		return ok().put("verify_result", right ? 1 : 0);
	}

	private synchronized JSONObject logout(JSONObject p) throws Exception {
		tokens.remove(p.optString("token"));
		return ok();
	}

	private synchronized JSONObject unbind(JSONObject p) throws Exception {
		JSONObject t = tokens.remove(p.optString("token"));
		String stuid = devices.get(p.optString("imei"));
		if (stuid != null && (t == null || stuid.equals(t.getString("stuid"))))
			devices.remove(p.optString("imei"));
		return ok();
	}

	/** Reset code to a user's phone (LoginResetActivity). */
	private synchronized JSONObject resetCode(JSONObject p) throws Exception {
		JSONObject u = byField("phone", p.optString("phone"));
		if (u == null)
			return legacyError(2, "该手机号未登记，请与系统管理员联系！");
		smsCodes.put(u.optString("phone"), String.format("%06d", random.nextInt(1000000)));
		return legacyOk("验证码已发送");
	}

	/** New password with the reset code sent to the phone of the person with that ID number. */
	private synchronized JSONObject resetPassword(JSONObject p) throws Exception {
		JSONObject u = byField("idnum", p.optString("idcard"));
		if (u == null)
			return legacyError(2, "身份证号码不正确！");
		String code = smsCodes.get(u.optString("phone"));
		if (code == null || !code.equals(p.optString("vcode")))
			return legacyError(3, "验证码错误！");
		if (p.optString("passwd").isEmpty())
			return legacyError(1, "参数错误");
		smsCodes.remove(u.optString("phone"));
		u.put("password", p.optString("passwd"));
		return legacyOk("密码已重置");
	}

	/** Password change for the device's bound user: vcode = the old password. */
	private synchronized JSONObject changePassword(JSONObject p) throws Exception {
		JSONObject u = users.get(devices.get(p.optString("imie")));
		if (u == null)
			return legacyError(4, "设备未绑定，请先绑定！");
		if (!u.optString("password").equals(p.optString("vcode")))
			return legacyError(5, "原密码错误！");
		if (p.optString("passwd").isEmpty())
			return legacyError(1, "参数错误");
		u.put("password", p.optString("passwd"));
		return legacyOk("密码已修改");
	}

	// ---- helpers

	private JSONObject byField(String key, String value) {
		for (JSONObject u : users.values()) {
			if (!value.isEmpty() && u.optString(key).equalsIgnoreCase(value))
				return u;
		}
		return null;
	}

	/**
	 * A legacy "?cmd=" command: param = AES("time###json") with the app's param key (cut/padded to 16
	 * as CryptoUtil does); no or undecryptable param -> rtncode 1 "参数错误".
	 */
	private void legacy(String cmd, Api api) {
		server.route(SELF_SERVICE + "?cmd=" + cmd, r -> {
			String param = r.form.get("param");
			JSONObject payload = null;
			if (param != null && !param.isEmpty()) {
				String text = CryptoUtil.decrypt(param, LEGACY_PARAM_KEY, LEGACY_PARAM_IV);
				if (text != null && text.contains("###")) {
					try {
						payload = new JSONObject(text.substring(text.indexOf("###") + 3));
					} catch (Exception e) {
						payload = null;
					}
				}
			}
			r.payload = payload;
			JSONObject reply = payload == null ? legacyError(1, "参数错误") : api.handle(payload);
			return Reply.json(new JSONObject().put("result",
					CryptoUtil.encrypt(reply.toString(), LEGACY_RESULT_KEY, LEGACY_RESULT_IV, Base64.NO_WRAP)));
		});
	}

	static JSONObject legacyOk(String message) throws Exception {
		return new JSONObject().put("rtncode", 0).put("rtnmsg", message);
	}

	static JSONObject legacyError(int code, String message) throws Exception {
		return new JSONObject().put("rtncode", code).put("rtnmsg", message);
	}

	interface Api {
		JSONObject handle(JSONObject payload) throws Exception;
	}

	interface RawApi {
		JSONObject handle(Request request) throws Exception;
	}

	/** An endpoint of AsyncServiceRequest's scheme: decodes "param" (mode 1/2 encrypted), encodes the reply in the same mode. */
	private void api(String path, int mode, Api api) {
		server.route(path, r -> {
			JSONObject p = decodeParam(r.form.get("param"), mode);
			r.payload = p;
			return encodeReply(api.handle(p), mode);
		});
	}

	private void rawApi(String path, int mode, RawApi api) {
		server.route(path, r -> encodeReply(api.handle(r), mode));
	}

	/** The JSON payload of a request param: decrypted with keys[mode]/ivs[mode], the "time###" prefix dropped. */
	static JSONObject decodeParam(String param, int mode) throws Exception {
		if (param == null || param.isEmpty())
			return new JSONObject();
		String text = param;
		if (mode == 1 || mode == 2) {
			text = CryptoUtil.decrypt(param, CryptoUtil.keys[mode], CryptoUtil.ivs[mode]);
			if (text == null)
				return new JSONObject();
			int sep = text.indexOf("###");
			if (sep >= 0)
				text = text.substring(sep + 3);
		}
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	static Reply encodeReply(JSONObject payload, int mode) throws Exception {
		if (mode == 1 || mode == 2)
			return Reply.json(new JSONObject().put("result", CryptoUtil.encrypt(payload.toString(), mode, mode)));
		return Reply.json(payload);
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("errcode", 0).put("errmsg", "");
	}

	static JSONObject error(int code, String message) throws Exception {
		return new JSONObject().put("errcode", code).put("errmsg", message);
	}

	private JSONObject newToken(String stuid, String imei) throws Exception {
		JSONObject t = new JSONObject().put("app_token", hex(16)).put("uaa_token", hex(16)).put("stuid", stuid)
				.put("imei", imei).put("expire", now() + tokenLifetime);
		tokens.put(t.getString("app_token"), t);
		return t;
	}

	/** LoginSession.fromJson's keys. */
	private JSONObject session(JSONObject u, JSONObject token) throws Exception {
		return new JSONObject().put("authtype", 1).put("stuid", u.getString("stuid")).put("stuname", u.optString("psnname"))
				.put("idnum", u.optString("idnum")).put("phone", u.optString("phone"))
				.put("app_token", token.getString("app_token")).put("app_token_expire", token.getLong("expire"))
				.put("uaa_token", token.getString("uaa_token")).put("uaa_token_expire", token.getLong("expire"))
				.put("xtid", u.optString("xtid")).put("psncode", u.optString("psncode"))
				.put("fenyuan", u.optString("fenyuan")).put("fenyuanurl", server.url() + "/SysYGZZ/")
				.put("gwid", u.optString("gwid")).put("zyid", u.optString("zyid")).put("rylb", u.optString("rylb"))
				.put("right", u.optString("right")).put("servertime", now());
	}

	/**
	 * UserInfo.fromJson's keys: the user's record without the password and the tips, with the device's imie and a
	 * token issued for it (kept apart from the app token, which a sync replaces).
	 */
	private JSONObject userInfo(JSONObject u, String imei) throws Exception {
		JSONObject out = new JSONObject(u.toString());
		out.remove("password");
		out.remove("tips");
		out.remove("tips_style");
		return out.put("imie", imei).put("token", newToken(u.getString("stuid"), imei).getString("app_token"));
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}
}
