/*
 * Holds the signed-in user's identity, tokens and server endpoints. fromJson builds it from a
 * login response, and save and load write a subset of it to SharedPreferences and read it back.
 * fromJson also copies response fields into BaseApplication.configMap. The freshness checks
 * compare stored expiries with the local clock, corrected by how far the server clock was ahead at
 * parse time. fillPlaceholders puts session values into text templates.
 */
package app.auth;

import android.content.SharedPreferences;

import com.meldabex.global.BaseApplication;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LoginSession {
    public int authType;
    public Date appTokenExpire;
    public Date appTokenIssuedAt;
    public boolean loggedIn;
    public String psnCode;
    public String idnum;
    public String stuid;
    public String stuName;
    public String phone;
    public String appToken;
    public String uaaToken;
    public Date uaaTokenExpire;
    public String apiUrl;
    public String fenyuan;
    public String fenyuanUrl;
    public String xtid;
    public String gwid;
    public String zyid;
    public String rylb;
    public String right;
    /**
     * Server clock at parse time; minus appTokenIssuedAt (local clock at the same moment) it gives
     * the server offset in milliseconds.
     */
    public Date serverTime;
    private Map<String, String> extras;

    /**
     * Every string starts empty, never null. Each Date is set to now, so for any threshold of zero
     * or more both freshness checks return false until fromJson sets real expiries.
     */
    public LoginSession() {
        this.authType = 1;
        this.stuid = "";
        this.idnum = "";
        this.stuName = "";
        this.phone = "";
        this.psnCode = "";
        this.appToken = "";
        this.appTokenExpire = new Date();
        this.uaaToken = "";
        this.uaaTokenExpire = new Date();
        this.fenyuan = "";
        this.fenyuanUrl = "";
        this.apiUrl = "";
        this.xtid = "";
        this.gwid = "";
        this.zyid = "";
        this.rylb = "";
        this.right = "";
        this.extras = new HashMap<>();
        this.loggedIn = false;
        this.appTokenIssuedAt = new Date();
        this.serverTime = new Date();
    }

    /**
     * Copies field by field, but the Date objects and the extras map are shared with the source,
     * so a setTime on one session's expiry changes the other's too.
     */
    public LoginSession(LoginSession loginSession) {
        this.authType = loginSession.authType;
        this.stuid = loginSession.stuid;
        this.idnum = loginSession.idnum;
        this.stuName = loginSession.stuName;
        this.phone = loginSession.phone;
        this.psnCode = loginSession.psnCode;
        this.appToken = loginSession.appToken;
        this.appTokenExpire = loginSession.appTokenExpire;
        this.uaaToken = loginSession.uaaToken;
        this.uaaTokenExpire = loginSession.uaaTokenExpire;
        this.fenyuan = loginSession.fenyuan;
        this.fenyuanUrl = loginSession.fenyuanUrl;
        this.apiUrl = loginSession.apiUrl;
        this.xtid = loginSession.xtid;
        this.gwid = loginSession.gwid;
        this.zyid = loginSession.zyid;
        this.rylb = loginSession.rylb;
        this.right = loginSession.right;
        this.loggedIn = loginSession.loggedIn;
        this.extras = loginSession.extras;
        this.appTokenIssuedAt = loginSession.appTokenIssuedAt;
        this.serverTime = loginSession.serverTime;
    }

    public static LoginSession fromJson(JSONObject json) {
        // The constructor's Date objects are filled in place with setTime below, so the session
        // must exist before parsing.
        LoginSession loginSession = new LoginSession();
        try {
            loginSession.authType = json.optInt("authtype", 1);
            loginSession.stuid = json.optString("stuid", "");
            loginSession.stuName = json.optString("stuname", "");
            loginSession.idnum = json.optString("idnum", "");
            loginSession.phone = json.optString("phone", "");
            loginSession.appToken = json.optString("app_token", "");
            // Expiry arrives in seconds; when absent it defaults to the current time in seconds
            // plus a fixed 691200. It is then scaled to milliseconds.
            long optLong = json.optLong("app_token_expire", (System.currentTimeMillis() / 1000) + 691200L);
            loginSession.appTokenExpire.setTime(optLong * 1000);
            loginSession.uaaToken = json.optString("uaa_token", "");
            long optLong2 = json.optLong("uaa_token_expire", (System.currentTimeMillis() / 1000) + 691200L);
            loginSession.uaaTokenExpire.setTime(optLong2 * 1000);
            loginSession.xtid = json.optString("xtid", "");
            loginSession.psnCode = json.optString("psncode", "");
            loginSession.fenyuan = json.optString("fenyuan", "");
            loginSession.fenyuanUrl = json.optString("fenyuanurl", "");
            loginSession.gwid = json.optString("gwid", "");
            loginSession.zyid = json.optString("zyid", "");
            loginSession.rylb = json.optString("rylb", "");
            loginSession.right = json.optString("right", "");
            // Derived, not read, with no separator inserted: when fenyuanurl is missing, apiUrl is
            // just modapp/app.do.
            loginSession.apiUrl = loginSession.fenyuanUrl + "modapp/app.do";
            loginSession.appTokenIssuedAt.setTime(System.currentTimeMillis());
            loginSession.serverTime.setTime(json.optLong("servertime", System.currentTimeMillis() / 1000) * 1000);
            // Each key except cphr_auth goes into BaseApplication.configMap with its value read as
            // a string. If any step throws, null is returned, but entries already put stay in the
            // map.
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = json.getString(key);
                if (!key.equals("cphr_auth")) {
                    BaseApplication.configMap.put(key, value);
                }
            }
            return loginSession;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true when the app token has more than thresholdMillis left. For example, if expiry
     * is 180 000 ms away, the threshold is 120 000 and the server was 90 000 ms ahead when issuing,
     * then 180 000 - 90 000 > 120 000 gives false. A server clock behind the local one makes the
     * offset negative, and the second test then adds nothing to the first.
     */
    public boolean isAppTokenFresh(long thresholdMillis) {
        long time = this.appTokenExpire.getTime() - System.currentTimeMillis();
        if (time <= thresholdMillis) {
            return false;
        }
        // allow for the offset between server clock and local clock
        return time - (this.serverTime.getTime() - this.appTokenIssuedAt.getTime()) > thresholdMillis;
    }

    /**
     * Same test as isAppTokenFresh, on the UAA expiry. The offset still uses appTokenIssuedAt,
     * which fromJson sets in the same call as serverTime.
     */
    public boolean isUaaTokenFresh(long thresholdMillis) {
        long time = this.uaaTokenExpire.getTime() - System.currentTimeMillis();
        if (time <= thresholdMillis) {
            return false;
        }
        return time - (this.serverTime.getTime() - this.appTokenIssuedAt.getTime()) > thresholdMillis;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public boolean hasStuid() {
        return !this.stuid.isEmpty();
    }

    /**
     * Restores only the six fields save writes; expiries, URLs and the other ids keep their
     * current values. It always returns true.
     */
    public boolean load(SharedPreferences sharedPreferences) {
        this.authType = sharedPreferences.getInt("login_authtype", 1);
        this.stuid = sharedPreferences.getString("login_stuid", "");
        this.stuName = sharedPreferences.getString("login_uname", "");
        this.phone = sharedPreferences.getString("login_phone", "");
        this.appToken = sharedPreferences.getString("login_token", "");
        this.psnCode = sharedPreferences.getString("login_psncode", "");
        return true;
    }

    /**
     * Replaces every occurrence of each placeholder in this order, so later steps also scan text
     * inserted by earlier ones; unknown placeholders stay. With stuid 123 and gwid 7,
     * {stuid}/{gwid} gives 123/7.
     */
    public String fillPlaceholders(String template) {
        return template
                .replace("{stuid}", this.stuid)
                .replace("{psncode}", this.psnCode)
                .replace("{fenyuanurl}", this.fenyuanUrl)
                .replace("{gwid}", this.gwid)
                .replace("{zyid}", this.zyid);
    }

    /**
     * Writes the same keys load reads, so renaming one needs the other changed. commit writes
     * synchronously, but its result is ignored and true is always returned.
     */
    public boolean save(SharedPreferences sharedPreferences) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("login_authtype", this.authType);
        edit.putString("login_stuid", this.stuid);
        edit.putString("login_uname", this.stuName);
        edit.putString("login_phone", this.phone);
        edit.putString("login_token", this.appToken);
        edit.putString("login_psncode", this.psnCode);
        edit.commit();
        return true;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void reset() {
    }
}
